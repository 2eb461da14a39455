/*
 * Shows a modal loading indicator as a dialog fragment set up by a serializable Builder. build()
 * stores the Builder in the fragment arguments. onCreate reads it back and applies the style.
 * onCreateView inflates the layout, applies the full-screen flags and picks the spinner view.
 * onStart then sizes the window, sets dim and cancel behaviour and registers the fragment as its
 * own key listener. Every lifecycle step reads builder, so the arguments must carry it before
 * onCreate, which build() ensures. The back key can be routed to an optional OnKeyDownListener.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.dorvarex.callme.framework.AppResource;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;

import tv.athena.klog.api.KLog;

public class LoadingDialog extends BaseDialog implements DialogInterface.OnKeyListener {

    /**
     * Restored from the arguments in onCreate; it is null before that, so no lifecycle step may
     * run earlier.
     */
    private Builder builder;
    private DialogListener dismissListener;// 关闭时的回调
    private SVGAImageView svgaView;
    private ProgressBar progressBar;
    private TextView contentView;
    private OnKeyDownListener keyDownListener;

    /**
     * The Builder goes through the arguments Bundle rather than a field so the settings survive
     * the fragment being recreated by the system.
     */
    private static LoadingDialog createInstance(Builder builder) {
        KLog.i("LoadingDialog", "newInstance，" + builder);
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The style is applied here because DialogFragment uses it when creating the Dialog, which
     * happens after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        applyStyle();
    }

    private void applyStyle() {
        // A style id of 0 means none was chosen on the Builder, so the shared LoadingDialog style
        // is used instead.
        if (builder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, AppResource.style.LoadingDialog);
        }
    }

    private void readArguments() {
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        KLog.i("LoadingDialog", "builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(AppResource.layout.framework_dialog_loading, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no dialog yet, this calls onGetLayoutInflater first so that a dialog exists before
        // the superclass sets up the content.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void applyFullScreen() {
        // Both null checks make this a no-op when no dialog or window exists yet; showFullScreen
        // defaults to false.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (builder.showFullScreen) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Hides the navigation bar with sticky immersive mode and keeps the layout stable,
                // so the content does not jump when the bars reappear.
                getDialog().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    private void initViews(View view) {
        contentView = view.findViewById(AppResource.id.content);
        // An empty or null text hides the label with GONE, so it takes no space and the spinner
        // stays centred.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        svgaView = view.findViewById(AppResource.id.loading_progress);
        progressBar = view.findViewById(AppResource.id.loading_progress_bar);
        // On API 19 and lower the plain ProgressBar is shown in place of the SVGA animation; above
        // that the animation gets a hardware layer for smoother drawing.
        if (Build.VERSION.SDK_INT <= 19) {
            svgaView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            svgaView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            svgaView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Width and height take effect only as a pair. If either is 0, the window falls
                // back to a 100 by 100 dp square; for example, width(300) alone is ignored.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(100), dpToPx(100));
                }
                // The default amount of -1 leaves the theme's dim untouched; any value of 0 or
                // more overrides it.
                if (builder.amount >= 0) {
                    dialog.getWindow().setDimAmount(builder.amount);
                }
            }
            dialog.setCancelable(builder.cancelable);
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            // The listener is set here, after the dialog exists, so onKey sees every key event
            // from it.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Truncates toward zero. At density 2.75, 100 dp gives 275 px; at 1.33, 100 dp gives 133 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a back-key press (ACTION_DOWN) is consumed, and only when a listener is set. Every
        // other key and action returns false, so the dialog's own handling goes on.
        if (keyDownListener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownListener.onKeyDown(dialog, keyCode, event);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
        this.keyDownListener = onKeyDownListener;
    }

    @Override
    protected String getDialogTag() {
        return "login_dialog";
    }

    /**
     * Extends Serializable so an implementation can be carried alongside the Serializable Builder.
     */
    public interface DialogListener extends Serializable {
        void onDismiss();
    }

    /**
     * Holds every display setting. Each setter returns this for chaining, and build() creates the
     * fragment from it.
     */
    public static class Builder implements Serializable {

        private boolean canceledOnTouchOutside = true; //点击屏幕边缘是否消失，默认允许
        private boolean cancelable = true;//是否可取消，默认允许
        private float amount = -1;//小于0时不设置
        private String content;
        /**
         * Pixel sizes, not dp; both must be non-zero to take effect in onStart.
         */
        private int width;
        private int height;
        @StyleRes
        private int styleId;
        private boolean showFullScreen;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public LoadingDialog build() {
            return createInstance(this);
        }

    }
}
