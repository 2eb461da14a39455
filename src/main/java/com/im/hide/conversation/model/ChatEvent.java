package com.im.hide.conversation.model;

import com.hummer.im.model.Chat;

/**
 * A change to a chat that arrived while a page was loading: 0 created, 1 removed, 2 updated.
 */
public class ChatEvent {
    private final Chat chat;
    private final int action;

    public ChatEvent(Chat chat, int action) {
        this.chat = chat;
        this.action = action;
    }

    public Chat getChat() {
        return chat;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ChatEvent(" + chat + ", " + action + ")";
    }
}
