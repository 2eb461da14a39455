/*
 * The file keeps the asset's last path segment, and a file of the same name already in the folder
 * is overwritten.
 */
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset file into a folder, under its own file name.
 */
public class AssetUtils {
    public static void copyFromAssets(Context context, String assetPath, String destDir) throws IOException {
        File dir = new File(destDir);
        // If the folder cannot be made, opening the output throws an IOException to the caller.
        dir.mkdirs();
        // Takes the text after the last slash. A path with no slash, such as a.png, is used whole
        // because lastIndexOf gives -1.
        File dest = new File(dir, assetPath.substring(assetPath.lastIndexOf('/') + 1));
        // try-with-resources closes both streams, even when a read or write throws.
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
