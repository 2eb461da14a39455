package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's publish settings (an encoder, not rebuilt here): the
 * encoding it was made for.
 */
public class PublishVideoConfig {
    public int encodeType;

    public PublishVideoConfig(int encodeType) {
        this.encodeType = encodeType;
    }
}
