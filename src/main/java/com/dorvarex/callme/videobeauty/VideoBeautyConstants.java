/*
 * Declares a final class with no members, so it holds no values.
 */
package com.dorvarex.callme.videobeauty;

public final class VideoBeautyConstants {
}
