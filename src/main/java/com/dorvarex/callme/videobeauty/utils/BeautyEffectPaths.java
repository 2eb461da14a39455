/*
 * Holds the fixed on-device locations of three effect models under the app's files directory: one
 * for WHITENING, one for BUFF_SKIN, and one for every other type. ensureModels copies each bundled
 * zip asset into its directory, and getEffectPath maps an effect type to the effect file inside
 * those directories. ensureModels should therefore have returned true before a returned path is
 * used.
 */
package com.dorvarex.callme.videobeauty.utils;

import com.dorvarex.callme.framework.util.FileUtil2;
import com.dorvarex.callme.videobeauty.BeautyEffectType;

import java.io.File;

import tv.athena.util.AppContext;

/**
 * 美颜模块模型路径
 */
public class BeautyEffectPaths {

  /**
   * These paths are built once, when the class loads, so AppContext.getContext() must be ready before any member is
   * used.
   */
  private static final String mopiDir = AppContext.getContext().getFilesDir().getPath() + "/mopi/";
  /**
   * The effect file sits one level deeper, in a subdirectory of the same name, e.g.
   * files/mopi/mopi/effect0.ofeffect.
   */
  private static final String mopiEffectPath = mopiDir + "mopi/effect0.ofeffect";
  private static final String meibaiDir = AppContext.getContext().getFilesDir().getPath() + "/meibai/";
  private static final String meibaiEffectPath = meibaiDir + "meibai/effect0.ofeffect";
  private static final String faceDir = AppContext.getContext().getFilesDir().getPath() + "/face/";
  private static final String faceEffectPath = faceDir + "face/effect0.ofeffect";

  public static boolean ensureModels() {
    try {
      File faceDirFile = new File(faceDir);
      File meibaiDirFile = new File(meibaiDir);
      File mopiDirFile = new File(mopiDir);

      // Only the directory's existence is checked, so each asset is copied only while its
      // directory is absent. A directory that already exists is left as it is.
      if (!faceDirFile.exists()) {
        FileUtil2.copyAssetFile(AppContext.getContext(), "face.zip", faceDir);
      }

      if (!meibaiDirFile.exists()) {
        FileUtil2.copyAssetFile(AppContext.getContext(), "meibai.zip", meibaiDir);
      }

      if (!mopiDirFile.exists()) {
        FileUtil2.copyAssetFile(AppContext.getContext(), "mopi.zip", mopiDir);
      }

      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }


  public static String getEffectPath(BeautyEffectType effectType) {
    if (effectType == BeautyEffectType.WHITENING) {
      return meibaiEffectPath;
    } else if (effectType == BeautyEffectType.BUFF_SKIN) {
      return mopiEffectPath;
    } else {
      return faceEffectPath;
    }
  }
}
