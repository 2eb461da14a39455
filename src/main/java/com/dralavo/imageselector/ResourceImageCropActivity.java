/*
 * Crops one image for ResourceCropFragment. startForResult packs the source uri as the intent
 * data, and the output uri and CropOption as extras. onCreate decodes the source as a file path
 * and shows it, and confirm cuts, scales and writes the result. The activity ends with RESULT_OK
 * and the output uri only when the write succeeded. A decode failure, a cancel or a write error
 * finishes it with no result set, which the caller sees as RESULT_CANCELED.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Crop screen: shows the image and, on confirm, writes its centre part of the asked aspect ratio,
 * scaled to the asked output size, in the asked format to the output uri.
 */
public class ResourceImageCropActivity extends Activity {

    /**
     * aspectX/aspectY of 0 keep the image's own ratio; outputX/outputY of 0 keep the cropped size;
     * outputFormat 1 png, 2 jpg, 3 webp.
     */
    public static class CropOption implements Serializable {
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
        public int outputFormat = 1;
    }

    public static void startForResult(Fragment fragment, Uri source, Uri output, CropOption option,
                                      int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ResourceImageCropActivity.class);
        intent.setData(source);
        intent.putExtra("output", output);
        intent.putExtra("option", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    private Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ImageSelectorRes.LayoutRes2.rs_activity_crop);
        Uri source = getIntent().getData();
        // The uri's path is decoded as a file, which fits the file uris ResourceCropFragment
        // passes. A null decode ends the screen with an error toast.
        bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            Toast.makeText(this, ImageSelectorRes.StringRes2.rs_select_param_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(ImageSelectorRes.IdRes2.crop_image)).setImageBitmap(bitmap);
        findViewById(ImageSelectorRes.IdRes2.crop_cancel).setOnClickListener(v -> finish());
        findViewById(ImageSelectorRes.IdRes2.crop_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // A missing option falls back to all zeros and PNG, which keeps the whole image at its own
        // size.
        CropOption option = (CropOption) getIntent().getSerializableExtra("option");
        if (option == null) {
            option = new CropOption();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (option.aspectX > 0 && option.aspectY > 0) {
            // The largest centred rectangle of the asked ratio.
            if ((long) width * option.aspectY > (long) height * option.aspectX) {
                // The products are compared as longs, so that comparison cannot overflow. Example:
                // 4000x3000 at 1:1 gives 4000 > 3000, so width becomes 3000 and the crop starts at
                // x = 500, y = 0.
                width = height * option.aspectX / option.aspectY;
            } else {
                // Example: 3000x4000 at 16:9 gives 27000 <= 64000, so height = 27000 / 16 = 1687
                // and y = (4000 - 1687) / 2 = 1156.
                height = width * option.aspectY / option.aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // Both sides must be positive to scale. The cropped image is then stretched to exactly
        // outputX by outputY.
        if (option.outputX > 0 && option.outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, option.outputX, option.outputY, true);
        }
        Bitmap.CompressFormat format = option.outputFormat == 2 ? Bitmap.CompressFormat.JPEG
                : option.outputFormat == 3 ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        Uri output = getIntent().getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // Quality 90 applies to JPEG and WEBP. PNG is lossless and ignores it.
            cropped.compress(format, 90, out);
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
