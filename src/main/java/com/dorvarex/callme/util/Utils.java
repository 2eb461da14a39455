/*
 * An empty utility holder; its private constructor prevents creating instances.
 */
package com.dorvarex.callme.util;

public final class Utils {

    private Utils() {
    }

}
