package com.dorvarex.callme.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: shown once under its tag on an activity or a fragment, and dismissed
 * only while it is attached.
 */
public abstract class BaseDialog extends DialogFragment {

    /** Set from show until the dialog is dismissed, so a second show before the first is done adds nothing. */
    private boolean showRequested;

    /** The tag the dialog is shown under; subclasses name it by one of these three. */
    protected String getDialogTag() {
        return getDialogName();
    }

    protected String getDialogName() {
        return getLogTag();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show(activity.getSupportFragmentManager());
    }

    /** Shown on the activity the context is; any other context shows nothing. */
    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            show((FragmentActivity) context);
        }
    }

    public void show(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        show(fragment.getChildFragmentManager());
    }

    private void show(FragmentManager manager) {
        if (showRequested || isAdded() || manager.isStateSaved() || manager.findFragmentByTag(getDialogTag()) != null) {
            return;
        }
        showRequested = true;
        show(manager, getDialogTag());
    }

    /** Whether the dialog is still added to an activity that is not destroyed. */
    public boolean isActive() {
        return getActivity() != null && !getActivity().isDestroyed() && isAdded() && !isDetached();
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return isAdded() && dialog != null && dialog.isShowing();
    }

    @Override
    public void dismiss() {
        if (isAdded() || showRequested) {
            showRequested = false;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showRequested = false;
    }
}
