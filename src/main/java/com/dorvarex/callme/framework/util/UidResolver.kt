package com.dorvarex.callme.framework.util

import tv.athena.auth.api.AuthInfo

fun getUid(): Long {
    // Zero counts as unset, so the secondary uid is used instead; it may also be zero.
    return getFirstNonZero(AuthInfo.getPrimaryUid(), AuthInfo.getSecondaryUid())
}

private fun getFirstNonZero(first: Long, second: Long): Long {
    return if (first != 0L) {
        first
    } else {
        second
    }
}
