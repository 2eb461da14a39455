// Stand-in for the spidercrab log SDK's logger of one module (outside code that can't be had): its
// lines are formatted, buffered and appended to <module>.log in the log folder (SCLog's default
// file path, else the cache folder's sclog/log/).
package com.yy.spidercrab;

import com.yy.spidercrab.model.SCLogMessage;
import com.yy.spidercrab.model.SCLogModule;
import com.yy.spidercrab.util.DateUtils;
import com.yy.spidercrab.util.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SCLogger {

    public interface LogFormatter {
        String logMessage(SCLogMessage message);
    }

    /** Where the module's file goes; null for the log folder. */
    public static class FileConfig {
        public String directory;
    }

    public class LogFileManager {
        private final StringBuilder buffer = new StringBuilder();

        public synchronized void appendLog(String line) {
            buffer.append(line);
        }

        public synchronized void writeLogToFile() {
            if (buffer.length() == 0) {
                return;
            }
            File dir = new File(fileConfig.directory != null ? fileConfig.directory : logDirectory());
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, logModule.getName() + ".log"), true)) {
                writer.write(buffer.toString());
            } catch (IOException e) {
                // The lines stay in the buffer until it is cleared.
            }
        }

        public synchronized void clearBuffer() {
            buffer.setLength(0);
        }
    }

    private final SCLogModule logModule;
    private final LogFormatter logFormatter;
    private final FileConfig fileConfig;
    private final LogFileManager logFileManager = new LogFileManager();

    public SCLogger(SCLogModule logModule) {
        this(logModule, message -> DateUtils.format(message.getDateTime()) + " " + message.getFlag() + " "
                + (message.getTag() != null ? message.getTag() + " " : "") + message.getMessage(), new FileConfig());
    }

    public SCLogger(SCLogModule logModule, LogFormatter logFormatter, FileConfig fileConfig) {
        this.logModule = logModule;
        this.logFormatter = logFormatter;
        this.fileConfig = fileConfig;
    }

    /** The folder the modules' files are written to. */
    public static String logDirectory() {
        String path = SCLog.getDefaultFilePath();
        return path != null ? path : StorageUtils.getCacheDir(SCLog.getAppContext()).getPath() + "/sclog/log/";
    }

    public SCLogModule getLogModule() {
        return logModule;
    }

    public LogFormatter getLogFormatter() {
        return logFormatter;
    }

    public FileConfig getFileConfig() {
        return fileConfig;
    }

    public LogFileManager getLogFileManager() {
        return logFileManager;
    }

    @Override
    public String toString() {
        return "SCLogger(" + logModule.getName() + ")";
    }
}
