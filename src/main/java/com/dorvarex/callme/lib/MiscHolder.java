/*
 * Empty, non-instantiable holder, because its constructor is private.
 */
package com.dorvarex.callme.lib;

public final class MiscHolder {
    private MiscHolder() {
    }
}
