/*
 * Extracts a zip archive into a directory and returns the number of regular files written. Entries
 * are read in stream order, and each path is resolved under the destination; an entry that
 * resolves outside it is skipped. Directories are created as needed, and any error returns 0 even
 * if some files were already written.
 */
package com.dorvarex.callme.framework.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static int unzip(String zipFilePath, String destDirectory){
        // The trailing slash lets entry names be appended directly, so "out" plus "a/b.txt" gives
        // "out/a/b.txt".
        if (!destDirectory.endsWith("/")) {
            destDirectory = destDirectory + "/";
        }
        ensureDirectory(destDirectory);
        int fileCount = 0;
        byte[] buffer = new byte[4096];
        try (ZipInputStream zipIn = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zipFilePath)))) {
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(destDirectory + entry.getName());
                // skip entries that would land outside the destination directory
                if (!file.getCanonicalPath().startsWith(new File(destDirectory).getCanonicalPath() + File.separator)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        // Archives may hold files without separate directory entries, so parent
                        // directories are created here.
                        parent.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        int len;
                        // zipIn.read ends at the end of the current entry, so this loop copies
                        // just one file.
                        while ((len = zipIn.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        fos.close();
                    }
                    // Only regular files are counted; directory entries and skipped entries are
                    // not.
                    fileCount++;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
        } catch (IOException e) {
            // Both catch blocks return 0, so a caller cannot tell an empty archive from a failure.
            return 0;
        } catch (Exception e) {
            return 0;
        }
        return fileCount;
    }

    private static void ensureDirectory(String filePath) {
        File file = new File(filePath);
        if (file.exists())
            return;
        file.mkdirs();
    }
}
