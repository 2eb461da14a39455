/*
 * Hosts a pull-to-refresh WebView inside a fragment. The factory methods pack the URL, inline HTML
 * and a feature bit mask into the arguments, and the URL gets common parameters and an HTTPS
 * upgrade. onCreateView inflates the layout and applies the mask. onActivityCreated then
 * configures settings, the JS bridge and both clients, and onResume loads the page. currentUrl is
 * shared state: explicit loads, navigation callbacks and restored state all write it, and refresh,
 * result handling and renderer recovery all reload from it. Activity results are turned into
 * base64 image JSON on a scheduler thread, then posted to the main thread and handed to page
 * script through javascript: URLs.
 */
package com.dorvarex.callme.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.commonresource.dialog.NormalDialog;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.callme.framework.util.PathHolder;
import com.dorvarex.callme.framework.util.HttpsUrlUtil;
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog;
import com.dorvarex.callme.framework.widget.pulltorefresh.PullToRefreshBase;
import com.dorvarex.callme.laboratory.ILaboratoryService;
import com.dorvarex.callme.webview.ResourceIds;
import com.dorvarex.callme.webview.WebViewUrlCommonParams;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewFragment;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebApiHandler;
import com.dorvarex.callme.webview.helper.ImageBase64Encoder;
import com.dorvarex.callme.webview.helper.TaskScheduler;
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry;
import com.dorvarex.callme.webview.jsapi.JsBridge;
import com.dorvarex.callme.webview.title.CommonTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.core.axis.AxisServiceHolder;
import tv.athena.klog.api.LogWrapper;
import tv.athena.util.AppContext;
import tv.athena.util.FP;
import tv.athena.util.NetworkUtil;

/**
 * WebView容器
 */
