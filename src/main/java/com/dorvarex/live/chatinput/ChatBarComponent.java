/*
 * A chat input bar with a text field and a send icon, meant to be hosted by a dialog that
 * implements IChatInputDialogView. Touching the field schedules the keyboard. Enter or the icon
 * sends the trimmed text through the controller, then hides the bar and clears the field. On every
 * layout pass it measures the dialog's decor view to tell whether the soft keyboard is open. When
 * the keyboard was showing and is now closed, it hides the dialog. It reports keyboard show and
 * hide transitions, with the measured height, to an optional listener.
 */
package com.dorvarex.live.chatinput;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvarex.live.R;

import tv.athena.util.common.KeyboardUtils;
import tv.athena.live.utils.LayoutDirectionUtils;
import tv.athena.util.toast.ToastUtil;

public class ChatBarComponent extends FrameLayout implements View.OnClickListener {
    /**
     * Whether this bar has requested the keyboard. It is set after the delayed show or by the
     * dialog through setShowKeyBoard. It gates both hide() and the keyboard-open state computed in
     * onLayout.
     */
    private boolean showKeyBoard = false;
    /**
     * Keyboard state as last seen by onLayout; comparing the old and new value is what triggers
     * the listener callbacks.
     */
    private boolean keyBoardShowing = false;
    private IChatBarController controller;
    private ImageView sendIcon;
    private MsgEditText editText;
    private IChatInputDialogView chatDialogView;

