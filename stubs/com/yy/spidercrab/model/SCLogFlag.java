// Stand-in for the spidercrab log SDK's severities (outside code that can't be had): one bit each,
// the most severe the lowest.
package com.yy.spidercrab.model;

public enum SCLogFlag {
    ERROR(1), WARN(2), INFO(4), DEBUG(8), VERBOSE(16);

    private final int flag;

    SCLogFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
