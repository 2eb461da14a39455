package com.dorvarex.callme.photopick;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.framework.widget.CommonTitleBar;

/**
 * Hosts PhotoPickFragment under a title bar with a back button and an optional cancel button. It
 * reads the photo file path, landscape flag and preview-cover flag from saved state first and from
 * the intent extras otherwise. The fragment is always built from the intent extras, and on
 * recreation the restored fragment is reused. OK results and back presses are passed on to that
 * fragment.
 */
public class PhotoPickActivity extends BaseActivity {

    /**
     * Saved in onSaveInstanceState, so it survives recreation, and exposed through
     * getTakePhotoFilePath.
     */
    private String takePhotoFilePath;
    private View leftView;
    private boolean previewCover;
    PhotoPickFragment fragment;
    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // previewCover is not written to the saved state, so after recreation it reads false and
        // openPreview is not called again.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getIntent().getExtras();
        }
        if (args != null) {
            takePhotoFilePath = args.getString("mobilelive_take_photo_file_path");
            landscape = args.getBoolean("params_request_landscape", false);
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = args.getBoolean("params_preview_cover", false);
        }

        setContentView(PhotoPickRes.Layout.layout_photo_pick_albums);

        CommonTitleBar titleBar = (CommonTitleBar) findViewById(PhotoPickRes.Id.title_photo_pick);
        titleBar.setTitlte(getString(PhotoPickRes.Strings.str_photos_pick_title));
        // The colour id always comes from the intent, even on recreation; a missing value gives 0.
        titleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        leftView = LayoutInflater.from(this).inflate(PhotoPickRes.Layout.layout_simple_title_left_gallery, null);
        titleBar.setLeftView(leftView);
        // The back arrow finishes without setting a result, so the caller gets the default
        // RESULT_CANCELED.
        titleBar.setLeftButton(PhotoPickRes.Drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View rightView = getLayoutInflater().inflate(PhotoPickRes.Layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports RESULT_OK with no data.
                    PhotoPickActivity.this.setResult(RESULT_OK);
                    PhotoPickActivity.this.finish();
                }
            });

            TextView cancel = (TextView) rightView.findViewById(PhotoPickRes.Id.tv_right_button);
            cancel.setText(getString(PhotoPickRes.Strings.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }

        // A restored fragment is reused; otherwise a new one is built from the intent extras.
        if (savedInstanceState != null) {
            fragment = (PhotoPickFragment) getSupportFragmentManager().findFragmentById(PhotoPickRes.Id.web_content);
        }
        if (fragment == null) {
            // The new fragment gets the intent extras, not the saved state.
            fragment = PhotoPickFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(PhotoPickRes.Id.web_content, fragment, null).commitAllowingStateLoss();
        }


        if (previewCover) {
            openPreview();
        }
    }

    public void handleBack() {
    }

    private void openPreview() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public String getTakePhotoFilePath() {
        return takePhotoFilePath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobilelive_take_photo_file_path", takePhotoFilePath);
        outState.putBoolean("params_request_landscape", landscape);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logInfo("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only RESULT_OK results are forwarded, with their request code unchanged; every other
        // result code is dropped here.
        if (resultCode == RESULT_OK) {
           fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; the activity's default finish is not
        // invoked here.
        fragment.handleBackPressed();
    }

    public void setLeftViewVisible(boolean visible) {
        // Does nothing before onCreate has inflated leftView.
        if (null != leftView) {
            if (visible) {
                leftView.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
            }
        }
    }

    public void onPhotoTaken(String takePhotoFilePath, boolean valid){

    }

}
