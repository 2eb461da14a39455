package com.yy.videoplayer.stat;

/** Stand-in for the YY video player (media framework, not served):  the player's error report; it sends nothing. */
public class PlayerExceptionDataStat {
    private static final PlayerExceptionDataStat INSTANCE = new PlayerExceptionDataStat();

    public static PlayerExceptionDataStat getInstance() {
        return INSTANCE;
    }

    public void pushPlayerExceptionDataStat(long streamId, String type, String code, String message) {
    }
}
