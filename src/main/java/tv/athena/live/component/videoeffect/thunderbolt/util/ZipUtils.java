package tv.athena.live.component.videoeffect.thunderbolt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tv.athena.live.component.videoeffect.thunderbolt.log.ArLogger;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipUtils {
    public static boolean unzip(String zipPath, String destDir) {
        File dir = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            ArLogger.logException("ZipUtils", "unzip " + zipPath, e);
            return false;
        }
    }
}
