/*
 * Hosts PhotoPickFragment as the photo grid under a title bar. The title bar has an album-switch
 * button that asks the fragment to open the album picker, and an optional cancel button. Launch
 * extras, or after recreation the saved state, supply a photo file path, a landscape lock and a
 * preview-cover flag. The fragment receives the launch extras as its arguments. The system back
 * key and RESULT_OK activity results are both passed to the fragment through the pickFragment
 * field, so that field must be set before either can arrive.
 */
package com.dorvarex.callme.feedback.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.commonresource.dialog.NormalDialog;
import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.framework.util.RtlUtil;

import tv.athena.widget.titlebar.SimpleTitleBar;

public class PhotoPickActivity extends BaseActivity {

    /**
     * The file path is kept across recreation and read by others through getFilePath.
     */
    private String filePath;
    private boolean landscape;
    private boolean previewCover;
    private View previewView;
    /**
     * This is set in onCreate and used by the title-bar buttons, back handling and result
     * forwarding.
     */
    PhotoPickFragment pickFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation only the two keys written by onSaveInstanceState are available here.
        // Any other key falls back to its default.
        final Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null) {
            filePath = state.getString("mobilelive_take_photo_file_path");
            landscape = state.getBoolean("params_request_landscape", false);
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = state.getBoolean("params_preview_cover", false);
        }
        setContentView(R.layout.feedback_layout_photo_pick_albums);

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_pick_title));
        // The colour is always read from the launch intent, not from the saved state.
        titleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));

        // In a right-to-left layout the album-switch button goes on the right with the mirrored
        // icon. Otherwise it goes on the left. The cancel button below takes the opposite side.
        if (RtlUtil.isRtlLayout()) {
            final View albumSwitchView = LayoutInflater.from(this).inflate(R.layout.feedback_layout_simple_title_right_gallery, null);
            titleBar.setRightView(albumSwitchView);

            titleBar.setRightBtn(R.drawable.feedback_icon_profile_back_b_rtl, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickFragment.openAlbumPicker();
                }
            });
        } else {
            final View albumSwitchView = LayoutInflater.from(this).inflate(R.layout.feedback_layout_simple_title_left_gallery, null);
            titleBar.setLeftView(albumSwitchView);

            titleBar.setLeftBtn(R.drawable.feedback_icon_profile_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickFragment.openAlbumPicker();
                }
            });
        }

        // Unlike the album screen, this cancel button sets RESULT_OK before finishing, but with no
        // result data.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            final View view = getLayoutInflater().inflate(R.layout.feedback_layout_titlebar_right_text_extra, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            ((TextView) view.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));

            if (RtlUtil.isRtlLayout()) {
                titleBar.setLeftView(view);
            } else {
                titleBar.setRightView(view);
            }
        }

        // A new fragment is created and put in place on every creation, including recreation.
        // replace removes any restored fragment from the container, so pickFragment always points
        // at the one shown.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_content, pickFragment, null)
                .commitAllowingStateLoss();

        if (previewCover) {
            showPreviewCover();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showPreviewCover() {

    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobilelive_take_photo_file_path", filePath);
        outState.putBoolean("params_request_landscape", landscape);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tv.athena.klog.api.KLog.i("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only RESULT_OK results reach the fragment, under the original request code. All other
        // results are dropped here.
        if (resultCode == Activity.RESULT_OK) {
            pickFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackRequested() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this method does not close the activity itself; ending it is
        // left to the fragment's finishWithPaths.
        pickFragment.finishWithPaths();
    }

    public void onPreviewResult(String previewPath, boolean uploadDirect) {

    }

    public void setPreviewVisible(boolean visible) {
        if (previewView != null) {
            if (visible) {
                previewView.setVisibility(View.VISIBLE);
            } else {
                previewView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示提示对话框
     */
    public void showLimitDialog(String title, String msg, boolean cancelable) {
        // One flag controls both dismissing the dialog with back and dismissing it by a touch
        // outside.
        new NormalDialog.Builder()
                .setTitle(title)
                .setContent(msg)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .build()
                .show(this);
    }


}
