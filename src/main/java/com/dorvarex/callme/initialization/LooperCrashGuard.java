/*
 * Installs, once per process, a main-thread guard that keeps the main looper running past crashes
 * whose type and message match fixed rules. start records the app version and posts the guarding
 * task. That task calls Looper.loop repeatedly, and for each throwable it checks the substring
 * rules first, then the prefix rules, and rethrows anything unmatched. The installed flag blocks a
 * second installation and is read before each re-entry of the loop.
 */
package com.dorvarex.callme.initialization;

import android.os.Handler;
import android.os.Looper;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.callme.framework.util.AppInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the main looper again inside a posted task, so throwables from dispatched messages reach
 * this catch block. A throwable that matches a rule is swallowed and the guarded loop runs on.
 */
public class LooperCrashGuard {
    /**
     * Volatile because start writes it under a lock that the main-thread loop never takes.
     */
    private static volatile boolean installed = false;

    /**
     * Keyed by exact class through getClass, so a subclass of RuntimeException does not pick up
     * these rules. Here the message must contain a listed string.
     */
    private static Map<Class, ArrayList<String>> containsRules = new HashMap<>();
    /**
     * Uses the same exact-class lookup, but the message must start with a listed string. For
     * example, a RuntimeException whose message begins "setParameters failed" is swallowed.
     */
    private static Map<Class, ArrayList<String>> startsWithRules = new HashMap<>();

    static {
        ArrayList<String> rule1 = new ArrayList<>();
        rule1.add("java.lang.RuntimeException: android.os.DeadSystemException");

        containsRules.put(RuntimeException.class, rule1);

        ArrayList<String> rule3 = new ArrayList<>();
        rule3.add("Attempt to invoke virtual method 'java.lang.Class java.lang.Object.getClass()' on a null object reference");

        ArrayList<String> rule4 = new ArrayList<>();
        rule4.add("set display orientation failed");
        rule4.add("setParameters failed");

        startsWithRules.put(NullPointerException.class, rule3);
        startsWithRules.put(RuntimeException.class, rule4);
    }

    private static String appVersion = "";

    static Map getContainsRules() {
        return containsRules;
    }

    /**
     * 启动 Looper 拦截
     */
    public synchronized static void start() {
        // Checked and set under the class lock, so two concurrent calls to start post only one
        // guarding task.
        if (!installed) {
            installed = true;

            appVersion =  AppInfoProvider.getInstance(AppConfig2.INSTANCE.getAppContext()).getVersionName();

            installLooperCatcher();
        }
    }

    private static void installLooperCatcher() {
        // The loop runs inside a posted main-thread message, so Looper.loop is nested. Throwables
        // from later messages unwind only to the catch below instead of ending the thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!installed) {
                        break;
                    }
                    try {
                        Looper.loop();
                    } catch (Throwable throwable) {
                        Logger2.e("LooperCrashCatcher", "crash version = " + appVersion + ", loop crash:", throwable);
                        if (getContainsRules().containsKey(throwable.getClass())) {
                            ArrayList<String> rules = (ArrayList<String>) getContainsRules().get(throwable.getClass());
                            Boolean isBreak = false;
                            // A null message matches no rule here or in the prefix check, so it
                            // ends up rethrown.
                            for (String rule : rules) {
                                if (throwable.getMessage() != null && throwable.getMessage().contains(rule)) {
                                    isBreak = true;
                                    break;
                                }
                            }
                            if (isBreak) {
                                // A matched message is swallowed and the looper is entered again.
                                continue;
                            }
                        }

                        if (startsWithRules.containsKey(throwable.getClass())) {
                            ArrayList<String> rules = startsWithRules.get(throwable.getClass());
                            Boolean isBreak = false;
                            for (String rule : rules) {
                                if (throwable.getMessage() != null && throwable.getMessage().startsWith(rule)) {
                                    isBreak = true;
                                    break;
                                }
                            }
                            if (isBreak) {
                                continue;
                            }
                        }

                        // An unmatched throwable leaves the posted task and reaches the outer main
                        // looper as an ordinary crash.
                        throw throwable;
                    }
                }
            }
        });
    }
}
