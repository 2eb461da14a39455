package com.dorvarex.callme.login;

/**
 * The login screens' resource ids, under the names the login code uses.
 */
public final class LoginResource {

    private LoginResource() {
    }

    public static final class layout {
        public static final int login_activity_single = R.layout.login_activity_single;
    }

    public static final class id {
        public static final int container = R.id.container;
    }

    public static final class string {
        public static final int home_exit_the_application = R.string.home_exit_the_application;
    }

    public static final class raw {
        public static final int country_new = R.raw.country_new;
    }
}
