// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat;

/** Content of a type the app registered no codec for: its type and raw bytes. */
public class AppContent extends Content {
    public final int type;
    public final byte[] data;

    public AppContent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
