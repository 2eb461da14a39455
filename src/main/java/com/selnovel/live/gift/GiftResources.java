// Generated form: the R-like holder of the gift package, each name mapped onto R.
package com.selnovel.live.gift;

public final class GiftResources {
    private GiftResources() {
    }

    public static final class id {
        private id() {
        }
        public static final int tv_coin = R.id.tv_coin;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_title = R.id.tv_title;
        public static final int vip_pic = R.id.vip_pic;
    }

    public static final class layout {
        private layout() {
        }
        public static final int vip_view_pager_fragment = R.layout.vip_view_pager_fragment;
    }

    public static final class string {
        private string() {
        }
        public static final int pay_cancel = R.string.pay_cancel;
        public static final int pay_error_else = R.string.pay_error_else;
        public static final int uninstall_gp = R.string.uninstall_gp;
    }
}
