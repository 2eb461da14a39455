/*
 * Holder class with no members that cannot be instantiated.
 */
package com.dorvarex.callme.kit;

public final class SupportHolder {
    private SupportHolder() {
    }
}
