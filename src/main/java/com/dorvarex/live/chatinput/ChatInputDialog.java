/*
 * A dialog that hosts a ChatBarComponent as its whole content and drives the soft keyboard around
 * it. The constructor builds the bar and links it back to this dialog so the bar can read the
 * decor view and ask the dialog to close. Showing can fade the bar in and raise the keyboard.
 * Tapping the bar, a keyboard-down press, dismissing or cancelling all hide the keyboard and reset
 * the bar's keyboard flag. Dismiss and cancel events reach the dialog through a weakly held
 * listener.
 */
package com.dorvarex.live.chatinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.dorvarex.live.R;

import java.lang.ref.WeakReference;

import tv.athena.util.common.KeyboardUtils;
import tv.athena.live.utils.Logger2;

/**
 * @Description: 发送消息对话框
 */
public class ChatInputDialog extends Dialog implements IChatInputDialogView {
    private ChatBarComponent chatBar;
    private IChatBarController controller;
    private WeakDismissListener dismissListener;

    /**
     * Forwards dismiss and cancel events through a weak reference, so the listener does not itself
     * keep the dialog reachable. Once the dialog is collected, both callbacks do nothing.
     */
    private static class WeakDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        private WeakReference<ChatInputDialog> dialogRef;

        WeakDismissListener(ChatInputDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ChatInputDialog sharedDialog = dialogRef.get();
            if(sharedDialog != null)
                sharedDialog.onDismissed(dialog);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            ChatInputDialog sharedDialog = dialogRef.get();

            if(sharedDialog != null)
                sharedDialog.onCancelled(dialog);
        }
    }

    public ChatInputDialog(@NonNull Context context, IChatBarController chatController) {
        super(context, R.style.LiveRoom_Dialog_Simple_Number_Input);
        this.controller = chatController;
        dismissListener = new WeakDismissListener(this);
        initDialog();
    }


    public void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The dismiss listener is registered later, after the bar exists, because onDismissed uses
        // it.
        setOnCancelListener(dismissListener);
        Window window = getWindow();

        if(window == null)
            return;

        chatBar = new ChatBarComponent(getContext(), controller);
        chatBar.setChatDialogView(this);
        window.setContentView(chatBar);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the field in this window take the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.FadeOutAnimation);
        // STATE_VISIBLE asks for the keyboard when the window gets focus; ADJUST_RESIZE resizes
        // the window to make room for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        chatBar.setVisibility(View.VISIBLE);
        //点击空白处退出弹框
        chatBar.setOnClickListener(v -> onBarClicked(v));
        chatBar.setOnKeyBoardDownPressedListener(() -> onKeyBoardDownPressed());
        setOnDismissListener(dismissListener);

        window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        // The window is anchored to the right edge of the screen.
        p.gravity = Gravity.RIGHT;
        window.setAttributes(p);
    }

    private void onBarClicked(View v) {
        hideSoftKeyboard();
        dismiss();
    }

    private void onKeyBoardDownPressed() {
        hideSoftKeyboard();
        dismiss();
    }

    @Override
    public void show() {
        showDialog(true);
    }

    public void showDialog(boolean animator) {
        // The window must be shown first; the work below is posted so it runs once the bar is
        // attached. The keyboard is raised before the fade-in starts.
        super.show();
        if (animator) {
            chatBar.post(() -> delayedShowKeyboard());
            chatBar.post(() -> playFadeInAnimation());
        } else {
            // Without animation the bar appears immediately and the keyboard is explicitly kept
            // down.
            chatBar.setVisibility(View.VISIBLE);
            chatBar.post(new Runnable() {
                @Override
                public void run() {
                    hideSoftKeyboard();
                }
            });
        }
    }

    private void delayedShowKeyboard() {
        showSoftKeyboard();
    }

    private void playFadeInAnimation() {
        chatBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_fade_in));
        chatBar.setVisibility(View.VISIBLE);
        chatBar.getChatEditText().requestFocus();
    }

    public boolean showSoftKeyboard() {
        if (chatBar != null) {
            KeyboardUtils.showKeyboard(chatBar.getChatEditText());
            chatBar.getChatEditText().setFocusable(true);
            // Marks the bar as having requested the keyboard, so its onLayout can count the
            // keyboard as showing.
            chatBar.setShowKeyBoard(true);
            return true;
        }
        return false;
    }

    public boolean hideSoftKeyboard() {
        if (chatBar != null) {
            KeyboardUtils.hideKeyboard(chatBar.getChatEditText());
            chatBar.setShowKeyBoard(false);
            return true;
        }
        return false;
    }

    @Override
    public View getDecorView(){
        if(getWindow() != null)
            return getWindow().getDecorView();
        return null;
    }

    @Override
    public void hideDialog() {
        // Called by ChatBarComponent.hide(). dismiss() leads to onDismissed, which calls
        // chatBar.hide() and then this method again. By then isShowing() is false, so dismiss is
        // not repeated.
        Logger2.d("ChatInputDialog","hideDialog");
        chatBar.setVisibility(View.GONE);
        // The attachment check keeps dismiss off a window that has already been removed.
        if(isShowing() && getDecorView() != null && getDecorView().isAttachedToWindow())
            dismiss();
    }

    public void setSoftKeyBoardChangeListener(ChatBarComponent.OnSoftKeyBoardChangeListener listener) {
        chatBar.setOnSoftKeyBoardChangeListener(listener);
    }

    @Override
    public void dismiss() {
        // The keyboard is lowered before super.dismiss() while the field is still in a live
        // window.
        hideSoftKeyboard();
        chatBar.setVisibility(View.GONE);
        super.dismiss();
    }

    public void onDismissed(DialogInterface ignored) {
        Log.d("ChatInputDialog", "onDismiss dialog");
        if (chatBar != null) {
            // Resets the bar's keyboard state so a later show starts fresh.
            chatBar.hide();
        }
        if (getDecorView() != null) {
            KeyboardUtils.hideKeyboard(getDecorView());
        }
    }

    public void onCancelled(DialogInterface ignored) {
        // Dialog.cancel() is followed by a dismiss, so onDismissed runs after this as well.
        Log.d("ChatInputDialog", "onCancel dialog");
        if (getDecorView() != null) {
            KeyboardUtils.hideKeyboard(getDecorView());
        }
    }
}
