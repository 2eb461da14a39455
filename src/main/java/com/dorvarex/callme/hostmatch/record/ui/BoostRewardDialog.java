/*
 * Shows a dialog with a fixed title, a message whose tail holds an inline coin icon, a positive
 * area and a negative icon. Touching outside the dialog does not close it. onCreate inflates the
 * layout, looks up the views, fills the texts and then wires clicks to the two public listener
 * fields. The listeners are read only when a click happens, so they may be assigned before or
 * after show. show() refills the texts on every display, and a non-empty positiveText then
 * replaces the positive label.
 */
package com.dorvarex.callme.hostmatch.record.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarex.callme.hostmatch.HostMatchRes;
import com.dorvarex.callme.hostmatch.record.util.DensityUtils;

public class BoostRewardDialog extends Dialog {

    public static interface OnClickBottomListener {
        void onNegativeClick();
        void onPositiveClick();
    }
    public static interface OnMessageClickListener {
        void onMessageClick();
    }

    public OnClickBottomListener clickListener;
    public OnMessageClickListener messageClickListener;
    private ImageView negativeView;
    private TextView positiveView;
    private TextView titleView;
    private TextView messageView;
    private String positiveText;
    private View positiveLayout;

    public BoostRewardDialog(Context context) {
        super(context, HostMatchRes.style.BoostDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HostMatchRes.layout.boost_dialog_layout);
        setCanceledOnTouchOutside(false);
        // Views must be looked up first, because setupTexts and setClickListeners dereference them
        // and would throw NullPointerException on null fields.
        findViews();
        setupTexts();
        setClickListeners();
    }

    /**
     * Each handler checks its listener at click time, so a click while the listener is null does
     * nothing.
     */
    private void setClickListeners() {
        positiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onPositiveClick();
                }
            }
        });
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onNegativeClick();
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

    private void setupTexts() {
        String title = getContext().getResources().getString(HostMatchRes.string.boost_reward_title);
        titleView.setText(title);

        String content = getContext().getResources().getString(HostMatchRes.string.boost_reward_msg);
        final Drawable d = getContext().getResources().getDrawable(HostMatchRes.drawable.icon_boost_coin);
        // An ImageSpan draws its drawable within the bounds set here, so the icon is sized
        // dpToPx(16) square.
        d.setBounds(0, 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F));
        final CenteredImageSpan span = new CenteredImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // For a 20-character message, the span covers indices 16 to 18 and leaves the last
        // character after the icon. A message shorter than four characters gives a negative start,
        // and setSpan throws.
        SpannableString str = new SpannableString(content);
        // The coin icon covers the characters from the fourth-last up to the last one
        str.setSpan(span, content.length() - 4,content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(str);

        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first display, so the views exist before setupTexts
        // runs; on that first show the texts are set twice.
        super.show();
        setupTexts();
    }

    private void findViews() {
        negativeView = findViewById(HostMatchRes.id.negative);
        positiveView = findViewById(HostMatchRes.id.positive);
        titleView = findViewById(HostMatchRes.id.tv_title);
        messageView = findViewById(HostMatchRes.id.message);
        positiveLayout = findViewById(HostMatchRes.id.positive_ll);
    }
}
