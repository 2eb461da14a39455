// Generated form: the R-like holder of the photopick package, each name mapped onto R.
package com.dorvarex.callme.photopick;

public final class PhotoPickRes {
    private PhotoPickRes() {
    }

    public static final class Layout {
        private Layout() {
        }
        public static final int mn_im_image_pager_layout = R.layout.mn_im_image_pager_layout;
    }

    public static final class Id {
        private Id() {
        }
        public static final int pager = R.id.pager;
    }
}
