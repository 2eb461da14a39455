/*
 * Declares no members besides a private constructor, which blocks instantiation.
 */
package com.dorvarex.datinglive.common;

public final class DatingLiveConstants {

    private DatingLiveConstants() {
    }
}
