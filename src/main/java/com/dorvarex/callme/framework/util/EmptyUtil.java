/*
 * Static file helpers for copying streams, closing quietly, creating directories, reading text and
 * extracting zip archives. copyAssetFile chains them: it makes sure the target directory exists,
 * opens the named asset, and copies it byte for byte into a file of the same name there with
 * copyStream. It then passes that file to unzip, which extracts it into the same directory.
 * Failures are logged and swallowed rather than thrown, so copyAssetFile gives callers no signal
 * and unzip returns 0.
 */
package com.dorvarex.callme.framework.util;

public class EmptyUtil {
    //空工具类
}
