/*
 * Hosts an H5 page in a web fragment and lets the page's JavaScript drive the native title bar and
 * back handling. readArguments fills the option fields from the launching Intent, taking the back
 * style and refresh flag from saved state when present, and initData builds the fragment and links
 * this activity to it as its IJsSupportWebApi. setupViews installs a UI client that resets the
 * back button on each page start. The JS bridge calls setNavigationBar and
 * setNavigationRightButton, which are moved to the main thread, parsed as JSON, and turned into
 * title items whose clicks call back into JS. Back keys, title back clicks and onBackPressed all
 * check homeBaseUrl first and then the "history" back style.
 */
package com.dorvarex.callme.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorvarex.callme.commonresource.widget.ScreenBarUtils;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebApiHandler;
import com.dorvarex.callme.webview.helper.GsonUtil;
import com.dorvarex.callme.webview.title.TitleBarItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.core.sly.SlyDispatcher;
import tv.athena.klog.api.LogWrapper;
import tv.athena.util.common.SizeUtils;
import tv.athena.util.FP;

/**
 * 加载h5的页面
 */
public class JsSupportWebActivity extends BaseWebActivity implements IJsSupportWebApi {

    /**
     * Only the exact value "disableRefresh" turns off pull-to-refresh in setupViews; the value is
     * written to saved state so a recreated activity keeps it.
     */
    protected String disableRefreshParam = "";

    /**
     * Read from the "full_screen" extra and handed to setupTitle.
     */
    protected boolean fullScreen; // 默认值为false

    /**
     * When false, initListeners returns before setupTitle is called.
     */
    protected boolean showWebTitle;
    protected boolean useFeedback;
    /**
     * When false, titles reported by the page are not copied into the title bar.
     */
    protected boolean usePageTitle;

    /**
     * Both passed to setupWebFragment in initData.
     */
    protected String webUrl;
    protected String webData;
    protected String webTitle = "";

    /**
     * Defaults to 1 and is given to the WebApiHandler built in initData.
     */
    protected int webViewFeature;

    // 站点默认返回方式，history:优先在网页历史中回退
    protected String pageBackStyle;

    /**
     * False while the page has registered an androidBackBtn with a non-zero id; the hardware back
     * key is then sent to JS instead of navigating. Each page start sets it back to true.
     */
    private boolean backButtonEnabled = true;
    /**
     * Id sent to JS as {"id": n} when the hardware back key is intercepted; 0 means no
     * interception.
     */
    private int backButtonId = 0;

    /**
     * When non-empty, back from any page whose original URL starts with it leaves the activity
     * instead of walking history, and link clicks stop updating the close button.
     */
    private String homeBaseUrl = "";

    /**
     * Set from "isFromBindPhone"; keeps the back button hidden, since showBackBtn ignores it, and
     * schedules a skip button 200 ms after onCreate.
     */
    protected boolean fromBindPhone;
    /**
     * Read from "add_status_bar_hright"; when true initViews pushes contentView below the status
     * bar with a top margin.
     */
    private boolean addStatusBarPadding;

    /**
     * leftItem settings parsed by parseNavigationBar. Click lambdas capture the instance, and each
     * call creates a new one, so older listeners keep their own id.
     */
    class LeftItemInfo {
        /**
         * Only the string "false" disables the back button; optString gives an empty string when
         * the key is absent, which counts as enabled.
         */
        String enabled = null;
        boolean hidden = false;
        int id = 0;
    }

    /**
     * Last callback passed to setNavigationBar, reused by the back key and left-item clicks. Right
     * buttons keep the callback they were created with.
     */
    private IJsApiModule.IJSCallback jsCallback;

