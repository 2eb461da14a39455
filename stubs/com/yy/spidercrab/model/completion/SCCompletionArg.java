// Stand-in for the spidercrab log SDK's completion holder (outside code that can't be had).
package com.yy.spidercrab.model.completion;

import com.yy.spidercrab.SCLog;

public class SCCompletionArg<T> {
    final SCLog.CompletionArg<T> completion;

    public SCCompletionArg(SCLog.CompletionArg<T> completion) {
        this.completion = completion;
    }
}
