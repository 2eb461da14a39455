/*
 * Static logging facade that formats, queues and writes per-module log messages, and reacts to
 * server-pushed log-pull tasks. Callers register module loggers, and log calls for those modules
 * become LogModel entries in a shared queue. A dedicated handler thread takes each entry, appends
 * it to its logger's file buffer, and writes all buffers to file in four cases: after 200 writes,
 * on low-flag messages, on a one-second timer, and on unInit. init must run before logging; until
 * then, and for unregistered modules, messages only reach logcat as warnings. Registered users
 * turn on handling of groupcast notifications, whose task ids are stored in SharedPreferences so
 * that a task is not run twice.
 */
package com.yy.spidercrab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yy.platform.baseservice.IChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.spidercrab.mode.IChannelMode;
import com.yy.spidercrab.mode.SCLogChannel;
import com.yy.spidercrab.model.LogModel;
import com.yy.spidercrab.model.SCError;
import com.yy.spidercrab.model.SCLogFlag;
import com.yy.spidercrab.model.SCLogLevel;
import com.yy.spidercrab.model.SCLogMessage;
import com.yy.spidercrab.model.SCLogModule;
import com.yy.spidercrab.model.completion.CompletionUtils;
import com.yy.spidercrab.model.completion.SCCompletionArg;
import com.yy.spidercrab.util.DateUtils;
import com.yy.spidercrab.util.FileUtils;
import com.yy.spidercrab.util.SCLogUploadUtils;
import com.yy.spidercrab.util.SCSeqIdGenerator;
import com.yy.spidercrab.util.StorageUtils;
import com.yy.spidercrab.util.ZipHelper;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCLog {

    private static final String TAG = "SCLog";

    /**
     * passiveReport joins the notification's service and uri with "/" and ignores any pair that
     * does not equal this string.
     */
    private static final String WANTED_URI = "svc_sc_logger/PullNotifyBC";

    /**
     * Adds, removes and iteration lock on the set itself; getUsers hands out a copy rather than
     * the set.
     */
    private static final Set<String> USERS = new HashSet<>();

    private static WeakReference<Context> appContext;

    /**
     * The what-codes handled by the writer thread: one entry, drain and write everything, or final
     * write then stop the thread.
     */
    private static final int WRITE = 1;

    private static final int WARNING_FLUSH = 2;

    private static final int FLUSH = 3;

    /**
     * Number of WRITE messages handled since the last write-out at which every logger's buffer is
     * written to file and cleared.
     */
    private static final int FLUSH_NUM_THREHOLD = 200;

    /**
     * Timer period, in seconds, for the scheduled WARNING_FLUSH.
     */
    private static final int FLUSH_TIME_THRESHOLD = 1;

    /**
     * Formatted messages waiting for the writer thread; logMessage offers, WRITE removes one,
     * WARNING_FLUSH polls while draining.
     */
    private static ConcurrentLinkedQueue<LogModel> sLogModels;

    private static String sclogFilePath;

    private static long mAppId;

    private static IChannel yyServiceChannel;

    private static SharedPreferences storage;

    /**
     * Count of appended messages since the last write-out; it is only read and changed inside the
     * handler callback.
     */
    private static int logSize = 0;

    private static boolean isInit = false;

    private static Handler handler = null;

    private static HandlerThread handlerThread;

    private static ScheduledExecutorService executorService;

    public static IChannelMode channel = new SCLogChannel();

    private static final String SHARED_NAME = "SpiderCrab";

    private static final String KEY_TASK_ID = "task_id";

    private static final String KEY_FILE_PATH = "file_path";

    /**
     * Exceptions from parsing or dispatching a notification are swallowed so they never reach the
     * channel's caller.
     */
    private static IChannelMode.NotificationHandler sharedHandler = new IChannelMode.NotificationHandler() {
        @Override
        public void onNotify(String service, String uri, byte[] data) {
            try {
                passiveReport(service, uri, data);
            } catch (Exception e) {}
        }
    };

    /**
     * Connection changes are handed to the upload utilities on the WORK executor rather than on
     * the channel's callback thread.
     */
    private static IChannelMode.StateChangedListener channelStateListener = new IChannelMode.StateChangedListener() {

        @Override
        public void onChannelConnected() {
            SCContext.WORK.async(new Runnable() {
                @Override
                public void run() {
                    SCLogUploadUtils.onChannelConnected();
                }
            });
        }

        @Override
        public void onChannelDisconnected() {
            SCContext.WORK.async(new Runnable() {
                @Override
                public void run() {
                    SCLogUploadUtils.onChannelDisconnected();
                }
            });
        }

        @Override
        public void onChannelBound() {
        }
    };

    private static boolean enableConsoleLogger = false;

    /**
     * Keyed by module name; log calls for a name missing here are dropped.
     */
    private final static Map<String, SCLogger> LOGGER_MAP = new ConcurrentHashMap<>();

    private SCLog() {
    }

    public interface CompletionArg<Argument> {

        void onSuccess(final Argument result);

        void onFailed(final SCError error);

    }

    /**
     * Before init the path is only stored, and init later persists it; after init the change also
     * moves existing logs via changeFilePath.
     */
    public static void setDefaultFilePath(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        sclogFilePath = filePath;

        if (!isInit) {
            return;
        }

        i("setDefaultFilePath | filePath: " + filePath);

        changeFilePath();

    }

    /**
     * Adds a trailing slash if needed, e.g. "/sdcard/logs" becomes "/sdcard/logs/", so callers can
     * append a file name directly.
     */
    public static String getDefaultFilePath() {
        if (sclogFilePath == null) {
            return null;
        }
        return sclogFilePath.endsWith("/") ? sclogFilePath : sclogFilePath + "/";
    }

    /**
     * A second call returns at once; init must come first because log, logMessage and unInit use
     * the queue, handler and storage set up here.
     */
    public static void init(Context context) {
        if (isInit) {
          return;
        }

        isInit = true;
        appContext = new WeakReference<>(context.getApplicationContext());
        sLogModels = new ConcurrentLinkedQueue<>();
        handlerThread = new HandlerThread("LogWriterThread");
        handlerThread.start();
        // The callback runs on LogWriterThread, so all file appends and write-outs happen serially
        // on that one thread.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                LogModel logModel;
                switch (msg.what) {
                    case WRITE:
                        logModel = (LogModel) msg.obj;
                        // If a WARNING_FLUSH already drained this entry, the later WRITE for it
                        // finds nothing and skips it, so no line is written twice.
                        if (sLogModels.contains(logModel)) {
                            logSize++;
                            // The module may have been removed after the message was queued; the
                            // entry is then discarded instead of dereferencing a null logger.
                            if (LOGGER_MAP.get(logModel.getModule()) == null){
                              sLogModels.remove(logModel);
                              Log.w(TAG, "handler: | module: " + logModel.getModule() + " did not add, ignore msg: " + logModel.getLogMsg());
                              break;
                            }
                            LOGGER_MAP.get(logModel.getModule()).getLogFileManager().appendLog(logModel.getLogMsg());
                            sLogModels.remove(logModel);
                            // For example, the 200th appended message writes every module's buffer
                            // to file and resets the counter to zero.
                            if (logSize >= FLUSH_NUM_THREHOLD) {
                                Log.d("sclog", "flush log " + logSize);
                                for (String key : LOGGER_MAP.keySet()){
                                  LOGGER_MAP.get(key).getLogFileManager().writeLogToFile();
                                  LOGGER_MAP.get(key).getLogFileManager().clearBuffer();
                                }

                                logSize = 0;
                            }
                        }
                        break;
                    case WARNING_FLUSH:
                        // Polls the queue head once per element visited, so the queue is emptied
                        // and pending WRITE messages for these entries become no-ops.
                        for (LogModel logModel1 : sLogModels) {
                            SCLogger logger1 = LOGGER_MAP.get(logModel1.getModule());
                            if (logger1 != null) {
                                logger1.getLogFileManager().appendLog(logModel1.getLogMsg());
                            }
                            sLogModels.poll();
                        }
                        // Every logger is written out, not just those that had queued entries, so
                        // buffers filled by earlier WRITE messages also reach disk.
                        for (String key : LOGGER_MAP.keySet()){
                          LOGGER_MAP.get(key).getLogFileManager().writeLogToFile();
                          LOGGER_MAP.get(key).getLogFileManager().clearBuffer();
                        }
                        logSize = 0;
                        break;
                    case FLUSH:
                        d("sclog", "flush log");
                        // Unlike WARNING_FLUSH this does not remove entries, because the looper is
                        // quit right after and the queue is no longer used.
                        for (LogModel logModel1 : sLogModels) {
                            SCLogger logger1 = LOGGER_MAP.get(logModel1.getModule());
                            if (logger1 != null) {
                                logger1.getLogFileManager().appendLog(logModel1.getLogMsg());
                            }
                        }
                        for (String key : LOGGER_MAP.keySet()){
                          LOGGER_MAP.get(key).getLogFileManager().writeLogToFile();
                          LOGGER_MAP.get(key).getLogFileManager().clearBuffer();
                        }
                        // After quitting, further messages sent to this handler are not delivered,
                        // so later log calls cannot be written.
                        handlerThread.getLooper().quit();
                        break;
                }
                return true;
            }

        });
        storage = getAppContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);

        // With no path set before init, the path saved by an earlier run is restored; with a path
        // set, that path is persisted for later runs.
        String cacheFilePath = storage.getString(KEY_FILE_PATH, "");
        if (TextUtils.isEmpty(sclogFilePath)) {
            if (!TextUtils.isEmpty(cacheFilePath)) {
                sclogFilePath = cacheFilePath;
            }
        } else {
            storageFilePath();
        }
        // The built-in "sclog" module receives the library's own i/d/e messages; removeAllLoggers
        // deliberately keeps it.
        addLogger("sclog");
        timer();
        i("sclog", "init sclog, version is: 1.2.9");
    }

    /**
     * Only acts when the new path differs from the persisted one; it persists the new path,
     * rebuilds the loggers, then archives the old directory.
     */
    private static void changeFilePath() {
        String cacheFilePath = storage.getString(KEY_FILE_PATH, "");
        if (cacheFilePath.equals(sclogFilePath)) {
            i("changeFilePath | cacheFilePath: " + cacheFilePath);
            return;
        }
        storageFilePath();

        synchronized (LOGGER_MAP) {
            for (Map.Entry<String, SCLogger> entry : LOGGER_MAP.entrySet()) {
                SCLogger scLogger = entry.getValue();
                // Each logger is replaced by a new SCLogger built from the same module, formatter
                // and file config; ConcurrentHashMap allows replacing values while iterating its
                // entries.
                LOGGER_MAP.put(entry.getKey(), new SCLogger(scLogger.getLogModule(), scLogger.getLogFormatter(), scLogger.getFileConfig()));
            }
        }

        SCContext.WORK.async(new Runnable() {
            @Override
            public void run() {
                try {
                    String dir = cacheFilePath;
                    if (TextUtils.isEmpty(dir)) {
                        // No path was stored before, so the old logs are taken from the default
                        // cache location.
                        dir = StorageUtils.getCacheDir(getAppContext()).getPath() + "/sclog/log/";
                    }
                    //用父目录名做文件名
                    String parentDirName;
                    // For "/data/app/sclog/log/", end points at the final slash and begin at the
                    // one before it, giving "log"; without a trailing slash, "/data/app/logs"
                    // gives "logs".
                    if (dir.endsWith("/")) {
                        int end = dir.lastIndexOf("/");
                        int begin = dir.lastIndexOf("/", end-1);
                        parentDirName = dir.substring(begin+1, dir.length() - 1);
                    } else {
                        parentDirName = dir.substring(dir.lastIndexOf("/") + 1);
                    }

                    String zipFileName = parentDirName + "_" + DateUtils.format(new Date()) + ".zip";

                    // The old directory is zipped into the new default directory and then deleted;
                    // any failure is only logged.
                    ZipHelper.zipFiles(dir, getDefaultFilePath() + zipFileName);
                    FileUtils.delete(dir);
                } catch (Exception e) {
                    e("切换文件路径，备份原路径文件失败。error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * apply() writes the preference asynchronously, so a crash right after may lose the value.
     */
    private static void storageFilePath() {
        SharedPreferences.Editor editor = storage.edit();
        editor.putString(KEY_FILE_PATH, sclogFilePath);
        editor.apply();
    }

    /**
     * Only records the app id, which picks the groupcast group; the channel is opened later by
     * addUser through activeChannel.
     */
    public static void activeLoggerReport(long appId) {
        mAppId = appId;
    }

    /**
     * Runs on every addUser call, including calls for users that already exist, so open, subscribe
     * and listener registration repeat each time.
     */
    private static void activeChannel() {
        if (!isInit) {
            return;
        }

        if (YYServiceCore.getInstance() == null) {
            e("activeChannel | yyservice is not init");
            return;
        }

        channel.open();
        channel.subscribeGroupcast(getGroup(), null);
        channel.addNotificationHandler(sharedHandler);
        channel.addStateListener(channelStateListener);
    }

    public static void disableLoggerReport() {

        if (YYServiceCore.getInstance() == null) {
            e("disableLoggerReport | yyservice is not init");
            return;
        }

        channel.removeStateListener(channelStateListener);
        channel.removeNotificationHandler(sharedHandler);
        channel.unSubscribeGroupcast(getGroup(), null);
        channel.close();
    }

    /**
     * An app id of 123 gives "appid_123_sclog".
     */
    private static String getGroup() {
        return String.format(Locale.US, "appid_%d_sclog", mAppId);
    }

    /**
     * Posts the final FLUSH and stops the timer; clearing isInit makes later log calls return
     * early and lets init run again.
     */
    public static void unInit() {
        if (isInit) {
            Message message = new Message();
            message.what = SCLog.FLUSH;
            handler.sendMessage(message);
            executorService.shutdown();
            isInit = false;
        }
    }

    public static void addUser(String uid) {
        //0.校验
        if (TextUtils.isEmpty(uid)) {
            i("addUser | user is empty");
            return;
        }

        // The channel is activated before the duplicate check, but the upload task starts only for
        // a uid not yet in the set.
        activeChannel();

        i("addUser | " + uid);

        synchronized (USERS) {
            if (USERS.contains(uid)) {
                i("addUser | user[" + uid + "] is exist");
                return;
            } else {
                USERS.add(uid);
            }
        }

        SCContext.WORK.async(new Runnable() {
            @Override
            public void run() {
                SCLogUploadUtils.startTask();
            }
        });
    }

    public static void removeUser(String uid) {
        i("removeUser | " + uid);
        synchronized (USERS) {
            USERS.remove(uid);
        }
    }

    public static void addLogger(String module) {
        addLogger(new SCLogger(new SCLogModule(module)));
    }

    public static void addLogger(SCLogger logger) {
        if (logger == null || logger.getLogModule() == null) {
            i("addLogger | logger is null or logModule is null");
            return;
        }
        synchronized (LOGGER_MAP) {
            // A logger with the same module name replaces the existing one.
            LOGGER_MAP.put(logger.getLogModule().getName(), logger);
        }
        i("add logger: " + logger);
    }

    public static void removeLogger(String module) {
        i("sclog", "remove logger by module: " + module);
        synchronized (LOGGER_MAP) {
            LOGGER_MAP.remove(module);
        }
    }

    public static void removeLogger(SCLogger logger) {
        if (logger == null || logger.getLogModule() == null) {
            e("removeLogger | logger is null or logModule is null");
            return;
        }
        i("sclog", "remove logger: " + logger);
        synchronized (LOGGER_MAP) {
            LOGGER_MAP.remove(logger.getLogModule().getName());
        }
    }

    /**
     * The ConcurrentHashMap key set tolerates removal while it is being iterated, so keys can be
     * dropped inside the loop.
     */
    public static void removeAllLoggers() {
        i("sclog", "remove all loggers");
        synchronized (LOGGER_MAP) {
            // 主进程初始化时会自动添加一个 sclog 的模块，所以要特殊处理一下
            for (String key : LOGGER_MAP.keySet()) {
                if ("sclog".equals(key)) {
                    continue;
                }
                i("sclog", "do remove all loggers. remove logger: " + key);
                LOGGER_MAP.remove(key);
            }
        }
    }

    /**
     * An unknown module is ignored; the new level is applied to the logger's module object and
     * takes effect on the next logMessage check.
     */
    public static void changeLogLevel(String module, SCLogLevel logLevel) {
        synchronized (LOGGER_MAP) {
            SCLogger logger = LOGGER_MAP.get(module);
            if (logger == null) {
                return;
            }

            logger.getLogModule().setLogLevel(logLevel);
        }
    }

    public static void enableConsoleLogger(boolean enable) {
        enableConsoleLogger = enable;
    }

    private static void passiveReport(String service, String uri, byte[] data) {
        if (channel == null) {
            i("sclog", "channel is not init");
            return;
        }

        if (USERS.size() < 1) {
            i("sclog", "users not exist");
            return;
        }

        String currentTag = service + "/" + uri;
        if (!WANTED_URI.equals(currentTag)) {
            // 过滤一下
            return;
        }

        String msg;
        // Data of two bytes or fewer is rejected; otherwise the first two bytes are skipped and
        // the rest is decoded as UTF-8 JSON, e.g. 10 bytes yield an 8-byte string.
        if (data == null || data.length <= 2) {
            i("sclog", "enablePassiveReport | data length less than 2");
            return;
        } else {
            byte[] content = Arrays.copyOfRange(data, 2, data.length);
            msg = new String(content, Charset.forName("UTF-8"));
        }

        // Stays 0 when no task's uid is a registered user, and a zero id is neither stored nor
        // dispatched.
        long taskId = 0;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("tasks");

            if (jsonArray.length() == 0) {
                return;
            }
            // The first task whose uid is registered wins; later tasks in the array are not looked
            // at.
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject json = jsonArray.getJSONObject(i);
                String uid = json.getString("uid");
                synchronized (USERS) {
                    if (USERS.contains(uid)) {
                        taskId = json.getLong("taskId");
                        break;
                    }
                }
            }

        } catch (JSONException exception) {
            e("sclog", "parse json[" + msg + "] error ");
            return;
        }

        i("passiveReport | listen to the new task : " + taskId);

        // Compares with the last stored task id so a repeated notification for the same task is
        // skipped.
        long cacheTaskId = storage.getLong(KEY_TASK_ID, 0);
        if (taskId > 0 && (cacheTaskId == taskId)) {
            d(String.format(Locale.US, "task already executed, cacheTaskId: %d, newTaskId: %d", cacheTaskId, taskId));
            return;
        }

        // The id is saved before dispatch, so a duplicate notification arriving during the upload
        // is already filtered out.
        if (taskId > 0) {
            // 记录新的TaskId
            SharedPreferences.Editor editor = storage.edit();
            editor.putLong(KEY_TASK_ID, taskId);
            editor.apply();

            SCLogUploadUtils.recvLogPullNotifyTask(taskId, true);
        }

    }

    public static void uploadLogsManually(CompletionArg<String> result) {
        uploadLogsManually("", result);
    }

    /**
     * Runs on WORK; with no users it fails with code 1002, and an exception from the upload is
     * only logged by this catch, which does not call the completion.
     */
    public static void uploadLogsManually(final String note, final CompletionArg<String> completion) {
        SCContext.WORK.async(new Runnable() {
            @Override
            public void run() {
                SCCompletionArg<String> arg = new SCCompletionArg<>(completion);

                if (USERS.size() < 1) {
                    i("sclog", "uploadLogsManually | users size is 0");
                    CompletionUtils.dispatchFailure(arg, SCError.ofFailed(1002, "user not exist"));
                    return;
                }

                try {
                    SCLogUploadUtils.uploadLogsManually(note, arg);
                } catch (Exception e) {
                    e("uploadLogsManually | error: " + e.getMessage());
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext.get();
    }

    //***********************************timer************************************************
    private static void timer() {
        executorService = new ScheduledThreadPoolExecutor(1);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //定时刷数据，防止日志写入后没超过限定值不刷新
                Message message = new Message();
                message.what = SCLog.WARNING_FLUSH;
                handler.sendMessage(message);
            }
        }, 0, FLUSH_TIME_THRESHOLD, TimeUnit.SECONDS);
    }

    /**
     * Formats with Locale.US before delegating, e.g. format "%d items" with 3 gives "3 items"
     * whatever the device locale.
     */
    public static void log(SCLogFlag scLogFlag, String module, String tag, String fileName, String methodName, int line, String format, Object... args) {
        log(scLogFlag, module, tag, fileName, methodName, line, String.format(Locale.US, format, args));
    }

    public static void log(SCLogFlag scLogFlag, String module, String tag, String fileName, String methodName, int line, String msg) {

        if (!isInit) {
            Log.w(TAG, "did not init, ignore msg, module: " + module + ", msg: " + msg);
            return;
        }

        if (!LOGGER_MAP.containsKey(module)) {
            Log.w(TAG, "module: " + module + " did not add, ignore msg: " + msg);
            return;
        }


        // The console copy uses the module name as the logcat tag and ignores the module's log
        // level.
        if (enableConsoleLogger) {
            println(scLogFlag, module, msg);
        }

        // Each message gets a sequence id and timestamp here, and a newline is appended so
        // buffered entries stay one per line.
        logMessage(new SCLogMessage()
                .setSeqId(SCSeqIdGenerator.generateReqId())
                .setDateTime(new Date())
                .setFlag(scLogFlag)
                .setModule(module)
                .setTag(tag)
                .setFileName(fileName)
                .setMethodName(methodName)
                .setLine(line)
                .setMessage(msg + "\n"));

    }

    /**
     * Filters by level, formats with the module's formatter, queues the result and posts it to the
     * writer thread.
     */
    private static void logMessage(SCLogMessage logMessage) {
        //有专门的线程做写入，暂时不做特殊度的控制
        SCLogger logger = LOGGER_MAP.get(logMessage.getModule());
        if (logger == null) {
            return;
        }

        // The level is a bitmask that must contain every bit of the flag; for instance a level of
        // 0b0111 passes a flag of 0b0100 but drops 0b1000.
        if ((logger.getLogModule().getLogLevel().getLevel() & logMessage.getFlag().getFlag()) != logMessage.getFlag().getFlag()) {
            return;
        }

        Message message = new Message();
        // The random UUID gives every LogModel its own id even when the module and text are the
        // same.
        message.obj = new LogModel(logMessage.getModule(), UUID.randomUUID()
            .toString(), logger.getLogFormatter().logMessage(logMessage));
        // The entry is queued before the message is sent, so the handler's contains check finds
        // it.
        sLogModels.offer(((LogModel) (message.obj)));
        // Flags whose value is at most WARN's trigger an immediate write-out of the whole queue
        // instead of a single append.
        if (logMessage.getFlag().getFlag() <= SCLogFlag.WARN.getFlag()) {
            message.what = SCLog.WARNING_FLUSH;
            handler.sendMessage(message);
        } else {
            message.what = WRITE;
            handler.sendMessage(message);
        }
    }


    /**
     * A flag outside these five cases prints nothing.
     */
    private static void println(SCLogFlag flag, String tag, String msg) {
        switch (flag) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
        }
    }

    public static void d(String msg) {
        d("sclog", msg);
    }

    public static void d(String module, String msg) {
        d(module, null, null, null, 0, msg);
    }

    public static void d(String module, String tag, String fileName, String methodName, int line, String msg) {
        log(SCLogFlag.DEBUG, module, tag, fileName, methodName, line, msg);
    }

    public static void i(String msg) {
        i("sclog", msg);
    }

    public static void i(String module, String msg) {
        i(module, null, null, null, 0, msg);
    }

    public static void i(String module, String tag, String fileName, String methodName, int line, String msg) {
        log(SCLogFlag.INFO, module, tag, fileName, methodName, line, msg);
    }


    public static void w(String msg) {
        w("sclog", msg);
    }

    public static void w(String module, String msg) {
        w(module, null, null, null, 0, msg);
    }

    public static void w(String module, String tag, String fileName, String methodName, int line, String msg) {
        log(SCLogFlag.WARN, module, tag, fileName, methodName, line, msg);
    }

    public static void e(String msg) {
        e("sclog", msg);
    }

    public static void e(String module, String msg) {
        e(module, null, null, null, 0, msg);
    }

    public static void e(String module, String tag, String fileName, String methodName, int line, String msg) {
        log(SCLogFlag.ERROR, module, tag, fileName, methodName, line, msg);
    }

    /**
     * Returns a snapshot copy made under the lock, so callers can iterate it while users change.
     */
    public static Set<String> getUsers() {
        synchronized (USERS) {
            return new HashSet<>(USERS);
        }
    }

    public static long getAppId() {
        return mAppId;
    }

    /**
     * Each uid is followed by "_", e.g. users "7" and "9" give "7_9_" in HashSet order; with no
     * users the result is empty.
     */
    public static String getAllUidFormat() {
        StringBuilder builder = new StringBuilder();
        synchronized (USERS) {
            for (String uid : USERS) {
                builder.append(uid);
                builder.append("_");
            }
        }

        return builder.toString();
    }

}
