/*
 * Final holder class whose only member is an empty static nested marker class.
 */
package com.dorvarex.callme;

public final class NestedHolder {

    public static final class NestedMarker {
    }

}
