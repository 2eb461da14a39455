package com.yy.mediaframework.model;

/**
 * Stand-in for the YY media framework's external decode info (a decoder, not rebuilt here).
 */
public class ExternalDecodeInfo {
}
