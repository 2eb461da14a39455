/*
 * Picks the current user id, which is the primary uid, or the secondary uid when the primary is 0.
 */
package com.dorvarex.callme.framework.util

import tv.athena.auth.api.AuthInfo

object UidResolver {
    @JvmStatic
    fun getUid(): Long {
        return getFirstNonZero(AuthInfo.getPrimaryUid(), AuthInfo.getSecondaryUid())
    }

    val uid: Long @JvmName("uidNow") get() = getUid()
}

private fun getFirstNonZero(first: Long, second: Long): Long {
    return if (first != 0L) {
        first
    } else {
        second
    }
}
