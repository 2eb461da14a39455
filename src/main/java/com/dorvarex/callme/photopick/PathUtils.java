package com.dorvarex.callme.photopick;

import java.net.URLConnection;

public final class PathUtils {
    private PathUtils() {
    }

    /**
     * True when there is at least one path.
     */
    public static boolean isNotEmpty(String[] paths) {
        return paths != null && paths.length > 0;
    }

    /**
     * Whether the file's name is that of a video, by its extension.
     */
    public static boolean isVideo(String path) {
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        if (type == null && path != null) {
            String lower = path.toLowerCase();
            return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".mov");
        }
        return type != null && type.startsWith("video/");
    }
}
