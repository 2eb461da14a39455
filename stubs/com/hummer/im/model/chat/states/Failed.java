// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.states;

import com.hummer.im.Error;
import com.hummer.im.model.chat.Message;

/** The message could not be sent, for the error it holds. */
public class Failed extends Message.State {
    private final Error error;

    public Failed(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
