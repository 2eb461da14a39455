/*
 * Final class made non-instantiable by a private constructor, with no other members.
 */
package com.dorvarex.callme.helpers;

public final class CallmeHelpers {

    private CallmeHelpers() {
    }
}
