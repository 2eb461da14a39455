/*
 * Non-instantiable class with no members; the private constructor keeps anyone from creating an
 * instance.
 */
package com.dorvarex.callme.constants;

public final class ConstantsHolder {

    private ConstantsHolder() {
    }
}