public class WebViewFragment extends Fragment implements IWebViewFragment {
    private static final String TAG = "WebViewFragment";
    /**
     * Last URL known to be loading or loaded. onResume compares against it, and pull refresh,
     * request code 7100 and renderer recovery reload it.
     */
    private String currentUrl;
    private WebView webView;
    /**
     * Replaced by a new instance in onRenderProcessGone, so code must read this field each time
     * rather than hold on to an earlier view.
     */
    private PullToRefreshWebView refreshView;
    /**
     * Captured in onCreate. Holds load_url, load_data and web_view_feature, and optionally
     * request_header.
     */
    private Bundle arguments;
    private View rootView;
    /**
     * Read only when the view is created and when state is saved. enablePullRefresh changes the
     * live view's mode without touching it.
     */
    private boolean pullRefreshEnabled = false;
    private boolean sslAllowed = false;
    /**
     * A listener given through setDownloadListener wins. Otherwise setupDownloadListener builds a
     * default one the first time a page finishes.
     */
    private DownloadListener downloadListener;
    /**
     * Stored by onShowFileChooser and answered when a result with request code 2001 arrives.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    /** 保存配置后的JsBridge对象，用于释放 **/
    private JsBridge jsBridge;
    /**
     * Passed into the JsBridge constructor, so it has to be set before onActivityCreated runs
     * initJsBridge.
     */
    private IJsSupportWebApi jsSupportApi;
    private View dragView;
    /** 是否开启网页loading **/
    private boolean loadingEnabled = true;
    /** 主线程handler **/
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 标题栏 **/
    private CommonTitleView titleView;
    /** 下拉刷新监听器 **/
    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<WebView> refreshView) {
            // With no network the spinner is closed after 500 ms instead of loading, so the
            // indicator does not stay stuck.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                new Handler().postDelayed(this::completeRefresh, 500L);
                return;
            }
            // The download listener is cleared for the reload and attached again in
            // onPageFinished.
            if (webView != null) {
                webView.setDownloadListener(null);
            }

            // Reloads currentUrl. If no URL has been recorded yet, loadUrl shows the empty-URL
            // toast instead. loadUrlInternal turns a load of the already shown URL into reload().
            loadUrl(getCurrentUrl());
        }

        // Reads the outer field at call time, so it targets the view that exists after any
        // renderer replacement.
        private void completeRefresh() {
            WebViewFragment.this.refreshView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };
    /**
     * Holds the bit mask from the arguments. applyWebViewFeature tests single bits (1, 2, 4, 8,
     * 16, 32 and 64) against it.
     */
    private final WebApiHandler webViewFeature = new WebApiHandler();
    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;
    /**
     * Optional. It gets title and page start/finish events, and the first say on whether a URL is
     * overridden.
     */
    private IWebViewUIClient uiClient;

    /**
     * @param url         webView 的url
     * @param requestData 请求的data
     * @param feature     webView 的feature
     */
    public static WebViewFragment newInstance(String url, String requestData, WebApiHandler feature) {
        // Common query parameters are added before the HTTPS upgrade, so both apply to the stored
        // URL.
        url = WebViewUrlCommonParams.buildWebViewUrl(url);
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundleParam = new Bundle();
        bundleParam.putString("load_url", HttpsUrlUtil.upgradeToHttps(url));
        // When non-empty, this makes onResume render the string as HTML and skip load_url
        // entirely.
        bundleParam.putString("load_data", requestData);
        // 相应feature存储到bundle中
        bundleParam.putInt("web_view_feature", feature.getFeatures());
        fragment.setArguments(bundleParam);

        return fragment;
    }


    /**
     * 根据url和feature创建
     *
     * @param url       webView 的url
     * @param mFeatrues webView 的feature
     */
    public static WebViewFragment newInstanceWithFeature(String url,
                                                         int mFeatrues) {

        // Same as newInstance, but takes the raw mask and stores no HTML data.
        url = WebViewUrlCommonParams.buildWebViewUrl(url);
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundleParam = new Bundle();

        bundleParam.putString("load_url", HttpsUrlUtil.upgradeToHttps(url));
        bundleParam.putInt("web_view_feature", mFeatrues);
        fragment.setArguments(bundleParam);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fragment driven by hand (WebViewDialogFragment) has no host, and the fragment
        // library's own create needs one for the child fragments.
        if (getHost() != null) {
            super.onCreate(savedInstanceState);
        }
        // Read here even when super is skipped, because onCreateView and onResume read from it.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View container_view = inflater.inflate(ResourceIds.layout.webview_fragment_extend_mn_web, container, false);
        // A WebView left from an earlier view is destroyed before the field is overwritten with
        // the new one.
        if (null != webView) {
            webView.destroy();
        }

        titleView = container_view.findViewById(ResourceIds.id.commonTitleView);
        dragView = container_view.findViewById(ResourceIds.id.webview_drag);

        refreshView = container_view.findViewById(ResourceIds.id.ptr_webview);
        refreshView.setOnRefreshListener(refreshListener);
        // The WebView is the refresh view's child, not a separate view in the layout.
        webView = refreshView.getRefreshableView();

        // Remote debugging is a process-wide WebView switch, so the last fragment to create its
        // view decides it for every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(shouldEnableWebDebugging());

        // 获取bundle 中的feature 设置
        int features = arguments.getInt("web_view_feature");
        // A missing key reads as 0 and leaves webViewFeature as it was.
        if (features != 0) {
            webViewFeature.setFeatures(features);
        }

        //默认设置无下拉刷新
        if (!pullRefreshEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Kept so that onDestroyView can detach it from whatever parent holds it.
        this.rootView = container_view;

        return container_view;
    }

    /**
     * True only when the app-level flag is on, the laboratory service is registered, and that
     * service reports WebView debugging as opened.
     */
    private boolean shouldEnableWebDebugging() {
        if (!AppConfig2.enabled) {
            return false;
        }

        final ILaboratoryService laboratoryService =
                AxisServiceHolder.INSTANCE.getService(ILaboratoryService.class);
        if (laboratoryService == null) {
            return false;
        }

        return laboratoryService.isWebViewDebugOpen(AppConfig2.INSTANCE.getAppContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores what onSaveInstanceState wrote. A missing pull flag defaults to true here,
        // unlike the field's default of false.
        if (null != savedInstanceState) {
            currentUrl = HttpsUrlUtil.upgradeToHttps(savedInstanceState.getString("current_url"));
            pullRefreshEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
            if (!pullRefreshEnabled) {
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        // Order matters. Features set loadingEnabled and the JS switch before the bridge and
        // clients are attached, and loadingEnabled only has its final value after this call.
        applyWebViewFeature();

        initJsBridge();

        setupWebViewClient();
        setupChromeClient();

        // loadingEnabled comes from feature bit 32, applied just above.
        if (loadingEnabled) {
            showLoadingDialog();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        webView.onResume();
        super.onResume();

        // Inline HTML takes precedence. It is loaded once, while the WebView has no URL yet, and
        // the URL path is then skipped on every resume.
        String data = arguments.getString("load_data");
        if (!FP.isEmpty(data)) {
            if (webView.getUrl() == null) {
                loadHtmlData(data);
            }
            return;
        }

        // url is currentUrl when set, else load_url, and is compared against currentUrl. So a load
        // happens only while currentUrl is null. For example, the first resume with load_url given
        // loads it, while a resume after pages have set currentUrl returns here.
        String url = getCurrentUrl() != null ? getCurrentUrl() : arguments.getString("load_url");
        if (url.equals(currentUrl)) {
            return;
        }

        // Extra headers are used only when the key is present. A present but null or empty map
        // skips loading altogether.
        if (arguments.containsKey("request_header")) {
            HashMap<String, String> headers = (HashMap<String, String>) arguments.getSerializable("request_header");
            if (headers == null || headers.isEmpty()) {
                return;
            }

            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        if (null == webView) {
            return;
        }

        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's actual URL rather than currentUrl, so the page reached by in-page
        // navigation is what gets restored.
        outState.putString("current_url", webView.getUrl());
        outState.putBoolean("WEB_VIEW_PULL", pullRefreshEnabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7100 reloads currentUrl through the normal load path, including the HTTPS
        // upgrade and the reload check.
        if (requestCode == 7100) {
            loadUrl(currentUrl);
            return;
        } else if (requestCode == 7200) {
            if (null != webView) {
                // API 18 and below have no evaluateJavascript, so the call goes through a
                // javascript: URL. Newer versions fall back to that path if evaluation throws.
                if (Build.VERSION.SDK_INT <= 18) {
                    webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        LogWrapper.error(TAG, "", e);
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        } else if (requestCode == 2001 && null != filePathCallback) {
            // A cancelled or empty result still answers the page with a single null entry, so its
            // chooser callback is not left waiting.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(new Uri[]{result});
        }
        //处理6101-6899请求码的返回
        if (requestCode > 6100 && requestCode < 6900) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            handlePictureResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the root from its parent explicitly, in case the container still holds it after
        // the view is torn down.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a loading dialog that is still showing because the page never finished.
        if (loadingEnabled) {
            hideLoading();
        }
        if (refreshView != null) {
            refreshView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<WebView>) null);
        }
        if (webView != null) {
            // Removes the activity interface that applyWebViewFeature registers when bit 1 is set.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("YYClient");
            }
            webView.setDownloadListener(null);
            // The WebView is taken out of the hierarchy before destroy() is called.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            // Bridge release and destroy share one guard. An exception in release also skips
            // destroy, but webView is still cleared below.
            try {
                jsBridge.release();
                webView.destroy();
            } catch (Throwable e) {
                LogWrapper.warn(TAG, "webview destroy error!!!", e);
            }
            // After this, the null checks in loadUrl, onPause and the posted result callbacks all
            // return early.
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 获取WebView
     */
    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setEnablePullRefresh(boolean isEnable) {
        // Takes effect only for a view created after this call. For a live view use
        // enablePullRefresh.
        pullRefreshEnabled = isEnable;
    }

    @Override
    public void setWebViewUIClient(final IWebViewUIClient client) {
        // Can be set at any time, because the clients read the field on each callback.
        uiClient = client;
    }

    @Override
    public void setDownloadListener(final DownloadListener listener) {
        // To replace the default listener this must be set before the first page finishes, since
        // setupDownloadListener only builds one while the field is null.
        downloadListener = listener;
    }

    @Override
    public void loadUrl(final String url) {
        if (null == webView) {
            return;
        }

        // An empty or null URL shows a toast from the application context instead of loading.
        if (FP.isEmpty(url)) {
            Toast.makeText(AppContext.context, getString(ResourceIds.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        // Every explicit load is upgraded to HTTPS before it reaches the WebView.
        loadUrlInternal(HttpsUrlUtil.upgradeToHttps(url));
    }

    @Override
    public void loadUrl(final String url, HashMap<String, String> extraHeaders) {
        if (null == webView) {
            return;
        }

        if (FP.isEmpty(url)) {
            // This variant takes the toast context from the activity, so it needs the fragment to
            // be attached.
            Toast.makeText(getActivity().getApplicationContext(), getString(ResourceIds.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        loadUrlWithHeaders(HttpsUrlUtil.upgradeToHttps(url), extraHeaders);
    }

    @Override
    public void loadJavaScript(String code, ValueCallback<String> value) {
        // Falls back to loadUrl(code) if evaluateJavascript throws. That path only runs script
        // when code is a javascript: URL.
        if (webView != null) {
            try {
                webView.evaluateJavascript(code, value);
            } catch (Exception e) {
                LogWrapper.error(TAG, "", e);
                LogWrapper.info(TAG, "switch to call loadUrl");
                webView.loadUrl(code);
            }

        }
    }

    @Override
    public void addJsApiModule(IJsApiModule module) {
        // Only has effect after initJsBridge has run in onActivityCreated; earlier calls are
        // dropped.
        if (jsBridge != null) {
            jsBridge.addModule(module);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(final Object module, final String name) {
        if (webView == null) {
            return;
        }
        // Registers on the current WebView. Page script can see the object after the next page
        // load.
        webView.addJavascriptInterface(module, name);
    }

    @Override
    public void enablePullRefresh(boolean isEnable) {
        // Changes the live view at once. pullRefreshEnabled keeps its earlier value.
        if (isEnable) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportWebApi) {
        this.jsSupportApi = jsSupportWebApi;
    }

    /**
     * Builds a fresh bridge for the current WebView, adds every module in the global registry and
     * exposes the bridge to page script. Renderer recovery calls it again after releasing the old
     * bridge.
     */
    private void initJsBridge() {
        if (webView == null) {
            return;
        }
        jsBridge = new JsBridge(webView, jsSupportApi);

        Map<String, IJsApiModule> sourceModules = JsApiModuleRegistry.INSTANCE.getModules();
        if (sourceModules != null && sourceModules.size() > 0) {
            for (Map.Entry<String, IJsApiModule> entry : sourceModules.entrySet()) {
                jsBridge.addModule(entry.getValue());
            }
        }
        webView.addJavascriptInterface(jsBridge, "AndroidJSInterfaceV2");
    }

    protected void setupChromeClient() {
        if (webView == null) {
            return;
        }
        // Created once and reused. After renderer recovery the same instance is attached to the
        // new WebView, and its callbacks read fields rather than a captured view.
        if (chromeClient == null) {
            chromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(final WebView view, final String title) {
                    if (uiClient != null) {
                        uiClient.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                    // The base implementation launches nothing and returns false. The stored
                    // callback is answered only when a result with request code 2001 arrives.
                    WebViewFragment.this.filePathCallback = filePathCallback;
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            };
        }
        webView.setWebChromeClient(chromeClient);
    }

    protected void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        // Created once and reused across renderer recovery, like the chrome client.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                    // Logs, then defers to the base handler, which cancels the load.
                    LogWrapper.warn(TAG, "onReceivedSslError error=" + error);
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    if (uiClient != null) {
                        uiClient.onPageFinished(view, url);
                    }
                    super.onPageFinished(view, url);
                    if (null != webView) {
                        // Unblocks network images, which every load path blocks before starting.
                        webView.getSettings().setBlockNetworkImage(false);
                    }

                    if (refreshView != null) {
                        refreshView.onRefreshComplete();
                    }

                    // Attaches the download listener after each page finish, matching the clearing
                    // done on pull refresh.
                    setupDownloadListener();
                    if (loadingEnabled) {
                        hideLoading();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    boolean ret = false;
                    if (null != uiClient) {
                        ret = uiClient.shouldOverrideUrlLoading(view, url);

                    }
                    // The UI client's veto comes first. When it consumes the URL, currentUrl is
                    // not updated.
                    if (ret) {
                        return true;
                    }
                    //保存当前的url
                    if (!FP.isEmpty(url) && url.startsWith("http")) {
                        currentUrl = url;
                    }
                    // http(s)链接在当前WebView中加载
                    if (view != null && !FP.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    if (uiClient != null) {
                        uiClient.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);
                    //保存当前url
                    if (null != url && !url.contains("file://")) {
                        currentUrl = url;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    //拦截返回键
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return super.shouldOverrideKeyEvent(view, event);
                    }
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // A WebView whose renderer is gone can't be used again: it is destroyed, and a new
                    // one takes its place
                    PullToRefreshWebView goneView = refreshView;
                    // The replacement takes the old view's id, mode, listener, position and layout
                    // params, so the layout and pull behaviour stay the same.
                    ViewGroup parent = (ViewGroup) goneView.getParent();
                    refreshView = new PullToRefreshWebView(goneView.getContext());
                    refreshView.setId(goneView.getId());
                    refreshView.setMode(goneView.getMode());
                    refreshView.setOnRefreshListener(refreshListener);
                    // The new view is added before the old one is removed, so indexOfChild still
                    // finds the old slot.
                    parent.addView(refreshView, parent.indexOfChild(goneView), goneView.getLayoutParams());
                    parent.removeView(goneView);
                    // The old bridge and WebView are released before the fields point at the new
                    // view.
                    jsBridge.release();
                    view.destroy();
                    webView = refreshView.getRefreshableView();
                    //重新初始化参数
                    applyWebViewFeature();

                    // Rebuilt in the same order as onActivityCreated. The setup methods reuse the
                    // existing client instances.
                    initJsBridge();

                    setupWebViewClient();
                    setupChromeClient();

                    // Loads currentUrl directly, without loadUrl's HTTPS upgrade or image
                    // blocking. Returning true reports the crash as handled, so the app process is
                    // not killed.
                    webView.loadUrl(currentUrl);
                    return true;
                }
            };
        }
        webView.setWebViewClient(webViewClient);
    }

    protected void setupDownloadListener() {
        if (webView == null) {
            return;
        }
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    LogWrapper.info(TAG, "url=" + url);
                    LogWrapper.info(TAG, "userAgent=" + userAgent);
                    LogWrapper.info(TAG, "contentDisposition=" + contentDisposition);
                    LogWrapper.info(TAG, "mimetype=" + mimetype);
                    LogWrapper.info(TAG, "contentLength=" + contentLength);
                    //下载交给第三方应用打开，这里不做处理。
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    // Without a host activity the download is dropped silently. When no installed
                    // app can open the URL, a short toast is shown.
                    if (null != getActivity()) {
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            LogWrapper.info(TAG, "can not found activity by this intent:" + intent);
                            Toast.makeText(getActivity().getApplicationContext(), getString(ResourceIds.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }
        webView.setDownloadListener(downloadListener);
    }

    /**
     * 应用配置的feature到webview中
     */
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = 3)
    private void applyWebViewFeature() {
        // Called from onActivityCreated and from renderer recovery. A missing WebView only logs.
        if (webView == null) {
            LogWrapper.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        //添加是否支持本地的loading
        if (webViewFeature.hasFeature(32)) {
            // Bit 32 is the only source of loadingEnabled and overrides the field's initial true.
            loadingEnabled = true;
        } else {
            loadingEnabled = false;
        }

        // 是否设置网页背景透明
        if (webViewFeature.hasFeature(16)) {
            // A colour value of 0 is fully transparent. The background drawable's alpha is also
            // cleared when one is set.
            webView.setBackgroundColor(0);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
        // Any throwable from registering the interface or switching JS is logged, and the
        // remaining settings still apply.
        try {
            //Support JS
            if (webViewFeature.hasFeature(1)) {
                // The bridge is bound to the activity at this moment and lets page script finish
                // that activity.
                webView.addJavascriptInterface(new JsActivityBridge(getActivity()), "YYClient");
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                // 关闭JS
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable t) {
            LogWrapper.info(TAG, "", t);
        }

        //是否支持缓存
        if (webViewFeature.hasFeature(2)) {
            // Bit 2 selects the default cache mode, with LOAD_NORMAL below HONEYCOMB. Without bit
            // 2 the cache is bypassed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        //是否清除表单数据
        if (webViewFeature.hasFeature(4)) {
            webView.clearFormData();
        }
        // 是否支持清除历史记录
        if (webViewFeature.hasFeature(8)) {
            webView.clearHistory();
        }
        // 是否需要长按监听
        if (webViewFeature.hasFeature(64) && (webView instanceof View)) {
            // Consuming every long click keeps the WebView's own long-press handling from running.
            webView.setOnLongClickListener(WebViewFragment::handleLongClick);
        }

        // These settings apply whatever the mask holds.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load on HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //追加自定义UserAgent
        if (!FP.isEmpty(PathHolder.getPath())) {
            // The path is appended after a space to the WebView's default agent, e.g. "<default
            // agent> <path>".
            String ua = webView.getSettings().getUserAgentString() + " " + PathHolder.getPath();
            LogWrapper.debug("webview", "agent: " + ua);
            webView.getSettings().setUserAgentString(ua);
        }
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoadingDialog() {
        // Skips when the fragment is detached or its activity is finishing or destroyed, since the
        // dialog cannot be shown there.
        if (null == getActivity() || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // Created lazily once and reused afterwards. Tapping outside it cancels it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .text(getString(ResourceIds.string.loading))
                    .canceledOnTouchOutside(true)
                    .build();
        }

        LogWrapper.debug(TAG, "showLoadingDialog");
        // The showing check keeps repeated calls from showing the dialog twice.
        if (!isLoadingShowing()) {
            loadingDialog.show(this);
        }
    }

    private boolean isLoadingShowing() {
        // False until the dialog fragment has created its dialog.
        if (loadingDialog != null && loadingDialog.getDialog() != null) {
            return loadingDialog.getDialog().isShowing();
        }
        return false;
    }

    @Override
    public void hideLoading() {
        // Safe to call when nothing is showing; it only logs then.
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
        LogWrapper.debug(TAG, "hideLoading");
    }

    private void loadUrlInternal(String url) {
        if (null == webView) {
            return;
        }

        //保存当前的url
        currentUrl = url;
        // Network images stay blocked until onPageFinished.
        webView.getSettings().setBlockNetworkImage(true);

        boolean needReload = webView.getUrl() != null
                && (currentUrl.equals(webView.getUrl()) || webView.getUrl().equals(currentUrl + "#/"));
        if (needReload) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    private void loadUrlWithHeaders(String url, HashMap<String, String> extraHeaders) {
        if (null == webView) {
            return;
        }

        //保存当前的url
        currentUrl = url;

        webView.getSettings().setBlockNetworkImage(true);

        boolean needReload = webView.getUrl() != null
                && (currentUrl.equals(webView.getUrl()) || webView.getUrl().equals(currentUrl + "#/"));
        // On reload the extra headers are not passed; only a fresh load sends them.
        if (needReload) {
            webView.reload();
        } else {
            webView.loadUrl(url, extraHeaders);
        }
    }

    private void loadHtmlData(String htmlData) {
        if (null == webView) {
            return;
        }

        webView.getSettings().setBlockNetworkImage(true);

        // currentUrl is not changed by this call.
        webView.loadData(htmlData, "text/html", "utf-8");
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 获取OnActivty返回的数据
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == webView) {
            return;
        }
        int codeInt = 3;
        String[] localImgPaths;
        // Cancellation or a missing intent is reported straight away as type 0, code 2 and an
        // empty data array.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            String temp = String.format("javascript:try{window.unifiedResultToWeb('%s',"
                            + "'{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                    0, 2, "", "[]");
            LogWrapper.info(TAG, "[handlePictureTaker].[cancel]");
            webView.loadUrl(temp);
            return;
        } else {
            // 6102 reads one path and 6101 and 6103 read arrays. They map to types 2, 1 and 3,
            // which the page receives. Any other code in the range sends type 0 with no images.
            switch (requestCode) {
                case 6102: {
                    String imgPath = data.getStringExtra("portrait_clip_key");
                    localImgPaths = new String[]{imgPath};
                    codeInt = 2;
                }
                break;
                case 6101: {
                    String[] imgPaths = data.getStringArrayExtra("portrait_clip_key");
                    localImgPaths = imgPaths;
                    codeInt = 1;
                }
                break;
                case 6103: {
                    String[] imgPaths = data.getStringArrayExtra("portrait_clip_key");
                    localImgPaths = imgPaths;
                    codeInt = 3;
                }
                break;
                default:
                    localImgPaths = new String[]{};
                    codeInt = 0;
                    break;
            }
            //需要异步编码
            String[] finalLocalImgPaths = localImgPaths;
            int finalCodeInt = codeInt;
            // Base64 encoding runs as a zero-delay task on the scheduler, and the result comes
            // back through mainHandler.
            TaskScheduler.getInstance().postDelayed(() -> dispatchImageResult(finalLocalImgPaths, finalCodeInt), 0L);
        }
    }

    /**
     * 后台线程分发编码结果
     *
     * @param imgPaths 图片的本地url
     * @param type     接口定义的type类型
     */
    private void dispatchImageResult(String[] imgPaths, int type) {
        String data;
        int code;
        // Null or empty paths give code 2 with an empty array. Otherwise the result is code 1,
        // with the encoder's output placed as the data value.
        if (FP.isEmpty(imgPaths)) {
            data = "[]";
            code = 2;
        } else {
            data = ImageBase64Encoder.encodeImagesToBase64(imgPaths);
            code = 1;
        }
        if (null != mainHandler) {
            // The WebView must be driven from the UI thread, so the script call is posted back
            // there.
            mainHandler.post(() -> sendPictureResult(type, code, data));
        }
    }

    /**
     * 将结果返回给web端
     *
     * @param type 接口定义的type类型
     * @param code 状态 成功为1,失败为2
     * @param data data对象
     */
    private void sendPictureResult(int type, int code, String data) {
        if (null == webView) {
            return;
        }
        // type goes in quoted; code and data go in unquoted, so data must already be a JSON value.
        // For example, type 1, code 1 and data [x] yield '{"code":1,"message":"","data":[x]}'.
        String temp = String.format("javascript:try{window.unifiedResultToWeb('%s',"
                        + "'{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                type, code, "", data);
        // Logs only the length, since the base64 payload can be large.
        LogWrapper.info(TAG, "[handlePictureTaker].type=" + type + ",len=" + temp.length());
        //返回
        webView.loadUrl(temp);
    }

    /**
     * 处理图库功能
     *
     * @param data
     */
    private void handlePictureResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry an intent are handled. Others are dropped without
        // notifying the page.
        if (null == data || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Thumbnail encoding runs on the scheduler as a zero-delay task.
        TaskScheduler.getInstance().postDelayed(() -> handleImageCallback(requestCode, data), 0L);
    }

    /**
     * 获取缩略图信息的返回结果
     *
     * @param requestCode
     * @param data
     */
    private void handleImageCallback(int requestCode, Intent data) {
        String temp = null;
        int type = 0;

        // 2011 and 2010 read path arrays, and 3010 and 3011 read one path each. They map to types
        // 2, 3, 4 and 5. Any other code leaves temp null and type 0, which sendBase64Result
        // ignores.
        switch (requestCode) {
            case 2011:
                String[] imgParthList = data.getStringArrayExtra("portrait_clip_key");
                temp = toImageJson(imgParthList);
                type = 2;
                break;
            case 2010:
                String[] imgs = data.getStringArrayExtra("portrait_clip_key");
                temp = toImageJson(imgs);
                type = 3;
                break;
            case 3010:
                String file = data.getStringExtra("portrait_clip_key");
                temp = toImageJson(new String[]{file});
                type = 4;
                break;
            case 3011:
                String cropImage = data.getStringExtra("portrait_clip_key");
                temp = toImageJson(new String[]{cropImage});
                type = 5;
                break;
            default:
                break;
        }
        if (null != mainHandler) {
            String finalTemp = temp;
            int finalType = type;
            // Only the script call is posted to the UI thread; the encoding has already finished.
            mainHandler.post(() -> sendBase64Result(finalTemp, finalType));
        }
    }

    /**
     * 将base64的编码的json串传给web端
     *
     * @param data 编码数据
     * @param type 接口定义的类型
     */
    private void sendBase64Result(String data, int type) {
        // Returns when there is no data, including the null from toImageJson when no thumbnail
        // could be made.
        if (FP.isEmpty(data) || null == webView) {
            return;
        }
        // Type 0 marks an unlisted request code, and nothing is sent for it.
        if (type != 0) {
            // Unlike sendPictureResult, the page receives the parsed thumbnail array itself, with
            // no code wrapper.
            String temp = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}"
                    + "catch(e){if(console)"
                    + "console.log(e)}", type, data);
            LogWrapper.info(TAG, "[base64ImageToWeb].type=" + type + ",len=" + temp.length());
            //返回
            webView.loadUrl(temp);
        }
    }

    /**
     * 根据url信息获取图片的缩略图并且生成对应的json数据格式
     *
     * @param imgs
     */
    private String toImageJson(String[] imgs) {
        // Null results from the encoder are skipped. If none succeed, null is returned rather than
        // an empty array.
        if (null != imgs && imgs.length > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < imgs.length; i++) {

                //编码处理
                JSONObject thumbnailJson = ImageBase64Encoder.encodeThumbnailToBase64(imgs[i]);

                if (thumbnailJson != null) {
                    array.put(thumbnailJson);
                }
            }
            if (array.length() > 0) {
                LogWrapper.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + array.length());
                return array.toString();
            }
        }
        return null;
    }

    public CommonTitleView getTitleView() {
        // Null until onCreateView has run.
        return titleView;
    }

    private static boolean handleLongClick(View v) {
        // 消费长按事件
        return true;
    }

    /**
     * 获取webview fragment
     *
     * @return 当前fragment
     */
    @Override
    public Fragment getWebViewFragment() {
        return this;
    }

    /**
     * Exposed to page script when feature bit 1 is set. On newer API levels only methods marked
     * JavascriptInterface are callable from JS.
     */
    class JsActivityBridge {
        Activity activity;

        JsActivityBridge(final Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            // Called from page script on the WebView's bridge thread, not the UI thread.
            activity.finish();
        }
    }

}
