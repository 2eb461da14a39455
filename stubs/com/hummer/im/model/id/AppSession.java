// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.id;

/** A session of the app itself (system notices and the like), of a type and an id. */
public class AppSession extends Identifiable {
    private final String type;

    public AppSession(String type, long id) {
        super(id);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String key() {
        return "app:" + type + ":" + id;
    }
}
