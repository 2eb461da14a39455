package com.yy.platform.loginlite;

/**
 * Switches of the login core.
 */
public final class LoginSwitches {

    private LoginSwitches() {
    }

    /** Whether login calls are timed and reported. */
    public static final class LoginSwitch {
        public static boolean isEnabled() {
            return true;
        }
    }
}
