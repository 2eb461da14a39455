// Stand-in for the spidercrab log SDK's sequence numbers (outside code that can't be had).
package com.yy.spidercrab.util;

import java.util.concurrent.atomic.AtomicLong;

public final class SCSeqIdGenerator {
    private static final AtomicLong NEXT = new AtomicLong(1);

    private SCSeqIdGenerator() {
    }

    public static long generateReqId() {
        return NEXT.getAndIncrement();
    }
}
