// Stand-in for the spidercrab log SDK's completion dispatch (outside code that can't be had): the
// caller's completion is told on the main thread.
package com.yy.spidercrab.model.completion;

import android.os.Handler;
import android.os.Looper;

import com.yy.spidercrab.model.SCError;

public final class CompletionUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CompletionUtils() {
    }

    public static <T> void dispatchSuccess(final SCCompletionArg<T> arg, final T result) {
        if (arg != null && arg.completion != null) {
            MAIN.post(() -> arg.completion.onSuccess(result));
        }
    }

    public static <T> void dispatchFailure(final SCCompletionArg<T> arg, final SCError error) {
        if (arg != null && arg.completion != null) {
            MAIN.post(() -> arg.completion.onFailed(error));
        }
    }
}
