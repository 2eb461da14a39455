/*
 * Non-cancellable dialog with a title, a message and positive and negative buttons, filled from
 * private fields and wired to two public listener fields. onCreate inflates the layout, looks up
 * the views, fills them and then binds the clicks, in that order, because both later steps
 * dereference the view fields. show() refills the views after the dialog is shown, so field values
 * changed between shows appear on screen. Back presses are consumed and outside touches do not
 * cancel, so the dialog closes only through code, such as a listener calling dismiss.
 */
package com.dorvarex.callme.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.personal.ResourceIds;

/**
 * 主要用于2个按钮的弹窗显示，顶部可以有个标题
 */
@Deprecated
public class ViewPicRechargeDialog extends Dialog implements DialogInterface.OnKeyListener {

    /**
     * Read when a button is clicked, not when it is bound, so it may be assigned or replaced at
     * any time; a null listener makes both buttons do nothing.
     */
    public OnClickBottomListener bottomClickListener;
    /**
     * Read at click time, like bottomClickListener; null makes message clicks do nothing.
     */
    public OnMessageClickListener messageClickListener;

    private TextView positiveButton;
    private TextView negativeButton;

    private TextView titleView;
    private String title;

    private String positiveText;
    private String negativeText;

    private CharSequence message;
    private TextView messageView;

    /**
     * When true, the negative button is set to GONE; otherwise updateViews makes it visible again.
     */
    private boolean hideNegative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the four view ids looked up in findViews, or the later setText
        // and setOnClickListener calls fail.
        setContentView(ResourceIds.Layout2.dialog_view_pic_recharage_layout);
        setOnKeyListener(this);
        setCanceledOnTouchOutside(false);
        findViews();
        updateViews();
        bindClickListeners();
    }

    /**
     * Each click handler only forwards to the current listener; none of them dismiss the dialog.
     */
    private void bindClickListeners() {

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomClickListener != null) {
                    bottomClickListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomClickListener != null) {
                    bottomClickListener.onNegativeClick();
                }
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick();
                }
            }
        });
    }

    /**
     * An empty or null title or message hides its view entirely, while empty button texts leave
     * the layout's default labels in place rather than clearing them.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        if (hideNegative) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, which already calls updateViews; the
        // second call here is what picks up changes made before any later show.
        super.show();
        this.updateViews();
    }

    private void findViews() {
        negativeButton = this.findViewById(ResourceIds.Id2.negative);
        positiveButton = this.findViewById(ResourceIds.Id2.positive);
        titleView = this.findViewById(ResourceIds.Id2.tv_title);
        messageView = this.findViewById(ResourceIds.Id2.message);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming the back key-down means the dialog never starts tracking the back key, so back
        // does not cancel it; key-up and every other key return false and take default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Protected, so instances come only from subclasses or code in the same package.
     */
    protected ViewPicRechargeDialog(Context context) {
        super(context);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public interface OnMessageClickListener {
        void onMessageClick();
    }
}
