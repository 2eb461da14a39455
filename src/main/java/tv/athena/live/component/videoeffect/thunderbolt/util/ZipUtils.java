package tv.athena.live.component.videoeffect.thunderbolt.util;

import com.dorvarex.callme.framework.util.ZipUtil;

/**
 * Unpacks a zip file into a folder, through the app's {@link ZipUtil}.
 */
public class ZipUtils {
    public static boolean unzip(String zipPath, String destDir) {
        return ZipUtil.unzip(zipPath, destDir) > 0;
    }
}
