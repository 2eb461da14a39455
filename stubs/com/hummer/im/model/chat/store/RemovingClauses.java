// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.store;

/** Which messages of a chat to remove: the one of a uuid, or all. */
public class RemovingClauses {
    private String uuid;

    public void setOne(String uuid) {
        this.uuid = uuid;
    }

    public String getOne() {
        return uuid;
    }
}
