package com.zalsaza.toolbox.file;

import java.io.File;

/**
 * Stand-in for the zalsaza media toolbox's file helpers (not rebuilt here): whether a file is there.
 */
public class FileUtils2 {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
