/*
 * Shows a centered, short toast that announces a boost reward. The toast is built from a layout
 * the first time either show method runs, then reused. Both methods share the static toast and
 * context. The first call that finds no toast falls back to the application context when none was
 * set, and builds the toast from it. Later calls only replace the text. One method splices a coin
 * icon into the message, and the other sets plain text.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarex.callme.hostmatch.HostMatchRes;
import com.dorvarex.callme.hostmatch.record.ui.CenteredImageSpan;

import tv.athena.util.AppContext;

public class BoostRewardToast {

    /**
     * Shared by both show methods and created once, so every later show rewrites the text of this
     * same toast.
     */
    private static Toast toast;
    private static Context context;

    /**
     * Only shapes a toast not yet created, because the inflated view keeps the context it was
     * built with. The strings and drawables are still read from whatever context is current.
     */
    public static void setContext(Context context) {
        BoostRewardToast.context = context;
    }

    public static void showBoostReward() {
        if (null == toast) {
            // If no context was set, this falls back to AppContext.getContext(); that context is then kept for later
            // calls.
            if (context == null) {
                setContext(AppContext.getContext());
            }
            toast = ToastCompat.wrap(new Toast(context));
            View view = LayoutInflater.from(context).inflate(HostMatchRes.layout.toast_boost_reward, null);
            toast.setView(view);
        }

        TextView stickerView = toast.getView().findViewById(HostMatchRes.id.tv_content);
        String msg = context.getResources().getString(HostMatchRes.string.boost_reward_success);

        Drawable b = context.getResources().getDrawable(HostMatchRes.drawable.icon_boost_coin);
        b.setBounds(0, 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F));//必须设置图片大小，否则不显示
        CenteredImageSpan imageSpan = new CenteredImageSpan(b);
        SpannableString spannableString = new SpannableString(msg);
        // The icon covers three characters counted from the end of the message. For a 20-character
        // string that is indexes 14 to 16, because the end index of 17 is exclusive. The string
        // resource must therefore keep a placeholder at that spot.
        spannableString.setSpan(imageSpan, msg.length() - 6, msg.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stickerView.setText(spannableString);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showBoostRewardNormal() {
        if (null == toast) {
            if (context == null) {
                setContext(AppContext.getContext());
            }
            toast = ToastCompat.wrap(new Toast(context));
            View view = LayoutInflater.from(context).inflate(HostMatchRes.layout.toast_boost_reward, null);
            toast.setView(view);
        }

        // This is the view inflated when the toast was first built, so both methods write into the
        // same TextView.
        TextView stickerView = toast.getView().findViewById(HostMatchRes.id.tv_content);
        String stickerStr = context.getResources().getString(HostMatchRes.string.boost_reward_success_nor);

        stickerView.setText(stickerStr);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
