/*
 * Creates one fragment from the intent extras and returns the chosen resources to the caller. When
 * the "config" extra is missing, it shows a message and finishes before anything is added. When a
 * fragment reports back through RSCallback.onReturnResult, the list goes to the caller and the
 * activity closes. A back press goes first to the selector fragment, which may consume it.
 */
package com.dralavo.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;

/**
 * Hosts one fragment chosen by the "ACTION" extra (the selector, or a headless take-photo or crop
 * fragment), using the ResourceConfig passed as the "config" extra. The selection comes back as the
 * "select_result" extra.
 */
public class ResourceTransparentActivity extends FragmentActivity implements RSCallback {

    public static final int ACTION_SELECT = 0;

    public @interface RSAction {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceConfig config = (ResourceConfig) getIntent()
                .getSerializableExtra("config");
        // With no "ACTION" extra the value falls back to 1, so the take-photo fragment is created.
        int action = getIntent().getIntExtra("ACTION", 1);
        if (config == null) {
            Toast.makeText(this, getString(ImageSelectorRes.StringRes.rs_select_param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the one already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            switch (action) {
                case ACTION_SELECT:
                    fragment = ResourceSelectorFragment.newInstance(config);
                    break;
                //拍照/摄像
                case 1:
                    fragment = ResourceTakePhotoFragment.newInstance(config);
                    break;
                //资源裁剪/加水印
                case 2:
                    fragment = ResourceCropFragment.newInstance(config);
                    break;
                default:
                    // No fragment is added for an unknown action, so nothing below runs.
                    Toast.makeText(this, "不支持的RSAction", Toast.LENGTH_SHORT).show();
                    break;
            }
            if (fragment != null) {
                // The fragment fills the content view and is tagged by its class name.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, fragment, fragment.getClass().getName())
                        .commit();

                getSupportFragmentManager()
                        .beginTransaction()
                        .show(fragment)
                        .commit();
            }
        }

    }

    @Override
    public void onReturnResult(ArrayList<LocalResource> result) {
        // RESULT_OK with the list under "select_result" is what the caller's onActivityResult
        // receives before this activity finishes.
        Intent intent = new Intent();
        intent.putExtra("select_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The tag matches the class-name tag used when the fragment was added. So this finds a
        // fragment only when action 0 hosted the selector; otherwise it is null and the default
        // back handling runs.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(ResourceSelectorFragment.class.getName());
        if (fragment instanceof ResourceSelectorFragment
                && ((ResourceSelectorFragment) fragment).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
