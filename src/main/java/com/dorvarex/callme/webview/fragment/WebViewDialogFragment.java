/*
 * Shows a web page in a bottom-anchored dialog by hosting a WebViewFragment that is never added to
 * a FragmentManager. The dialog fragment builds that inner fragment in onAttach from its arguments
 * and forwards each lifecycle callback to it by hand. It also serves the page-facing navigation
 * API: calls that set the title, left item, right buttons, back-button visibility or
 * pull-to-refresh may arrive off the main thread, so they are re-posted to the UI thread and
 * applied to the inner fragment's title view. Taps on page-defined buttons go back to the page
 * through an IJSCallback, and back presses walk the WebView history before the dialog closes. The
 * inner fragment reference is the shared state; onDetach clears it, so most methods check it for
 * null.
 */
package com.dorvarex.callme.webview.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.ResourceIds;
import com.dorvarex.callme.webview.helper.GsonUtil;
import com.dorvarex.callme.webview.title.CommonTitleView;
import com.dorvarex.callme.webview.title.TitleBarItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.common.SizeUtils;

/**
 * Needs an arguments Bundle before it is attached, because onAttach reads url, feature, height and
 * showNavigationBar from it without a null check.
 */
public class WebViewDialogFragment extends DialogFragment implements IJsSupportWebApi {

    private long ownerUid;

    private long sid;

    private String ownerName;

    protected String pageDefBackStyle;

    /**
     * Taken from the "height" argument, which reads as 0 when absent. It is applied to the root
     * view in onResume only when the navigation bar is hidden.
     */
    private int height = 0;

    /**
     * onAttach overwrites this with Bundle.getBoolean, which returns false when the key is
     * missing, so the true default only holds until attach.
     */
    private boolean showNavigationBar = true;

    private ImageView leftItemView;

    // cleared when the page sends an androidBackBtn with a non-zero id
    private boolean backBtnEnabled = true;
    /**
     * Set while the JSON is parsed, even when the title view is not attached, whereas
     * backBtnEnabled only changes when the title view is attached.
     */
    private int androidBackBtnId = 0;

    /**
     * Parsed copy of the page's leftItem section. Each setNavigationBar call builds a new one, and
     * the click lambdas capture it, so a listener reports the id from the call that installed it.
     */
    class LeftItem {
        String enabled = null;
        boolean hidden = false;
        int id = 0;
    }

    /**
     * Adds a right-side button with id -2 that dismisses the dialog, then hides the back button.
     * Before the inner fragment exists, both steps do nothing: one returns quietly and the other
     * only logs.
     */
    private void setupDefaultNavigation() {
        addSkipButton();
        hideBackBtn();
    }

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Passed to the inner fragment only when onAttach creates it, so it must be in place before
     * attach to take effect.
     */
    private IWebViewUIClient uiClient;

    private Runnable setupRunnable = () -> setupDefaultNavigation();

