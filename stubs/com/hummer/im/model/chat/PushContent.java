// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat;

/** What an offline push of the message shows. */
public class PushContent {
    public final String title;
    public final String content;
    public final byte[] payload;
    public final String iconUrl;

    public PushContent(String title, String content, byte[] payload, String iconUrl) {
        this.title = title;
        this.content = content;
        this.payload = payload;
        this.iconUrl = iconUrl;
    }
}
