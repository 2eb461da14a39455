/*
 * Records and later verifies the top-level entries of a directory by name and last-modified time.
 * createSnapshot lists the entries, excluding the snapshot file itself, and writes their count and
 * per-entry data as JSON to a ".snapshot" file in that directory. checkSnapshot reads that file
 * back and passes only if the current listing has the same count and every entry matches a
 * recorded one. A false result means the directory changed, was never snapshotted, or its snapshot
 * could not be read.
 */
package com.dorvarex.callme.framework.util;

import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.LogWrapper;

public class FileSnapshotHelper {

    private static String TAG = "FileSnapshotHelper";
    /**
     * Name of the JSON file kept inside the watched directory. Both listings exclude it, so a
     * snapshot never records or checks itself.
     */
    private static String SNAPSHOT_DIR_NAME = ".snapshot";

    /**
     * Returns null, writing nothing, when the directory is missing or holds nothing but the
     * snapshot file, so an older snapshot file stays in place. Write errors are only logged, so a
     * non-null result does not prove the file was saved.
     */
    public static DirSnapshot createSnapshot(String dirPath) {
        File df = new File(dirPath);
        if (!df.exists()) {
            return null;
        }
        File snapshotFile = new File(dirPath + "/" + SNAPSHOT_DIR_NAME);
        // listFiles gives null when the path is not a readable directory, which is handled just
        // below.
        File[] listFiles = df.listFiles((dir, name) -> isNotSnapshotFile(dir, name));
        if (listFiles == null || listFiles.length <= 0) {
            return null;
        }
        DirSnapshot snapshot = new DirSnapshot();
        // checkSnapshot compares this count first. The count is what catches deleted entries,
        // which a per-entry match over the current listing would miss.
        snapshot.fileCount = listFiles.length;
        snapshot.fileSnapshots = new ArrayList<>();
        for (File file : listFiles) {
            FileSnapshot fileSnapshot = new FileSnapshot();
            fileSnapshot.name = file.getName();
            // File.lastModified gives 0 for an entry it cannot read, and that 0 is what gets
            // recorded.
            fileSnapshot.lastModified = file.lastModified();
            snapshot.fileSnapshots.add(fileSnapshot);
        }
        writeSnapshot(snapshotFile, snapshot);
        return snapshot;
    }

    private static boolean isNotSnapshotFile(File dir, String name) {
        return !SNAPSHOT_DIR_NAME.equals(name);
    }

    /**
     * Returns false when the snapshot is missing or unreadable, the listing fails, the counts
     * differ, or any entry lacks a record with the same name and time. Example: with {a.txt@100,
     * b.txt@200} recorded, touching b.txt to 250 keeps the count at 2, but b.txt finds no record,
     * so the check fails.
     */
    public static boolean checkSnapshot(String dirPath) {
        File snapshotFile = new File(dirPath + "/" + SNAPSHOT_DIR_NAME);
        DirSnapshot dirSnapshot = null;
        if (snapshotFile.exists()) {
            dirSnapshot = readSnapshot(snapshotFile.getAbsolutePath());
        }
        if (dirSnapshot == null) {
            return false;
        }
        File df = new File(dirPath);
        File[] listFiles = df.listFiles((dir, name) -> isNotSnapshotEntry(dir, name));
        if (listFiles == null || listFiles.length != dirSnapshot.fileCount) {
            return false;
        }
        for (File file : listFiles) {
            // Passing true removes each matched record, so no record can match twice; with equal
            // counts, success means a one-to-one match.
            if (!dirSnapshot.matchFile(file, true)) {
                LogWrapper.info(TAG, "Check snapshot false: "+ file.getName());
                return false;
            }
        }
        return true;
    }

    private static boolean isNotSnapshotEntry(File dir, String name) {
        return !SNAPSHOT_DIR_NAME.equals(name);
    }

