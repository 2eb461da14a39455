// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.store;

import com.hummer.im.model.chat.Message;

/** Which messages of a chat to read: up to limit, older than the message before (all when null). */
public class FetchingClauses {
    public Message before;
    public int limit = 20;
}
