package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: a CDN transcoding task's layout (not transcoded here). */
public class LiveTranscoding {
    public int transcodingMode;
}
