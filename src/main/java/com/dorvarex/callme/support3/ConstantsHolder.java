/*
 * Non-instantiable holder with no members.
 */
package com.dorvarex.callme.support3;

public final class ConstantsHolder {
    private ConstantsHolder() {
    }
}