    /**
     * Writes {"fileCount":2,"fileSnapshots":[{"fileName":"a.txt","fileLastModified":100},...]}.
     * Failures are logged and swallowed, and a truncated file later makes readSnapshot return
     * null.
     */
    private static void writeSnapshot(File snapshotFile, DirSnapshot snapshot) {
        JsonWriter jsonWriter = null;
        try {
            jsonWriter = new JsonWriter(
                    new OutputStreamWriter(new FileOutputStream(snapshotFile)));
            jsonWriter.beginObject();
            jsonWriter.name("fileCount").value(snapshot.fileCount);
            jsonWriter.name("fileSnapshots");
            jsonWriter.beginArray();
            for (FileSnapshot fileSnapshot : snapshot.fileSnapshots) {
                jsonWriter.beginObject();
                jsonWriter.name("fileName").value(fileSnapshot.name);
                jsonWriter.name("fileLastModified").value(fileSnapshot.lastModified);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
            jsonWriter.flush();
        } catch (Exception e) {
            LogWrapper.info(TAG, Log.getStackTraceString(e));
        } finally {
            // Closing the JsonWriter also closes the wrapped file stream.
            if (jsonWriter != null) {
                try {
                    jsonWriter.close();
                } catch (IOException e) {
                    LogWrapper.warn(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Parses the layout that writeSnapshot produces. Unknown keys inside an entry are skipped with
     * skipValue.
     */
    private static DirSnapshot readSnapshot(String snapshotFilePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(snapshotFilePath);
            JsonReader jsonReader = new JsonReader(new InputStreamReader(fis, "UTF-8"));
            jsonReader.beginObject();
            DirSnapshot dirSnapshot = new DirSnapshot();
            while (jsonReader.hasNext())  {
                String name = jsonReader.nextName();
                if ("fileCount".equals(name)) {
                    dirSnapshot.fileCount = jsonReader.nextInt();
                } else if ("fileSnapshots".equals(name)) {
                    // fileCount serves only as the initial capacity; the list's real size comes
                    // from the array.
                    dirSnapshot.fileSnapshots = new ArrayList<>(dirSnapshot.fileCount);
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        jsonReader.beginObject();
                        FileSnapshot fileSnapshot = new FileSnapshot();
                        while (jsonReader.hasNext()) {
                            String subName = jsonReader.nextName();
                            if ("fileName".equals(subName)) {
                                fileSnapshot.name = jsonReader.nextString();
                            } else if ("fileLastModified".equals(subName)){
                                fileSnapshot.lastModified = jsonReader.nextLong();
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                        dirSnapshot.fileSnapshots.add(fileSnapshot);
                    }
                    jsonReader.endArray();
                }
            }
            jsonReader.endObject();
            jsonReader.close();
            // Any parse or I/O error falls to the catch, which logs it and returns null;
            // checkSnapshot treats that as having no snapshot.
            return dirSnapshot;
        } catch (Exception e) {
            LogWrapper.warn(TAG, Log.getStackTraceString(e));
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                LogWrapper.warn(TAG, Log.getStackTraceString(e));
            }
        }
        return null;
    }

    /**
     * One recorded entry: its name and its modification time in epoch milliseconds.
     */
    private static class FileSnapshot {

        String name;
        long lastModified;

        @Override
        public String toString() {
            return "\n  FileSnapshot{" +
                    "name='" + name + '\'' +
                    ", lastModified=" + lastModified +
                    '}';
        }
    }

    public static class DirSnapshot {

        /**
         * Set from the file or the listing. matchFile does not update it when it removes records.
         */
        int fileCount;
        List<FileSnapshot> fileSnapshots;

        /**
         * Finds the first record whose name and time both equal the file's. Removing during the
         * for-each is safe from ConcurrentModificationException only because the method returns
         * right after.
         */
        public boolean matchFile(File checkFile, boolean removeMatchedSnapshot) {
            if (fileSnapshots != null) {
                for (FileSnapshot fs : fileSnapshots) {
                    if (fs.name.equals(checkFile.getName())
                            && fs.lastModified == checkFile.lastModified()) {
                        if (removeMatchedSnapshot) {
                            fileSnapshots.remove(fs);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "DirSnapshot{" +
                    "fileCount=" + fileCount +
                    ", fileSnapshots=" + fileSnapshots +
                    '}';
        }
    }

}
