/*
 * Turns the module's R resource ids into plain int constants, grouped in nested classes named
 * after the R kinds they come from. The login screens read their layouts, view ids, the exit text
 * and the raw country data through these classes. Each field takes its value from the R field of
 * the same name, so renaming a resource means renaming the constant here as well.
 */
package com.dorvarex.callme.login;

/**
 * The login screens' resource ids, under the names the login code uses.
 */
public final class LoginResource {

    /**
     * The constructor is private, so the class only groups constants and is never instantiated.
     */
    private LoginResource() {
    }

    /**
     * Layouts inflated by the login activity, the country picker fragment and the country list's
     * title and data rows.
     */
    public static final class layout {
        public static final int login_activity_single = R.layout.login_activity_single;
        public static final int login_country_select_fragment = R.layout.login_country_select_fragment;
        public static final int login_item_selectcounty_title = R.layout.login_item_selectcounty_title;
        public static final int login_item_selectcountry_data = R.layout.login_item_selectcountry_data;
    }

    public static final class id {
        public static final int container = R.id.container;
        public static final int rv_country = R.id.rv_country;
        public static final int side_bar = R.id.side_bar;
        public static final int tv_letter_overlay = R.id.tv_letter_overlay;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_country_name = R.id.tv_country_name;
        public static final int tv_country_code = R.id.tv_country_code;
    }

    public static final class string {
        public static final int home_exit_the_application = R.string.home_exit_the_application;
    }

    public static final class raw {
        public static final int country_new = R.raw.country_new;
    }
}