    /**
     * Main-thread handler that logs and swallows any Exception or Error thrown while a message
     * runs, so a failing delayed task does not propagate.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                LogWrapper.e("JsSupportWebActivity", e.getMessage(), e);
            } catch (Error e) {
                LogWrapper.e("JsSupportWebActivity", e.getMessage(), e);
            }
        }
    };

    private ImageView backImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null when the layout lacks this view; parseNavigationBar checks for
        // null before using it.
        backImageView = findViewById(ResourceIds.id.web_back);
        if (fromBindPhone) {
            // Runs initNavigationDefaults on the main thread 200 ms later: adds a skip button and
            // hides the back button.
            handler.postDelayed(delayedSetupTask, 200);
        }
        // Paired with unregister in onDestroy.
        SlyDispatcher.INSTANCE.register(this);
        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values survive recreation, and readArguments prefers them over the
        // Intent.
        outState.putString("disableRefresh", disableRefreshParam);
        outState.putString("web_page_back_style", pageBackStyle);
    }

    @Override
    public void onBackPressed() {
        // goBackInHistory returns false when no WebView step back was taken, so default handling
        // closes the activity.
        if (!goBackInHistory()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SlyDispatcher.INSTANCE.unregister(this);
        if (webFragment != null) {
            // Drops the link to this activity made in initData.
            webFragment.setIJsSupportWebApi(null);
        }
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams, so the caller's
     * margins are then silently ignored.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (addStatusBarPadding) {
            setViewMargins(contentView, 0, ScreenBarUtils.INSTANCE.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    protected void readArguments(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        fullScreen = intent.getBooleanExtra("full_screen", false);
        useFeedback = intent.getBooleanExtra("usefeedback", false);
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        webUrl = intent.getStringExtra("yyweburl");
        webData = intent.getStringExtra("yywebdata");
        showWebTitle = intent.getBooleanExtra("show_web_title", true);
        addStatusBarPadding = intent.getBooleanExtra("add_status_bar_hright", false);
        homeBaseUrl = intent.getStringExtra("web_home_base_url");
        // Saved state wins only when it holds a non-empty style; otherwise the Intent value is
        // used, and if that is empty too the style becomes "history".
        if (savedInstanceState != null && !FP.isEmpty(savedInstanceState.getString("web_page_back_style"))) {
            pageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            pageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        if (FP.isEmpty(pageBackStyle)) {
            pageBackStyle = "history";
        }
        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
         webViewFeature = intent.getIntExtra("webviewFeature", 1);
        webTitle = intent.getStringExtra("yywebtitle");
        // 优先从保存的状态中恢复disable的信息
        disableRefreshParam = savedInstanceState == null ? intent.getStringExtra("disableRefresh") : savedInstanceState.getString("disableRefresh");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The fragment must exist before it is linked on the next line; setupViews also returns
        // early while it is null.
        setupWebFragment(savedInstanceState, webUrl, webData, new WebApiHandler(webViewFeature));
        webFragment.setIJsSupportWebApi(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        if (!showWebTitle) return;
        int textColorId = getResources().getColor(ResourceIds.color.white);
        if (useFeedback) {
            textColorId = getResources().getColor(ResourceIds.color.white);
        }
        setupTitle(fullScreen, !fromBindPhone, backClickListener, webTitle, textColorId, -1);
    }

    @Override
    protected void setupViews() {
        if (webFragment == null) {
            return;
        }
        // FP.isEqual compares the stored flag with the literal, so any other value or null leaves
        // pull-to-refresh as the fragment set it.
        if (FP.isEqual(disableRefreshParam, "disableRefresh")) {
            webFragment.setEnablePullRefresh(false);
        }

        if (titleFragment != null) {
            titleFragment.setCloseListener(this::onCloseClicked);
        }

        webFragment.setWebViewUIClient(new IWebViewUIClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Each new page clears overrides made through setNavigationBar on the previous
                // page: back is enabled, uses the default listener and is shown, and the hardware
                // key is no longer forwarded to JS.
                if (titleFragment != null) {
                    titleFragment.setBackBtnEnableState(true);
                    titleFragment.setBackListener(backClickListener);
                }
                showBackBtn();
                backButtonEnabled = true;
                backButtonId = 0;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && title.startsWith("http")) {
                    // 有些网页的title是网址，屏蔽这种情况
                    return;
                }

                if (titleFragment != null && usePageTitle) {
                    titleFragment.setTitleText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a home URL, the close button shows only when the WebView already has a
                // page to go back to. Returning false lets the WebView load the URL itself.
                if (titleFragment != null && TextUtils.isEmpty(homeBaseUrl)) {
                    titleFragment.setCloseBtnState(view.canGoBack() ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });
    }

    private void onCloseClicked(final View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeats from a held key go to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!backButtonEnabled) {
                // Sends the press to JS as a quoted JSON string, e.g. backButtonId 7 gives
                // '{"id":7}'. With no callback the event falls through to super.
                if (jsCallback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", backButtonId);
                    jsCallback.invokeCallback("'" + GsonUtil.toJson(map) + "'");
                    return false;
                }
            } else {
                if (!TextUtils.isEmpty(homeBaseUrl)) {
                    WebBackForwardList list = this.webFragment.getWebView().copyBackForwardList();
                    int size = list.getSize();
                    if (size >= 0) {
                        WebHistoryItem item = list.getCurrentItem();
                        if (item != null) {
                            String cur = item.getOriginalUrl();
                            Logger2.d("JsSupportWebActivity", "onKeyDown cur = " + cur + "\n\r,mHomeBaseUrl = " + homeBaseUrl);
                            if (cur.startsWith(homeBaseUrl)) {
                                finish();
                                return false;
                            }
                        }
                    }
                }
                // Only the "history" style steps back in the WebView; otherwise super decides.
                if ("history".equals(pageBackStyle) && this.webFragment.getWebView().canGoBack()) {
                    this.webFragment.getWebView().goBack();
                    return false;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onBackClicked(final View view) {
        LogWrapper.d("JsSupportWebActivity", "finishActivityListener clicked");
        if (!goBackInHistory()) {
            finish();
        }
    }

    /**
     * Returns true only when it moved the WebView back one page; false tells the caller to leave.
     * At a page under homeBaseUrl it returns false instead of finishing, and a null style counts
     * as not "history".
     */
    private boolean goBackInHistory() {
        LogWrapper.d("JsSupportWebActivity", "站点默认回退方式  mPageDefBackStyle:" + pageBackStyle);
        if (pageBackStyle != null && pageBackStyle.equals("history")) {
            if (webFragment != null) {
                if (!TextUtils.isEmpty(homeBaseUrl)) {
                    WebBackForwardList list = this.webFragment.getWebView().copyBackForwardList();
                    int size = list.getSize();
                    if (size >= 0) {
                        WebHistoryItem item = list.getCurrentItem();
                        if (item != null) {
                            String cur = item.getOriginalUrl();
                            Logger2.d("JsSupportWebActivity", "onBackPressedHandler cur = " + cur + "\n\r,mHomeBaseUrl = " + homeBaseUrl);
                            if (cur.startsWith(homeBaseUrl)) {
                                return false;
                            }
                        }
                    }
                }
                if (this.webFragment.getWebView().canGoBack()) {
                    this.webFragment.getWebView().goBack();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Text-only right button whose click finishes the activity; used only by the delayed
     * bind-phone setup.
     */
    private void showSkipItem() {
        if (titleFragment != null) {
            TitleBarItem titleItem = new TitleBarItem();
            titleItem.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleItem.text = "跳过";
            titleFragment.setRightButton(titleItem, this::onSkipClicked);
        }
    }

    private void onSkipClicked(final View view) {
        finish();
    }

    /**
     * Shared default back listener; parseNavigationBar reinstalls it when leftItem has id 0.
     */
    private View.OnClickListener backClickListener = this::onBackClicked;
    private Runnable delayedSetupTask = this::initNavigationDefaults;

    private void initNavigationDefaults() {
        showSkipItem();
        hideBackBtn();
    }

    @Override
    public void hideBackBtn() {
        // JS bridge calls may arrive off the main thread; such calls are reposted to the UI
        // thread, and the helper repeats the null check there.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(this::doHideBackBtn);
            return;
        }
        if (titleFragment != null) {
            titleFragment.setBackBtnState(View.GONE);
        }
    }

    private void doHideBackBtn() {
        if (titleFragment != null) {
            titleFragment.setBackBtnState(View.GONE);
        }
    }

    @Override
    public void showBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(this::doShowBackBtn);
            return;
        }

        // In the bind-phone flow the back button stays hidden whatever the page asks.
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackBtnState(View.VISIBLE);
        }
    }

