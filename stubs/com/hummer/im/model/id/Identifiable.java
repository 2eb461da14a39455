// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.id;

/** Someone or something a chat is with: a user, a group or an app session. */
public abstract class Identifiable {
    protected final long id;

    protected Identifiable(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** The form the IM writes it in on the wire, e.g. "user:42". */
    public abstract String key();

    public static Identifiable parse(String key) {
        String[] parts = key.split(":");
        switch (parts[0]) {
            case "user": return new User(Long.parseLong(parts[1]));
            case "group": return new Group(Long.parseLong(parts[1]));
            default: return new AppSession(parts[1], Long.parseLong(parts[2]));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifiable && ((Identifiable) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return key();
    }
}
