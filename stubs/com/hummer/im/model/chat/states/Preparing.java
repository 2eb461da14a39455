// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.states;

import com.hummer.im.model.chat.Message;

/** The message's media is being made ready (uploaded), with its progress. */
public class Preparing extends Message.State {

    public interface Progress {
    }

    /** A share of the work done, from 0 to 1. */
    public static class ScalarProgress implements Progress {
        private final float value;

        public ScalarProgress(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    private final Progress progress;

    public Preparing(Progress progress) {
        this.progress = progress;
    }

    public Progress getProgress() {
        return progress;
    }
}
