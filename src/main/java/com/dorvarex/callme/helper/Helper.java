/*
 * An empty utility holder whose private constructor blocks instantiation.
 */
package com.dorvarex.callme.helper;

public final class Helper {

    private Helper() {
    }

}
