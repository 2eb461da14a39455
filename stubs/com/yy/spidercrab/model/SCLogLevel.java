// Stand-in for the spidercrab log SDK's log levels (outside code that can't be had): the mask of
// the severities a module writes.
package com.yy.spidercrab.model;

public enum SCLogLevel {
    OFF(0), ERROR(1), WARN(3), INFO(7), DEBUG(15), VERBOSE(31);

    private final int level;

    SCLogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
