package com.dralavo.imageselector.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of local resources: the whole list, or one directory of it. Two folders are the same
 * when they stand for the same directory.
 */
public class LocalResourceFolder {

    private final String name;
    private final String path;
    public final List<LocalResource> resourceList = new ArrayList<>();

    public LocalResourceFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public List<LocalResource> getResourceList() {
        return resourceList;
    }

    /**
     * The newest resource of the folder, or null when it is empty.
     */
    public String getCoverPath() {
        return resourceList.isEmpty() ? null : resourceList.get(0).path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LocalResourceFolder)) return false;
        String other = ((LocalResourceFolder) obj).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
