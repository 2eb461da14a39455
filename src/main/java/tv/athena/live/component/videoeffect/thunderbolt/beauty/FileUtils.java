package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import java.io.File;

/**
 * File checks for the effect files.
 */
public class FileUtils {
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The folder's files, one "name size" line each.
     */
    public static String getDirInfo(String dirPath) {
        StringBuilder info = new StringBuilder(dirPath);
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                info.append('\n').append(file.getName()).append(' ').append(file.length());
            }
        }
        return info.toString();
    }
}
