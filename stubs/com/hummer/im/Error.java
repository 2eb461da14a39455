// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im;

/** The failure an IM call reports: a code and its description. */
public class Error {
    public final int code;
    public final String desc;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + desc + "}";
    }
}
