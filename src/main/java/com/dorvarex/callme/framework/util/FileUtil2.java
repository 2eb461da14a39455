/*
 * Empty placeholder class with no fields or methods.
 */
package com.dorvarex.callme.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tv.athena.klog.api.LogWrapper;

public class FileUtil2 {
    private FileUtil2() {
    }

    /**
     * Joins the external storage root, a separator and "callme"; the directory is not created
     * here.
     */
    public static String getCallmeDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "callme";
    }

    /**
     * Reads until read returns -1 and returns the total bytes written. A fresh 4096-byte buffer is
     * used for each call, and neither stream is flushed or closed.
     */
    static long copyStream(InputStream in, OutputStream out) throws IOException {
        long streamSize = 0;
        byte[] buf = new byte[4096];
        int count;
        while (-1 != (count = in.read(buf))) {
            out.write(buf, 0, count);
            streamSize += count;
        }
        return streamSize;
    }

    /**
     * Same loop with a caller-supplied buffer, so one buffer can be reused across copies. The
     * buffer must be non-empty: a zero-length read returns 0, never -1, and the loop would not
     * end.
     */
    static long copyStream(InputStream in, OutputStream out, byte[] buf) throws IOException {
        long streamSize = 0;
        int count;
        while (-1 != (count = in.read(buf))) {
            out.write(buf, 0, count);
            streamSize += count;
        }
        return streamSize;
    }

    /**
     * Null is ignored, and any failure in close is logged, not rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.e("FileUtil","Empty Catch on safeClose" , e);
        }
    }


    public static void ensureDirectory(String strDir) {
        File dir = new File(strDir);
        // An existing path returns at once even if it is a plain file, and the result of mkdirs is
        // not checked, so callers cannot tell whether the directory was made.
        if (dir.exists()) {
            return;
        }
        dir.mkdirs();
    }



    public static void copyAssetFile(Context context, String filename, String path) {
        ensureDirectory(path);
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try {
            // The listing only gates the copy: if it throws, files stays null and nothing is
            // copied or extracted.
            files = assetManager.list("");
        } catch (IOException e) {
            LogWrapper.logException("FileUtil","Failed to texture asset file list." , e, new Object[0]);
        }
        if (files != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);

                // The output file is named after the asset inside path and replaces any file
                // already there.
                File outFile = new File(path, filename);
                out = new FileOutputStream(outFile);

                copyStream(in, out);
                // The copied file is read as a zip and extracted into the same directory; the
                // copied archive itself stays in place.
                unzip(outFile.getPath(), path);
            } catch (IOException e) {
                LogWrapper.logException("FileUtil","Failed to copy asset file: " + filename , e, new Object[0]);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Returns the number of regular files written; directory entries are created but not counted.
     * An archive with "a/" and "a/b.txt" returns 1. Any exception returns 0, even if some files
     * were already written.
     */
    public static int unzip(String zipFilePath, String destDirectory) {
        LogWrapper.info("FileUtil","unZip destPath=" + destDirectory);
        File file;
        int count = 0;
        // Entry names are appended directly to this string, so without the slash "out" plus
        // "x.txt" would give "outx.txt".
        if (!destDirectory.endsWith("/")) {
            destDirectory = destDirectory + "/";
        }
        ensureDirectory(destDirectory);
        byte[] buffer = new byte[4096];
        ZipInputStream zipInputStream = null;
        FileOutputStream fOut = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            while (true) {
                ZipEntry ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    break;
                }
                String fileName = ze.getName();
                file = new File(destDirectory + fileName);
                if (!ze.isDirectory()) {
                    // Parents are created here because an archive can list a file without an
                    // earlier entry for its directory.
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    fOut = new FileOutputStream(file);
                    while (true) {
                        int readLen = zipInputStream.read(buffer);
                        // Within an entry, read returns -1 at the entry's end, which ends the copy
                        // for that file only.
                        if (readLen <= 0) {
                            break;
                        }
                        fOut.write(buffer, 0, readLen);
                    }
                    fOut.flush();
                    fOut.close();
                    count++;
                } else {
                    file.mkdirs();
                }
                zipInputStream.closeEntry();

            }
            zipInputStream.close();
        } catch (IOException e) {
            LogWrapper.error("FileUtil",": unzip ioe =" + e);
            return 0;
        } catch (Exception e) {
            LogWrapper.error("FileUtil",": unzip exception =" + e);
            return 0;
        } finally {
            // These closes cover the exception paths; after a normal run both streams are already
            // closed, and closing a closed stream has no effect under the Closeable contract.
            closeQuietly(fOut);
            closeQuietly(zipInputStream);
        }
        return count;
    }

    /**
     * Null, empty or whitespace-only paths give false without a file-system check.
     */
    public static Boolean fileExists(String path) {
        if (path == null || path.trim().isEmpty()) return false;
        return new File(path).exists();
    }

    /**
     * readLine strips line terminators and lines are appended with no separator, so a file holding
     * "a" and "b" on two lines reads as "ab". A missing or unreadable file gives "".
     */
    public static String readFileText(String path) {
        BufferedReader reader = null;
        String line;
        StringBuilder builder;
        try {
            try {
                reader = new BufferedReader(new FileReader(path));
                builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            return builder.toString();

        } finally {
            // Runs on both the normal and the error returns; reader is still null if the
            // FileReader constructor threw.
            FileUtil2.closeQuietly(reader);
        }

    }
}
