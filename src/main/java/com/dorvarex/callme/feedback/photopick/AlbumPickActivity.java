/*
 * Shows the album list screen as a host activity for AlbumPickFragment, which it places in the
 * web_content container. Launch extras set the title bar colour, an optional landscape lock and an
 * optional cancel button, and are handed whole to the fragment as its arguments. start() launches
 * the screen for a result, so whatever the fragment reports through the activity result goes back
 * to the calling activity.
 */
package com.dorvarex.callme.feedback.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.framework.util.RtlUtil;

import tv.athena.widget.titlebar.SimpleTitleBar;

/**
 * 相册列表选择界面
 */
public class AlbumPickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout_photo_pick_albums);

        // The launch extras are read on every creation, so the launch intent must carry
        // extras. start() always supplies them.
        final Bundle args = getIntent().getExtras();
        // A missing colour extra gives 0, which is passed to setBg unchanged.
        final int themeColor = args.getInt("params_theme_color_res_id", 0);
        final boolean landscape = args.getBoolean("params_request_landscape", false);
        if (landscape) {
            // The orientation is requested on every creation because it is read from the extras
            // each time.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_album_pick_title));
        titleBar.setBg(themeColor);

        // The cancel button is added unless the caller sets params_hide_title_right. Tapping it
        // only calls finish(), so the caller gets Android's default RESULT_CANCELED with no data.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            final View view = getLayoutInflater().inflate(R.layout.feedback_layout_titlebar_right_text_extra, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView) view.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));

            // In a right-to-left layout the cancel button moves to the left slot of the title bar.
            if (RtlUtil.isRtlLayout()) {
                titleBar.setLeftView(view);
            } else {
                titleBar.setRightView(view);
            }
        }

        // After recreation the fragment manager restores the old fragment itself. Adding it again
        // here would put a second instance in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The URI read and write grant flags are added along with the caller's extras. The result
     * comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, Bundle args) {
        final Intent intent = new Intent(activity, AlbumPickActivity.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
