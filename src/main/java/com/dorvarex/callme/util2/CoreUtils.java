/*
 * Final class whose only constructor is private, so others cannot instantiate it.
 */
package com.dorvarex.callme.util2;

public final class CoreUtils {

    private CoreUtils() {}

}
