/*
 * Shows a match notice naming the matched user, with a close button that also counts down and
 * dismisses the dialog on its own. setupViews reads the name from the arguments, wires both
 * buttons and starts a Timer. The Timer's CounterTask posts each tick to the button's UI thread
 * and calls closeDialog once the count drops below zero. onDestroyView cancels both the task and
 * the timer so no tick touches the views after they are gone.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.callme.framework.AppResource;

import java.util.Timer;
import java.util.TimerTask;

public class MatchNotificationDialog extends BaseDialog {

    private View rootView;
    private CounterTask counterTask;
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResource.layout.framework_matched_notification_layout, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // A transparent window background lets only the inflated layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle arguments = getArguments();
        TextView tvTitle = rootView.findViewById(AppResource.id.tv_matched_title);
        // Requires arguments holding extra_match_user_name, which fills the title's format string.
        tvTitle.setText(getString(AppResource.string.videochat_matched_notification, arguments.getString("extra_match_user_name")));
        rootView.findViewById(AppResource.id.tv_close).setOnClickListener(this::onCloseClick);
        rootView.findViewById(AppResource.id.tv_go).setOnClickListener(this::onGoClick);

        // The same close button doubles as the countdown label, so its text is replaced on each
        // tick.
        TextView tvAutoReason = rootView.findViewById(AppResource.id.tv_close);
        counterTask = new CounterTask(tvAutoReason, this::closeDialog);
        timer = new Timer();
        // The first tick comes after 200 ms, then one every second. The count shows 3, 2, 1 and 0,
        // and the dialog closes at about 3.2 s.
        timer.scheduleAtFixedRate(counterTask, 200, 1000);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onGoClick(View view) {
        Intent intent = new Intent();
        // The target activity is named by a string, so nothing checks at compile time that it
        // exists.
        intent.setClassName(getActivity(), "com.dorvarex.girgir.videochat.topbusiness.VideoChatActivity");
        intent.putExtra("extra_accept_link_mic", true);
        startActivity(intent);
    }

    private void closeDialog() {
        if (counterTask != null) {
            counterTask.cancel();
        }
        dismiss();
    }

    @Override
    protected String getDialogTag() {
        return MatchNotificationDialog.class.getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (counterTask != null) {
            counterTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private static class CounterTask extends TimerTask {

        interface OnFinishListener {
            void onFinish();
        }

        private int remainingCount = 3;
        private TextView textView;
        private OnFinishListener finishListener;

        public CounterTask(TextView textView, OnFinishListener listener) {
            this.textView = textView;
            this.finishListener = listener;
        }

        @Override
        public void run() {
            // run() executes on the Timer's background thread, so the view update is posted to the
            // UI thread.
            textView.post(this::tick);
        }

        private void tick() {
            // Shows the current value, then decrements it. With 3, 2, 1, 0 shown in turn, the
            // count becomes -1 after the fourth tick, which triggers onFinish.
            textView.setText(textView.getContext().getString(AppResource.string.videochat_matched_close, remainingCount--));
            if (remainingCount < 0 && finishListener != null) {
                finishListener.onFinish();
            }
        }
    }
}
