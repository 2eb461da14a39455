package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: the publishing play type and mode of the encoder. */
public class ThunderVideoEncoderConfiguration {
    public int playType;
    public int publishMode;

    public ThunderVideoEncoderConfiguration() {
    }

    public ThunderVideoEncoderConfiguration(int playType, int publishMode) {
        this.playType = playType;
        this.publishMode = publishMode;
    }
}
