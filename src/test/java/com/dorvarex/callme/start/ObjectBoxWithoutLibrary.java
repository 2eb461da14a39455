package com.dorvarex.callme.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ObjectBox's native core where the JVM has no ObjectBox library (none is served for
 * Arm): the store opens empty, so the program starts; nothing can be stored in it.
 */
public final class ObjectBoxWithoutLibrary {

    private ObjectBoxWithoutLibrary() {
    }

    @Implements(className = "io.objectbox.internal.NativeLibraryLoader", isInAndroidSdk = false)
    public static class Loader {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void ensureLoaded() {
        }
    }

    @Implements(className = "io.objectbox.BoxStore", isInAndroidSdk = false)
    public static class Store {
        private static final AtomicInteger entityTypes = new AtomicInteger();

        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return 1L;
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
            return entityTypes.incrementAndGet();
        }

        @Implementation
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                                                       Class<?> converterClass, Class<?> customType) {
        }

        @Implementation
        protected static void nativeDelete(long store) {
        }
    }
}
