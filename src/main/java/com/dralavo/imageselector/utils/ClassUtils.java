package com.dralavo.imageselector.utils;

import androidx.annotation.Nullable;

public final class ClassUtils {
    private ClassUtils() {
    }

    /**
     * A new instance of the named class through its public empty constructor, or null when the
     * class can't be found or made.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
