/*
 * Builds paths under the app storage directory named girgir: sticker and filter files by name, and
 * sticker zips in a sticker_zip folder that is created on demand.
 */
package com.dorvarex.callme.videobeauty.utils;

import java.io.File;

import tv.athena.util.AppContext;

/**
 * 动态贴纸所在的地址
 *
 */
public class StickerPaths {

  public static String getStickerPath(String fileName) {
    // Unlike the zip folder, the sticker folder is not created here.
    return tv.athena.util.storage.StorageUtil.getStorageDir(tv.athena.util.AppContext.getContext(), "girgir").getAbsolutePath() + File.separator + "sticker" + File.separator + fileName;
  }

  public static String getStickerZipDir() {
    String path = tv.athena.util.storage.StorageUtil.getStorageDir(tv.athena.util.AppContext.getContext(), "girgir").getAbsolutePath() + File.separator + "sticker_zip" ;

    File dirFile = new File(path);
    // The result of mkdirs is ignored, so the path is returned even if the folder could not be
    // made.
    if (!dirFile.exists())
      dirFile.mkdirs();

    return path;
  }

  public static String getStickerZipPath(String fileName) {
    return getStickerZipDir() + File.separator + toZipName(fileName);
  }

  public static String toZipName(String stickerName) {
    // Appends .zip, so "cat" becomes "cat.zip", and a null name gives "null.zip".
    return stickerName+".zip";
  }

  // 滤镜文件所在的路径
  public static String getFilterPath(String fileName) {
    return tv.athena.util.storage.StorageUtil.getStorageDir(tv.athena.util.AppContext.getContext(), "girgir").getAbsolutePath() + File.separator + "filter" + File.separator + fileName;
  }

}
