// Generated form: the R-like holder of the personal package, each name mapped onto R.
package com.dorvarex.callme.personal;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Layout2 {
        private Layout2() {
        }
        public static final int fragment_order_learning = R.layout.fragment_order_learning;
        public static final int personal_album_photo_item = R.layout.personal_album_photo_item;
    }

    public static final class Id2 {
        private Id2() {
        }
        public static final int personal_photo_iv = R.id.personal_photo_iv;
        public static final int playIconIv = R.id.playIconIv;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int default_coins = R.drawable.default_coins;
    }
}
