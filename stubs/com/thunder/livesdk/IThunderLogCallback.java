package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: where the engine's log lines go. */
public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
