/*
 * Makes sure the face detection model exists under the app's files directory, copying a bundled
 * asset archive there only when the target folder is missing.
 */
package com.dorvarex.callme.hostmatch.record.util;

import com.dorvarex.callme.framework.util.FileUtil2;

import java.io.File;

import tv.athena.util.AppContext;

public class FaceModelUtil {
    public  static final String faceDetectDir = AppContext.getContext().getFilesDir().getPath() + "/faceDetect/";

    public static boolean prepareFaceModel(){
        try{
            if (!new File(faceDetectDir).exists()) {
                FileUtil2.copyAssetFile(AppContext.getContext(), "faceDetect.zip",faceDetectDir);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            // Any exception from the copy is printed and reported as false. An existing folder
            // always yields true.
            return false;
        }
    }
}
