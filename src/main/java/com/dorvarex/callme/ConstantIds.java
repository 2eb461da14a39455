/*
 * Two fixed Long identifiers shared as public static constants.
 */
package com.dorvarex.callme;

public final class ConstantIds {

    public static final Long primaryId = 1332142413L;

    public static final Long secondaryId = 1254806212L;
}