    private TextWatcher textWatcher;
    private OnSoftKeyBoardChangeListener softKeyBoardChangeListener;
    /**
     * Last non-zero keyboard height measured by isKeyboardOpen; it is kept when the keyboard
     * closes, so keyBoardHide receives the height the keyboard had while open.
     */
    private int softHeight = 0;

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.softKeyBoardChangeListener = listener;
    }

    public ChatBarComponent(Context context, IChatBarController controller) {
        super(context);
        setFitsSystemWindows(true);
        this.controller = controller;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_chatroom_input_bar, this, true);
        editText = findViewById(R.id.chat_input);

        // Text alignment follows the layout direction so the cursor starts on the reading side.
        if (LayoutDirectionUtils.isRtl()) {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        sendIcon = findViewById(R.id.send_iv);
        sendIcon.setEnabled(true);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the field still handle the touch itself, for example
                // placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestFocusAndShowKeyboard();
                }
                return false;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter press is consumed so no newline is inserted; the release then acts as
                // a tap on the send icon.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendIcon.performClick(); //模拟点击事件
                    return true;  //拦截事件 不需要执行默认的回车换行逻辑
                }
                return false;
            }
        });
        // Caps the field at 40 emoticons; the overflow callback does nothing here.
        editText.setEmotionMaxNumber(40, new IEmoticonEditText.OnEmotionOverflowListener() {
            @Override
            public void onOverflow(String originText) {

            }
        });
        editText.setOnSendEnableListener(new MsgEditText.OnSendEnableListener() {
            @Override
            public void onSendEnable(boolean enable) {

            }
        });

        sendIcon.setOnClickListener(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The controller is null-checked here, while sendMessage calls it without a check.
                if (controller != null) {
                    controller.onTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon reflects raw text, so text of only spaces shows the has-text icon even
                // though onClick trims it to empty and sends nothing.
                if (s != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        sendIcon.setImageResource(R.drawable.ico_msg_no_text_send);
                    } else {
                        sendIcon.setImageResource(R.drawable.ico_msg_has_text_send);
                    }
                } else {
                    sendIcon.setImageResource(R.drawable.ico_msg_no_text_send);
                }
            }
        };

        editText.addTextChangedListener(textWatcher);
    }

    public void setChatDialogView(IChatInputDialogView chatDialogView) {
        this.chatDialogView = chatDialogView;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        editText.setVisibility(View.VISIBLE);
    }

    //Starts the soft keyboard after the entry animation ends
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // getHandler() is null while the view is detached, so showing the keyboard is skipped in
        // that case.
        if (editText != null && null != editText.getHandler()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    if(editText != null){
                        KeyboardUtils.showKeyboard(editText);
                        editText.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sendIcon) {
            // Trimmed first, so "   " counts as empty: the field is cleared and nothing is sent.
            String msg = editText.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                editText.setText(null);
                return;
            } else {
                sendMessage(view.getContext(), msg, "0");
            }
        }
    }

    private void requestFocusAndShowKeyboard() {
        // The flag only turns true inside the runnable 100 ms later, so two touches within that
        // window each schedule a show.
        if (showKeyBoard) {
            return;
        }
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(editText);
                editText.requestFocus();
                showKeyBoard = true;
            }
        }, 100);
    }

    private void sendMessage(Context context, String msg, String extra) {
        // On success the dialog is hidden before the field is cleared; on failure a network-error
        // toast is shown and the typed text stays.
        boolean isSuccess = controller.sendMsg(context,msg, editText, new boolean[]{true}, extra);
        if (isSuccess) {
            hide();
            clearInput();
        } else {
            ToastUtil.show(R.string.home_net_work_error_1);
        }
    }

    private void clearInput() {
        editText.setText("");
    }

    public void hide() {
        // Resets the observed state directly, so no keyBoardHide callback fires for this change.
        keyBoardShowing = false;
        if (showKeyBoard) {
            KeyboardUtils.hideKeyboard(editText);
            showKeyBoard = false;
        }

        if(chatDialogView != null)
            chatDialogView.hideDialog();
    }

    public void setShowKeyBoard(boolean showKeyBoard) {
        this.showKeyBoard = showKeyBoard;
    }

    public MsgEditText getChatEditText() {
        return editText;
    }

    public void setInputText(CharSequence text) {
        if(editText != null){
            editText.setText(text);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        super.onLayout(changed, l, t, r, b);

        // Measured after super.onLayout so the decor view's current size and visible frame are
        // used.
        boolean isAboveDown = isKeyboardOpen();

        // The keyboard was showing at the last layout and is now gone, for instance closed by the
        // user, so the whole dialog is hidden. The hide is posted to run after this layout pass
        // and only if the bar is still attached.
        if(chatDialogView != null && keyBoardShowing && !isAboveDown) {
            post(()->hideDialogIfAttached());
        }

        boolean wasShowing = keyBoardShowing;
        // The keyboard counts as showing only when it is measured open and this bar requested it.
        if(isAboveDown && showKeyBoard){
            keyBoardShowing = true;
        }else{
            keyBoardShowing = false;
        }
        // Callbacks fire only on a change, not on every layout.
        if (softKeyBoardChangeListener != null && wasShowing != keyBoardShowing) {
            if (keyBoardShowing) softKeyBoardChangeListener.keyBoardShow(softHeight);
            else softKeyBoardChangeListener.keyBoardHide(softHeight);
        }
    }

    private void hideDialogIfAttached(){
        if(isAttachedToWindow()){
            hide();
        }
    }

    private boolean isKeyboardOpen(){
        // With no dialog or decor view the keyboard is treated as closed and softHeight is left
        // unchanged.
        if(chatDialogView == null || chatDialogView.getDecorView() == null) return false;

        int rootHeight = chatDialogView.getDecorView().getHeight();
        Rect r = new Rect();
        chatDialogView.getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: a decor height of 2000 and a visible frame bottom of 1200 gives 800, so
        // softHeight becomes 800 and the method returns true. A bottom of 2000 gives 0, meaning
        // closed.
        int height = rootHeight - r.bottom;
        if (height != 0) softHeight = height;
        return height != 0;
    }


    public int getSoftHeight() {
        return softHeight;
    }

    public void setOnKeyBoardDownPressedListener(MsgEditText.OnKeyBoardDownPressed onKeyBoardDownPressed) {
        editText.setOnKeyBoardDownPressedListener(onKeyBoardDownPressed);
    }

    public interface OnSoftKeyBoardChangeListener {
         void keyBoardShow(int height);
         void keyBoardHide(int height);
    }

}
