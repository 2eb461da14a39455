/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package com.dorvarex.callme.support;

public final class SupportHelpers {

    private SupportHelpers() {
    }
}
