/*
 * Deletes a file and reports whether it is gone. If a plain delete fails on a regular file that
 * still exists, it renames the file and deletes it under the new name.
 */
package com.dorvarex.callme.framework.util;

import android.text.TextUtils;

import java.io.File;

public class FileDeleter {

  public static boolean deleteFile(File file) {
    boolean result = false;
    File newDir = null;
    if (file.exists()) {
      result = file.delete();
    }
    // Fallback name is the absolute path plus the current time in milliseconds, e.g. "/x/a.txt"
    // becomes "/x/a.txt1700…"; only its delete result is returned.
    if (!result && file.isFile() && file.exists()) {
      newDir = new File(file.getAbsolutePath() + System.currentTimeMillis());
      file.renameTo(newDir);
      result = newDir.delete();
    }
    return result;
  }

  public static boolean deleteFile(String absPath) {
    // Null or empty paths return false without touching the file system.
    if (TextUtils.isEmpty(absPath))
      return false;
    File file = new File(absPath);
    return deleteFile(file);
  }
}