    private void doShowBackBtn() {
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackBtnState(View.VISIBLE);
        }
    }

    @Override
    public void setNavigationBarTitle(final String title) {
        // Same thread check as hideBackBtn; the title is captured by the lambda.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> { doSetTitle(title); } );
            return;
        }

        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    private void doSetTitle(final String title) {
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    public void enablePullRefresh(final boolean bEnable) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> { doEnablePullRefresh(bEnable); });
            return;
        }
        webFragment.enablePullRefresh(bEnable);
    }

    private void doEnablePullRefresh(boolean bEnable) {
        if (webFragment != null) {
            webFragment.enablePullRefresh(bEnable);
        }
    }

    @Override
    public void setNavigationBar(final String rsp, final IJsApiModule.IJSCallback callback) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> { doSetNavigationBar(rsp, callback); });
            return;
        }

        parseNavigationBar(rsp, callback);
    }

    private void doSetNavigationBar(String rsp, final IJsApiModule.IJSCallback callback) {
        parseNavigationBar(rsp, callback);
    }

    /**
     * Expects JSON such as
     * {"title":{"title":"T"},"leftItem":{"enabled":"false","hidden":true,"id":3},"rightItem":{...},"androidBackBtn":{"id":5}}.
     * If the root fails to parse, the error is logged and the parts not yet read stay null, so
     * they are skipped below.
     */
    private void parseNavigationBar(String rsp, final IJsApiModule.IJSCallback callback) {
        // Stored first, so even malformed input replaces the callback used by back and left-item
        // clicks.
        this.jsCallback = callback;
        LeftItemInfo leftItemInfo = new LeftItemInfo();
        JSONObject titleObj = null;
        JSONObject leftItem = null;
        JSONObject rightItem = null;
        JSONObject backBtn = null;
        try {
            JSONObject root = new JSONObject(rsp);
            titleObj = root.optJSONObject("title");
            leftItem = root.optJSONObject("leftItem");
            rightItem = root.optJSONObject("rightItem");
            backBtn = root.optJSONObject("androidBackBtn");
            if (backBtn != null) {
                // backButtonId is set here, but backButtonEnabled changes only at the end, after
                // the title fragment check passes.
                backButtonId = backBtn.optInt("id");
            }
        } catch (Exception e) {
            LogWrapper.e("JsSupportWebActivity", "", e);
        }
        if (leftItem != null) {
            try {
                leftItemInfo.enabled = leftItem.optString("enabled");
                leftItemInfo.hidden = leftItem.optBoolean("hidden");
                leftItemInfo.id = leftItem.optInt("id");
                // The full-screen back image gets a listener only while visible: a non-zero id
                // sends clicks to JS, id 0 restores normal back.
                if (backImageView != null && backImageView.getVisibility() == View.VISIBLE) {
                    if (leftItemInfo.id != 0) {
                        backImageView.setOnClickListener(v -> onFullScreenBackClicked(leftItemInfo, v));
                    } else {
                        backImageView.setOnClickListener(backClickListener);
                    }
                }
            } catch (Throwable e) {
                LogWrapper.e("JsSupportWebActivity", "Left Item parse error : ", e);
            }
        }
        // The title bar steps below need an attached fragment; the full-screen image above does
        // not.
        if (titleFragment == null || !titleFragment.isAdded()) {
            return;
        }
        if (titleObj != null) {
            titleFragment.setTitleText(titleObj.optString("title"));
        }
        if (leftItem != null) {
            if (leftItemInfo.enabled != null && leftItemInfo.enabled.equals("false")) {
                titleFragment.setBackBtnEnableState(false);
            } else {
                titleFragment.setBackBtnEnableState(true);
            }
            // For example, id 3 makes taps send '{"id":3}' to JS, while a missing id (0) keeps
            // history back or finish.
            if (leftItemInfo.id != 0) {
                titleFragment.setBackListener(view -> this.onLeftItemClicked(leftItemInfo, view));
            } else {
                titleFragment.setBackListener(backClickListener);
            }

            if (leftItemInfo.hidden) {
                hideBackBtn();
            } else {
                showBackBtn();
            }
        }
        if (rightItem != null) {
            // A single right item from this call, using the same callback.
            addRightButtonDefault(rightItem, callback);
        }
        if (backBtn != null) {
            // A non-zero id intercepts the hardware back key in onKeyDown; id 0 or a missing id
            // turns interception off again.
            if (backButtonId != 0) {
                backButtonEnabled = false;
            } else {
                backButtonEnabled = true;
            }
        }
    }

    /**
     * Sends the left item's id to JS, e.g. '{"id":3}'; does nothing without a callback.
     */
    private void onFullScreenBackClicked(LeftItemInfo leftItemInfo, final View v) {
        LogWrapper.d("JsSupportWebActivity", "FullScreenMode backBtn clicked : call H5 self back");

        if (jsCallback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", leftItemInfo.id);
            jsCallback.invokeCallback("'" + GsonUtil.toJson(map) + "'");
        }
    }


    /**
     * Same payload as the full-screen case, for the title bar back button.
     */
    private void onLeftItemClicked(LeftItemInfo leftItemInfo, final View v) {
        if (jsCallback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", leftItemInfo.id);
            jsCallback.invokeCallback("'" + GsonUtil.toJson(map) + "'");
        }
    }

    @Override
    public void setNavigationRightButton(final String rsp, final IJsApiModule.IJSCallback callback) {
        // Thread check as in setNavigationBar.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> { doSetRightButtons(rsp, callback); });
            return;
        }

        parseRightButtons(rsp, callback);
    }

    private void doSetRightButtons(String rsp, final IJsApiModule.IJSCallback callback) {
        parseRightButtons(rsp, callback);
    }

    /**
     * rightItems may be an array, giving one button per element, or a single object. A missing
     * rightItems key makes JSONObject.get throw, and the catch logs it.
     */
    private void parseRightButtons(String rsp, final IJsApiModule.IJSCallback callback) {
        if (titleFragment == null) {
            return;
        }

        try {
            JSONObject root = new JSONObject(rsp);
            // rightItems可以是数组，也可以是单个对象
            if (root.get("rightItems") == null) {
                return;
            }
            // 22 dp converted to pixels for the current screen density.
            final int size = SizeUtils.dp2px(22.0F);
            if (root.get("rightItems") instanceof JSONArray) {
                JSONArray rightItems = root.optJSONArray("rightItems");
                for (int i = 0; i < rightItems.length(); i++) {
                    JSONObject tmpItem = rightItems.optJSONObject(i);
                    addRightButton(tmpItem, callback, size);
                }
            } else if (root.get("rightItems") instanceof JSONObject) {
                JSONObject item = root.optJSONObject("rightItems");
                addRightButton(item, callback, size);
            }
        } catch (Throwable e) {
            LogWrapper.e("JsSupportWebActivity", "", e);
        }
    }

    /**
     * Maps one item's JSON fields onto a TitleBarItem and hands it to the title fragment with a
     * click handler.
     */
    private void addRightButton(JSONObject tmpItem, final IJsApiModule.IJSCallback callback, final int size) {
        TitleBarItem rightButton = new TitleBarItem();
        String enabled = tmpItem.optString("enabled");
        boolean hidden = tmpItem.optBoolean("hidden");
        String title = tmpItem.optString("title");
        int color = tmpItem.optInt("color");
        int rightBarItemImgStyle = tmpItem.optInt("rightBarItemImgStyle", 0);
        String img = tmpItem.optString("img");
        rightButton.style = tmpItem.optString("style");
        rightButton.text = title;
        rightButton.hidden = hidden;
        rightButton.imageUrl = img;
        // The page sends an RGB int; forcing the alpha byte makes it opaque, e.g. 0x336699 becomes
        // 0xFF336699, and a missing color gives opaque black.
        rightButton.textColor = 0xFF000000 | color;
        rightButton.imageStyle = rightBarItemImgStyle;
        // Only the string "false" disables the button; absent or any other value enables it.
        if (enabled != null && enabled.equals("false")) {
            rightButton.enabled = false;
        } else {
            rightButton.enabled = true;
        }
        titleFragment.setRightButton(rightButton, view -> invokeRightButtonCallback(callback, tmpItem, view));
    }

    /**
     * Returns the whole item JSON to JS inside single quotes. Backslashes are doubled before
     * quotes are escaped, so the added escapes are not doubled again, e.g. {"t":"it's"} becomes
     * '{"t":"it\'s"}'.
     */
    private static void invokeRightButtonCallback(IJsApiModule.IJSCallback callback, JSONObject tmpItem, final View view) {
        if (callback != null) {
            callback.invokeCallback("'" + tmpItem.toString().replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
    }

    private void addRightButtonDefault(JSONObject tmpItem, final IJsApiModule.IJSCallback callback) {
        addRightButton(tmpItem, callback, 0);
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the page goes to the background.
        hideKeyboard();
        super.onPause();
    }

    /**
     * Any failure, including having no focused view, is logged and ignored.
     */
    private void hideKeyboard() {
        try {
            LogWrapper.d("JsSupportWebActivity", "hideInputMethod ");
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogWrapper.d("JsSupportWebActivity", "hideInputMethod error!");
        }
    }

    /**
     * This and the following host-context getters return fixed defaults: 0 for ids, and empty or
     * null for strings.
     */
    @Override
    public String getOwnerName() {
        return "";
    }

    @Override
    public long getOwnerUid() {
        return 0;
    }

    @Override
    public long getChannelId() {
        return 0;
    }

    @Override
    public long getSid() {
        return 0;
    }

    @Override
    public int getGameId() {
        return 0;
    }

    @Override
    public int getMyRole() {
        return 0;
    }

    @Override
    public String getExtendInfo() {
        return null;
    }

    @Override
    public String getBroadcastData() {
        return null;
    }

    @Override
    public String getEntryData() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The arguments are ignored; the fragment's own loading dialog is shown.
     */
    @Override
    public void showProgressDialog(String content, boolean bRes, int progressId) {
        if (webFragment != null) {
            webFragment.showLoadingDialog();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (webFragment != null) {
            webFragment.hideLoading();
        }
    }

    /**
     * This activity is the window, so closing the popup finishes it.
     */
    @Override
    public void closePopupWebViewWindow() {
        finish();
    }

    @Override
    public String getPKData() {
        return null;
    }

    /**
     * This and the later PK, noble, pay and popup hooks are empty here.
     */
    @Override
    public void closePKWebView() {

    }

    @Override
    public void hideNobleRightButtonMore() {
    }

    @Override
    public void onShortCutPayDialog(String rsp, IJsApiModule.IJSCallback callback) {

    }

    @Override
    public void setNavigationBarAppearance(String json, IJsApiModule.IJSCallback callback) {
        // Noop
    }

    @Override
    public void setTitleWithBackground(String rsp, final IJsApiModule.IJSCallback callback) {
        // Noop
    }

    @Override
    public void showNobleRightButtonMore() {
    }

    @Override
    public void showPKRank(String s) {

    }

    @Override
    public void showPopupWebViewWindow(String url, boolean partnerWeb) {
    }
}
