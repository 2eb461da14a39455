/*
 * Holds two private static int fields, a and b, each with a fixed initial value.
 */
package tv.athena.live.utils;

public class b {

    private static int a = 1836;
    private static int b = 1936;
}
