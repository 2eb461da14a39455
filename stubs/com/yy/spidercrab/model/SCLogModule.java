// Stand-in for the spidercrab log SDK's log module (outside code that can't be had): a name and
// its level, all severities but verbose at first.
package com.yy.spidercrab.model;

public class SCLogModule {
    private final String name;
    private SCLogLevel logLevel = SCLogLevel.DEBUG;

    public SCLogModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SCLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(SCLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
