// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * What a message carries. Each kind has a codec, registered by type, that turns it into bytes for
 * the wire and into a string for the store, and back.
 */
public abstract class Content {

    public interface Codec {
        int type();

        Class<? extends Content> contentClass();

        Content makeChatContent(byte[] data) throws Throwable;

        Content makeChatContent(String data) throws Throwable;

        byte[] makePBBytes(Content content);

        String makeDBString(Content content);
    }

    private static final Map<Integer, Codec> byType = new HashMap<>();
    private static final Map<Class<?>, Codec> byClass = new HashMap<>();

    public static synchronized void registerCodec(Codec codec) {
        byType.put(codec.type(), codec);
        byClass.put(codec.contentClass(), codec);
    }

    public static synchronized Codec codecOf(Content content) {
        return byClass.get(content.getClass());
    }

    /** Bytes from the wire made into content by the codec of their type; unknown types stay AppContent. */
    public static Content decode(int type, byte[] data) {
        Codec codec;
        synchronized (Content.class) {
            codec = byType.get(type);
        }
        if (codec == null) return new AppContent(type, data);
        try {
            return codec.makeChatContent(data);
        } catch (Throwable e) {
            return new AppContent(type, data);
        }
    }
}
