package com.yy.mediaframework.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for the YY media framework's effect folder check (not rebuilt here): reads the
 * folder's config, one "name=file" line each, and gives each name the path of its file in the
 * folder when that file is there.
 */
public class FileUtil {
    public static HashMap<String, String> checkEffectConfig(String dirPath, String configFile) {
        HashMap<String, String> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0) continue;
                File file = new File(dirPath, line.substring(eq + 1).trim());
                if (file.exists()) {
                    map.put(line.substring(0, eq).trim(), file.getPath());
                }
            }
        } catch (IOException e) {
            // no config: the folder holds no effect
        }
        return map;
    }
}
