// Generated form: the R-like holder of the personal package, each name mapped onto R.
package com.dorvarex.callme.personal;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Layout2 {
        private Layout2() {
        }
        public static final int fragment_order_learning = R.layout.fragment_order_learning;
    }
}
