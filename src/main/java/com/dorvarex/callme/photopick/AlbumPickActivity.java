/*
 * Hosts AlbumPickFragment under a title bar whose colour, orientation and cancel button are set
 * from the launching intent's extras. start() packs the caller's Bundle into the intent, and
 * onCreate reads that same Bundle and passes it whole to the fragment. Back and the cancel button
 * both finish with RESULT_OK and no data, so a caller can tell a cancel from a pick only by the
 * absence of result data.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.platform.BaseActivity;

import tv.athena.widget.titlebar.SimpleTitleBar;

public class AlbumPickActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PhotoPickRes.Layout.layout_photo_pick_albums);

        // The values come from the intent, which is kept on recreation; with no extras present,
        // args is null and this throws.
        Bundle args = getIntent().getExtras();

        // A missing colour id gives 0, which is passed to setBg unchanged.
        int themeColor = args.getInt("params_theme_color_res_id", 0);
        if (args.getBoolean("params_request_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(PhotoPickRes.Id.title_photo_pick);
        titleBar.setTitlte(getString(PhotoPickRes.Strings.str_photos_album_pick_title));
        titleBar.setBg(themeColor);
        // Read directly from the intent; when true, no cancel button is added to the title bar.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View rightView = getLayoutInflater().inflate(PhotoPickRes.Layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports RESULT_OK with no intent, the same as a back press.
                    AlbumPickActivity.this.setResult(RESULT_OK);
                    AlbumPickActivity.this.finish();
                }
            });

            TextView cancel = (TextView) rightView.findViewById(PhotoPickRes.Id.tv_right_button);
            cancel.setText(getString(PhotoPickRes.Strings.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(PhotoPickRes.Id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Replaces the default back behaviour so the result is RESULT_OK with no data instead of the
     * default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The Bundle becomes the intent extras that onCreate requires and that are forwarded to
     * AlbumPickFragment; requestCode is returned to the caller's onActivityResult.
     */
    public static void start(Activity activity, int requestCode, Bundle args) {
        Intent intent = new Intent(activity, AlbumPickActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }

}
