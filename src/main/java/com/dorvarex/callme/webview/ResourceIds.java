// Generated form: the R-like holder of the web view package, each name mapped onto R.
package com.dorvarex.callme.webview;

/**
 * Each nested holder copies ids from R, so code in this package reaches resources through
 * ResourceIds under the same names.
 */
public final class ResourceIds {
    /**
     * The private constructors here and in every nested class stop these holders from being
     * instantiated; they only carry static fields.
     */
    private ResourceIds() {
    }

    /**
     * Holds the single layout id of this package.
     */
    public static final class layout {
        private layout() {
        }
        public static final int webview_fragment_extend_mn_web = R.layout.webview_fragment_extend_mn_web;
    }

    public static final class id {
        private id() {
        }
        public static final int commonTitleView = R.id.commonTitleView;
        public static final int ptr_webview = R.id.ptr_webview;
        public static final int webview = R.id.webview;
        public static final int webview_drag = R.id.webview_drag;
        /**
         * Names keep R's own spelling, mixing camelCase and underscores. Renaming a field here
         * does not rename the R entry it reads.
         */
        public static final int web_back = R.id.web_back;
    }

    public static final class color {
        private color() {
        }
        public static final int white = R.color.white;
    }

    public static final class style {
        private style() {
        }
        public static final int GrowWebviewDialog = R.style.GrowWebviewDialog;
        public static final int WebviewDialogAnimation = R.style.WebviewDialogAnimation;
    }

    /**
     * Each static final field takes R's value. When the R field is a compile-time constant, that
     * value is inlined; otherwise it is read when this class initializes.
     */
    public static final class string {
        private string() {
        }
        public static final int download_failed = R.string.download_failed;
        public static final int loading = R.string.loading;
        public static final int url_empty = R.string.url_empty;
        public static final int webview_pull_to_refresh = R.string.webview_pull_to_refresh;
    }
}
