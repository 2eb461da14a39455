/*
 * Base screen that hosts a web page in a WebViewFragment under a CommonTitleFragment title bar,
 * with both placed in containers of one shared layout. onCreate fixes the order of the subclass
 * hooks. Subclasses call setupWebFragment and setupTitle from those hooks to place the two
 * fragments, and setupTitle also decides whether the page content sits below the title bar. After
 * the activity is recreated, both fragments are found again by their tags.
 */
package com.dorvarex.callme.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dorvarex.callme.commonresource.util.SoftInputAdjuster;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.webview.api.WebApiHandler;
import com.dorvarex.callme.webview.fragment.WebViewFragment;
import com.dorvarex.callme.webview.title.CommonTitleFragment;

public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Assigned only in initViews, which runs last in onCreate, so it is null in every abstract
     * hook.
     */
    protected View contentView;

    protected CommonTitleFragment titleFragment;

    protected WebViewFragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_js_web_act);

        // Attached right after the layout is set and before any subclass hook runs.
        SoftInputAdjuster.Companion.attach(this);

        // The hooks run in this order: readArguments, initData, initListeners, setupViews,
        // loadData, then initViews. A hook that needs state from an earlier one relies on this
        // order.
        readArguments(savedInstanceState);

        initData(savedInstanceState);

        initListeners();

        setupViews();

        loadData();

        initViews();
    }

    protected abstract void readArguments(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void setupViews();

    protected abstract void loadData();

    /**
     * A subclass that overrides this must call super, or contentView stays null.
     */
    protected void initViews() {
        ImageView webBackView = findViewById(R.id.web_back);
        contentView = findViewById(R.id.web_content);
    }

    protected void setupWebFragment(@Nullable Bundle savedInstanceState, String url, String jsName, WebApiHandler webApiHandler) {
        // After recreation the fragment manager already holds the restored fragment under this
        // tag, so that fragment is reused instead of building a new one.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(url, jsName, webApiHandler);
        }
        // On restore the fragment is already in place, so the transaction is committed only on a
        // fresh start. commitAllowingStateLoss lets it run even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content,webFragment,"web_content").commitAllowingStateLoss();
        }
    }

    protected void setupTitle(boolean hasTitle, boolean isShowBack, View.OnClickListener listener, String pageTitle, int titleTextColor, int backIcon) {
        // hasTitle is passed on as the immersive flag. When it is true, the rule keeping the
        // content below the title is dropped and the divider is hidden.
        setupTitleFragment(hasTitle, isShowBack, listener, titleTextColor, backIcon);
        if (titleFragment != null) {
            titleFragment.setTitleText(pageTitle);
        }
    }

    private void setupTitleFragment(boolean immersive, boolean backShow, View.OnClickListener onClickListener, int titleTextColor, int backIcon) {
        adjustContentLayout(immersive);
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance(backShow);
        }
        // Unlike the web fragment, the title fragment is replaced on every call, restored or not.
        // The setters below act on the instance at once, while the commit itself is carried out
        // later.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_title, titleFragment,"web_title").commitAllowingStateLoss();
        titleFragment.setDividerVisibility(!immersive);
        titleFragment.setBackListener(onClickListener);
        titleFragment.setMyBackground(0);
        titleFragment.setTitleTextColor(titleTextColor);
        // A zero or negative backIcon keeps the fragment's own icon.
        if (backIcon > 0) {
            titleFragment.setBackIcon(backIcon);
        }
    }

    private void adjustContentLayout(boolean immersive) {
        View webContent = findViewById(R.id.web_content);
        View webTitle = findViewById(R.id.web_title);
        // Leaves the layout untouched if either container is missing or the content's params are
        // not RelativeLayout params.
        if (webContent == null || webTitle == null) {
            return;
        }
        ViewGroup.LayoutParams contentParams = webContent.getLayoutParams();
        if (contentParams == null || !(contentParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        if (immersive) {
            ((RelativeLayout.LayoutParams) contentParams).addRule(RelativeLayout.BELOW, -1);
        } else {
            ((RelativeLayout.LayoutParams) contentParams).addRule(RelativeLayout.BELOW, R.id.web_title);
        }
    }

    public boolean isStatusBarImmersive() {
        // Always reports true here; a subclass may override it.
        return true;
    }
}
