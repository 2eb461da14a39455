/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package com.dorvarex.helpers;

public final class HelperConstants {

    private HelperConstants() {
    }
}