    private void addSkipButton() {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            return;
        }
        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        TitleBarItem rightBtn = new TitleBarItem();
        rightBtn.id = -2;
        rightBtn.text = "跳过";
        // If there is no title view, the skip button is not added at all.
        if (commonTitleView != null) {
            commonTitleView.setRightButton(rightBtn, view -> {
                WebViewDialogFragment.this.dismissFromTitle(view);
            });
        }
    }

    private void dismissFromTitle(View view) {
        dismiss();
    }

    private DialogBuilder dialogBuilder;

    private IJsApiModule.IJSCallback jsCallback;

    /**
     * Default back handler shared by the title bar and the left item: it goes back in web history
     * if possible and otherwise dismisses.
     */
    private View.OnClickListener backClickListener = view -> onFinishActivityClicked(view);

    public WebViewDialogFragment() {

    }

    /**
     * Registers this object as the page API before forwarding onCreate, so the inner fragment can
     * already reach it during its own creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.setIJsSupportWebApi(this);
            webViewFragment.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The outside listener runs after the framework's dismiss handling, and only if one was
        // set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialogBuilder != null) {
            return dialogBuilder.onCreateDialog();
        }
        Dialog dialog = new Dialog(getActivity(), ResourceIds.style.GrowWebviewDialog) {
            // The back key first tries to go back in web history, and only closes the dialog when
            // there is nothing to go back to.
            @Override
            public void onBackPressed() {
                KLog.i("WebViewDialogFragment", "onBackPressed");
                if (goBackInWebView()) {
                    return;
                }
                super.onBackPressed();
            }
        };
        // Must be requested before the dialog gets its content view, which the DialogFragment sets
        // later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setDimAmount(0.2f);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity with full width makes the dialog a sheet along the bottom edge; the
        // height comes from the content, or from onResume when the bar is hidden.
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.getAttributes().windowAnimations = ResourceIds.style.WebviewDialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return webViewFragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webViewFragment.onViewCreated(view, savedInstanceState);
        // Wires the back button before the page sends any leftItem; a later setNavigationBar may
        // replace this listener.
        webViewFragment.getTitleView().setBackListener(backClickListener);
        if (showNavigationBar) {
            webViewFragment.getTitleView().setVisibility(View.VISIBLE);
        } else {
            webViewFragment.getTitleView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webViewFragment != null) {
            webViewFragment.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webViewFragment != null) {
            webViewFragment.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewFragment != null) {
            webViewFragment.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webViewFragment != null) {
            webViewFragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume. For example, a "height" argument of 600 sets the root
        // layout height to 600; a missing argument gives 0.
        if (!showNavigationBar) {
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            layoutParams.height = height;
            getView().setLayoutParams(layoutParams);
        }
        if (webViewFragment != null) {
            webViewFragment.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webViewFragment != null) {
            webViewFragment.onDestroyView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds the inner fragment only once per attach. After onDetach clears it, a new attach
        // rebuilds it from the same arguments ("url" defaults to "", "feature" to 0), so earlier
        // page state is not kept.
        if (this.webViewFragment == null) {
            Bundle bundle = getArguments();
            String historyLogin = bundle.getString("url", "");
            int feature = bundle.getInt("feature");
            height = bundle.getInt("height");
            showNavigationBar = bundle.getBoolean("showNavigationBar");
            this.webViewFragment = WebViewFragment.newInstanceWithFeature(historyLogin, feature);
            this.webViewFragment.onAttach(context);
            this.webViewFragment.setWebViewUIClient(uiClient);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Order matters: unhook the page API, detach, drop the UI client, then clear the field so
        // later callbacks and posted runnables see null.
        if (this.webViewFragment != null) {
            this.webViewFragment.setIJsSupportWebApi(null);
            this.webViewFragment.onDetach();
            this.webViewFragment.setWebViewUIClient(null);
            this.webViewFragment = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.onInflate(context, attrs, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webViewFragment != null) {
            webViewFragment.onStart();
        }
    }

    @Override
    public void setNavigationBar(String data, IJsApiModule.IJSCallback onJSCallback) {
        // Compares the calling thread with the main looper's thread. An off-thread call needs
        // getActivity() to be non-null so it can post.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(() -> setNavigationBarOnUiThread(data, onJSCallback));
            return;
        }
        setNavigationBarInner(data, onJSCallback);
    }

    private void setNavigationBarOnUiThread(String data, IJsApiModule.IJSCallback onJSCallback) {
        setNavigationBarInner(data, onJSCallback);
    }

    private void onFinishActivityClicked(View view) {
        KLog.i("WebViewDialogFragment", "finishActivityListener clicked");
        if (goBackInWebView()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Returns true only when it actually navigated back. An empty style is stored as "history", so
     * later calls see it. Any other style always returns false, which makes callers dismiss.
     */
    private boolean goBackInWebView() {
        KLog.i("WebViewDialogFragment", "站点默认回退方式  mPageDefBackStyle:" + pageDefBackStyle);
        if (FP.empty(pageDefBackStyle)) {
            pageDefBackStyle = "history";
        }

        boolean hasGoBack = false;
        if (pageDefBackStyle != null && pageDefBackStyle.equals("history")) {
            if (webViewFragment != null && webViewFragment.getWebView().canGoBack()) {
                hasGoBack = true;
                webViewFragment.getWebView().goBack();
            }
        }
        return hasGoBack;
    }

    /**
     * Expects a JSON object with optional "title", "leftItem", "rightItem" and "androidBackBtn"
     * sections; a missing section leaves the matching UI as it is.
     */
    private void setNavigationBarInner(String data, IJsApiModule.IJSCallback onJSCallback) {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "mWebViewFragment is null");
            return;
        }

        // Stored before parsing, so even malformed data replaces the callback that left-item taps
        // later use.
        this.jsCallback = onJSCallback;

        JSONObject title = null;
        JSONObject leftItemObj = null;
        JSONObject rightItem = null;
        JSONObject androidBackBtn = null;

        LeftItem leftItem = new LeftItem();

        try {
            // If data is not a JSON object, the constructor throws, every section stays null, and
            // nothing below changes except the stored callback.
            JSONObject root = new JSONObject(data);
            title = root.optJSONObject("title");
            leftItemObj = root.optJSONObject("leftItem");
            rightItem = root.optJSONObject("rightItem");
            androidBackBtn = root.optJSONObject("androidBackBtn");
            if (androidBackBtn != null) {
                androidBackBtnId = androidBackBtn.optInt("id");
            }
        } catch (Exception e) {
            KLog.e("WebViewDialogFragment", "", e, new Object[0]);
        }

        if (leftItemObj != null) {
            try {
                // optString gives "" for a missing key and "false" for both JSON false and the
                // string "false", so either form disables the button below.
                leftItem.enabled = leftItemObj.optString("enabled");
                leftItem.hidden = leftItemObj.optBoolean("hidden");
                leftItem.id = leftItemObj.optInt("id");

                // leftItemView is only rewired while it is visible; a hidden view keeps its old
                // listener.
                if (leftItemView != null && leftItemView.getVisibility() == View.VISIBLE) {
                    if (leftItem.id != 0) {
                        leftItemView.setOnClickListener(view -> WebViewDialogFragment.this.onFullScreenBackClicked(leftItem, view));
                    } else {
                        leftItemView.setOnClickListener(backClickListener);
                    }
                }
            } catch (Throwable te) {
                KLog.e("WebViewDialogFragment", "Left Item parse error : ", te, new Object[0]);
            }
        }

        CommonTitleView commonTitleView = webViewFragment.getTitleView();

        // UI changes are made only when the title view is attached to a window; otherwise the
        // request is dropped apart from the callback and androidBackBtnId.
        if (commonTitleView != null && commonTitleView.isAttachedToWindow()) {
            if (title != null) {
                String titleStr = title.optString("title");
                commonTitleView.setTitleText(titleStr);
            }
            if (leftItemObj != null) {
                // For example, {"enabled":false} disables the back button, while a missing key
                // (read as "") or "true" enables it.
                if (leftItem.enabled != null && leftItem.enabled.equals("false")) {
                    commonTitleView.setBackBtnEnableState(false);
                } else {
                    commonTitleView.setBackBtnEnableState(true);
                }
                // A non-zero id sends the tap to the page with that id; id 0 or a missing id
                // restores the default history-then-dismiss behaviour.
                if (leftItem.id != 0) {
                    commonTitleView.setBackListener(view -> WebViewDialogFragment.this.onLeftItemClicked(leftItem, view));
                } else {
                    commonTitleView.setBackListener(backClickListener);
                }
                if (leftItem.hidden) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }

            if (rightItem != null) {
                addRightItem(rightItem, onJSCallback);
            }

            if (androidBackBtn != null) {
                // For example, {"androidBackBtn":{"id":5}} clears backBtnEnabled, while {"id":0}
                // or no id sets it again.
                if (androidBackBtnId != 0) {
                    backBtnEnabled = false;
                } else {
                    backBtnEnabled = true;
                }
            }
        }
    }

    /**
     * Uses the jsCallback field, the callback from the most recent setNavigationBar, rather than
     * the one present when the listener was installed. The payload for id 3 is '{"id":3}', wrapped
     * in single quotes.
     */
    private void onFullScreenBackClicked(LeftItem leftItem, View view) {
        KLog.i("WebViewDialogFragment", "FullScreenMode backBtn clicked : call H5 self back");
        if (this.jsCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", leftItem.id);
            jsCallback.invokeCallback("'" + GsonUtil.toJson(params) + "'");
        }
    }

    private void onLeftItemClicked(LeftItem leftItem, View view) {
        if (this.jsCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", leftItem.id);
            jsCallback.invokeCallback("'" + GsonUtil.toJson(params) + "'");
        }
    }

    @Override
    public void setNavigationRightButton(String data, IJsApiModule.IJSCallback onJSCallback) {
        // Same thread handoff as setNavigationBar: off-thread calls run again on the UI thread
        // through the activity.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(() -> setNavigationRightButtonOnUiThread(data, onJSCallback));
            return;
        }
        setNavigationRightButtonInner(data, onJSCallback);
    }

    private void setNavigationRightButtonOnUiThread(String data, IJsApiModule.IJSCallback onJSCallback) {
        setNavigationRightButtonInner(data, onJSCallback);
    }

    private void setNavigationRightButtonInner(String data, IJsApiModule.IJSCallback onJSCallback) {

        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null || webViewFragment.getTitleView() == null) {
            KLog.i("WebViewDialogFragment", "setNavigationRightButtonInner mWebViewFragment is null");
            return;
        }

        // "rightItems" may be an array or a single object. A missing key makes get throw, which is
        // caught and logged, and values of any other type are ignored.
        try {
            JSONObject root = new JSONObject(data);
            if (root.get("rightItems") == null) {
                return;
            }
            if (root.get("rightItems") instanceof JSONArray) {
                JSONArray rightItems = root.optJSONArray("rightItems");
                // Items are added in array order, one setRightButton call each.
                for (int i = 0; i < rightItems.length(); i++) {
                    addRightBarItem(rightItems.optJSONObject(i), onJSCallback, SizeUtils.dp2px(22f));
                }
            } else if (root.get("rightItems") instanceof JSONObject) {
                addRightBarItem(root.optJSONObject("rightItems"), onJSCallback, SizeUtils.dp2px(22f));
            }

        } catch (Throwable e) {
            KLog.e("WebViewDialogFragment", "", e, new Object[0]);
        }
    }

    /**
     * Missing fields fall back to defaults: strings to "", hidden to false, color to 0 and
     * rightBarItemImgStyle to 0.
     */
    private void addRightBarItem(JSONObject rightItemObject, IJsApiModule.IJSCallback onJSCallback, int right) {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            return;
        }
        TitleBarItem titleBarItem = new TitleBarItem();
        String enabled = rightItemObject.optString("enabled");
        boolean hidden = rightItemObject.optBoolean("hidden");
        String title = rightItemObject.optString("title");
        int color = rightItemObject.optInt("color");
        int imgStyle = rightItemObject.optInt("rightBarItemImgStyle", 0);
        String img = rightItemObject.optString("img");
        String style = rightItemObject.optString("style");

        titleBarItem.style = style;
        titleBarItem.text = title;
        titleBarItem.hidden = hidden;
        titleBarItem.imageUrl = img;
        // Forces full alpha. For example, color 0x336699 becomes 0xFF336699, and a missing color
        // (0) becomes opaque black 0xFF000000.
        titleBarItem.textColor = 0xFF000000 | color;
        titleBarItem.imageStyle = imgStyle;
        // Only an explicit "false" (string or JSON boolean) disables the item; anything else,
        // including absent, enables it.
        if (enabled != null && enabled.equals("false")) {
            titleBarItem.enabled = false;
        } else {
            titleBarItem.enabled = true;
        }

        // The listener captures this call's callback and item object, so each button reports its
        // own JSON.
        webViewFragment.getTitleView().setRightButton(titleBarItem, view -> onRightBarItemClicked(onJSCallback, rightItemObject, view));
    }

    private static void onRightBarItemClicked(IJsApiModule.IJSCallback onJSCallback, JSONObject rightItemObject, View view) {
        if (onJSCallback != null) {
            // Sends the item's JSON inside a single-quoted string. Backslashes are doubled first,
            // then quotes are escaped; in the other order the backslash added before a quote would
            // itself be doubled. For example, it's becomes it\'s.
            onJSCallback.invokeCallback("'" + rightItemObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
    }

    private void addRightItem(JSONObject rightItemObject, IJsApiModule.IJSCallback onJSCallback) {
        // Single "rightItem" from setNavigationBar, handled the same way as one entry of
        // "rightItems".
        addRightBarItem(rightItemObject, onJSCallback, 0);
    }

    private WebViewFragment webViewFragment;

    @Override
    public void hideBackBtn() {
        // On the main thread it acts directly. Otherwise it posts hideBackBtnInner, which repeats
        // the null checks because the inner fragment may be gone by the time the post runs.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(this::hideBackBtnInner);
            return;
        }

        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "hideBackBtn aaaa mWebViewFragment is null");
            return;
        }

        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setBackBtnState(View.GONE);
        }
    }

    private void hideBackBtnInner() {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "hideBackBtn mWebViewFragment is null");
            return;
        }

        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setBackBtnState(View.GONE);
        }
    }

    @Override
    public void showBackBtn() {
        // Mirrors hideBackBtn with VISIBLE, including the repeated null checks in the posted path.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(this::showBackBtnInner);
            return;
        }

        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "showBackBtn aaaa mWebViewFragment is null");
            return;
        }
        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setBackBtnState(View.VISIBLE);
        }
    }

    private void showBackBtnInner() {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "showBackBtn mWebViewFragment is null");
            return;
        }
        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setBackBtnState(View.VISIBLE);
        }
    }

    @Override
    public void setNavigationBarTitle(String title) {
        // Off-thread calls post the inner variant; on the main thread the title is set directly
        // when the inner fragment and its title view exist.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(() -> setNavigationBarTitleInner(title));
            return;
        }

        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "setNavigationBarTitle aaaa mWebViewFragment is null");
            return;
        }
        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setTitleText(title);
        }
    }

    private void setNavigationBarTitleInner(String title) {
        WebViewFragment webViewFragment = this.webViewFragment;
        if (webViewFragment == null) {
            KLog.i("WebViewDialogFragment", "setNavigationBarTitle  mWebViewFragment is null");
            return;
        }
        CommonTitleView commonTitleView = webViewFragment.getTitleView();
        if (commonTitleView != null) {
            commonTitleView.setTitleText(title);
        }
    }

    @Override
    public void enablePullRefresh(boolean scrollToRefresh) {
        // Forwards the flag to the inner fragment on the UI thread; it does nothing once onDetach
        // has cleared the field.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            //非UI线程post到UI线程
            getActivity().runOnUiThread(() -> enablePullRefreshInner(scrollToRefresh));
            return;
        }

        if (webViewFragment != null) {
            webViewFragment.enablePullRefresh(scrollToRefresh);
        }
    }

    private void enablePullRefreshInner(boolean scrollToRefresh) {
        if (webViewFragment != null) {
            webViewFragment.enablePullRefresh(scrollToRefresh);
        }
    }

    @Override
    public void showPopupWebViewWindow(String view, boolean scrollToRefresh) {

    }

    @Override
    public long getOwnerUid() {
        return ownerUid;
    }

    @Override
    public long getSid() {
        return sid;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public void closePopupWebViewWindow() {
        // Allows state loss, so the page can close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void showProgressDialog(String message, boolean lightTheme, int hideLoadWeb) {
        // Message, theme and hideLoadWeb are ignored; only the inner fragment's own loading
        // indicator is shown.
        if (webViewFragment != null) {
            webViewFragment.showLoadingDialog();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (webViewFragment != null) {
            webViewFragment.hideLoading();
        }
    }

    @Override
    public void showPKRank(String pkRankData) {
    }

    @Override
    public void closePKWebView() {
    }

    @Override
    public void setTitleWithBackground(String data, IJsApiModule.IJSCallback onJSCallback) {
    }

    @Override
    public void onShortCutPayDialog(String data, IJsApiModule.IJSCallback onJSCallback) {
    }

    @Override
    public void showNobleRightButtonMore() {
    }

    @Override
    public void hideNobleRightButtonMore() {
    }

    @Override
    public void setNavigationBarAppearance(String data, IJsApiModule.IJSCallback onJSCallback) {
    }

    @Override
    public String getPKData() {
        return null;
    }

    @Override
    public int getGameId() {
        return 0;
    }

    @Override
    public String getBroadcastData() {
        return null;
    }

    @Override
    public int getMyRole() {
        return 0;
    }

    @Override
    public long getChannelId() {
        return 0;
    }

    @Override
    public String getExtendInfo() {
        return null;
    }

    @Override
    public String getEntryData() {
        return null;
    }

    /**
     * Supplies a replacement dialog. When set, onCreateDialog returns it instead of building the
     * bottom sheet.
     */
    public interface DialogBuilder {
        Dialog onCreateDialog();
    }
}
