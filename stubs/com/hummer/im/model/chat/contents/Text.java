// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.contents;

import com.hummer.im.model.chat.Content;
import java.nio.charset.StandardCharsets;

/** Plain text. */
public class Text extends Content {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Text{" + text + "}";
    }

    public static class Codec implements Content.Codec {
        public int type() { return 1; }
        public Class<? extends Content> contentClass() { return Text.class; }
        public Content makeChatContent(byte[] data) { return new Text(new String(data, StandardCharsets.UTF_8)); }
        public Content makeChatContent(String data) { return new Text(data); }
        public byte[] makePBBytes(Content content) { return ((Text) content).text.getBytes(StandardCharsets.UTF_8); }
        public String makeDBString(Content content) { return ((Text) content).text; }
    }
}
