/*
 * Holds one snapshot of a login. The private constructor copies a Builder's fields, and the
 * copy-constructor Builder lets callers derive a changed account, as AuthImpl does with
 * Builder(account).setLoggedIn(true).build(). Builder defaults give a blank account with uid 0,
 * nickName "", Uri.EMPTY and thirdPartyKey "". The string and Uri setters turn null into those
 * defaults, so accounts built through setters never hold null there.
 */
package tv.athena.auth.api;

import android.net.Uri;

import tv.athena.thirdparty.api.ThirdPartyProduct;

/**
 * The logged-in (or logging-in) account: uid, profile and how it logged in. Immutable; changes go
 * through {@link Builder}.
 */
public final class AuthAccount {

    private final long uid;
    private final String nickName;
    private final Uri headerUrl;
    private final int gender;
    private final boolean newUser;
    private final boolean loggedIn;
    private final boolean autoLogin;
    private final String thirdPartyKey;

    /**
     * Copies the fields rather than keeping the builder, so later builder calls do not change an
     * account already built.
     */
    private AuthAccount(Builder builder) {
        uid = builder.uid;
        nickName = builder.nickName;
        headerUrl = builder.headerUrl;
        gender = builder.gender;
        newUser = builder.newUser;
        loggedIn = builder.loggedIn;
        autoLogin = builder.autoLogin;
        thirdPartyKey = builder.thirdPartyKey;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public Uri getHeaderUrl() {
        return headerUrl;
    }

    public int getGender() {
        return gender;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** True when a saved login will be restored at start. */
    public boolean isAutoLogin() {
        return autoLogin;
    }

    /** The key of the third-party product this account logged in with ("hd" for the device login), or "". */
    public String getThirdPartyKey() {
        return thirdPartyKey;
    }

    /** The third-party product of {@link #getThirdPartyKey()}, or null for other logins. */
    public ThirdPartyProduct getProduct() {
        // Resolves the key afresh on each call rather than storing the product.
        return ThirdPartyProduct.Companion.ofKey(thirdPartyKey);
    }

    /**
     * Checks the uid only. The blank account (uid 0) and any negative uid are invalid, while uid 5
     * with loggedIn false is still valid.
     */
    public boolean isValid() {
        return uid > 0;
    }

    @Override
    public String toString() {
        // Leaves out headerUrl, gender and autoLogin.
        return "AuthAccount{uid=" + uid + ", nickName=" + nickName + ", loggedIn=" + loggedIn
                + ", newUser=" + newUser + ", thirdParty=" + thirdPartyKey + "}";
    }

    public static final class Builder {
        private long uid;
        private String nickName = "";
        private Uri headerUrl = Uri.EMPTY;
        private int gender;
        private boolean newUser;
        private boolean loggedIn;
        private boolean autoLogin;
        private String thirdPartyKey = "";

        public Builder() {
        }

        /**
         * Starts from every field of account, so only the setters called afterwards differ in the
         * new build.
         */
        public Builder(AuthAccount account) {
            uid = account.uid;
            nickName = account.nickName;
            headerUrl = account.headerUrl;
            gender = account.gender;
            newUser = account.newUser;
            loggedIn = account.loggedIn;
            autoLogin = account.autoLogin;
            thirdPartyKey = account.thirdPartyKey;
        }

        public Builder uid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder newUser(boolean newUser) {
            this.newUser = newUser;
            return this;
        }

        /**
         * Same as uid(long); the set-prefixed methods only forward to the short names.
         */
        public Builder setUid(long uid) {
            return uid(uid);
        }

        public Builder setNewUser(boolean newUser) {
            return newUser(newUser);
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName == null ? "" : nickName;
            return this;
        }

        public Builder setHeaderUrl(Uri headerUrl) {
            this.headerUrl = headerUrl == null ? Uri.EMPTY : headerUrl;
            return this;
        }

        /**
         * Stored as given, with no range check; 0 is the default.
         */
        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
            return this;
        }

        public Builder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public Builder setThirdPartyKey(String thirdPartyKey) {
            this.thirdPartyKey = thirdPartyKey == null ? "" : thirdPartyKey;
            return this;
        }

        /**
         * Returns a new account on each call, so one builder can produce several accounts.
         */
        public AuthAccount build() {
            return new AuthAccount(this);
        }
    }
}
