package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: the room statistics it reports. */
public class ThunderNotification {
    public static class RoomStats {
        public int rxVideoBitrate;
        public int rxAudioBitrate;
        public int txVideoBitrate;
        public int txAudioBitrate;
    }
}
