/*
 * Final class whose only constructor is private, so others cannot instantiate it.
 */
package com.dorvarex.callme.support2;

public final class SupportUtils {

    private SupportUtils() {}
}
