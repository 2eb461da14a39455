// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.id;

public class Group extends Identifiable {
    public Group(long id) {
        super(id);
    }

    @Override
    public String key() {
        return "group:" + id;
    }
}
