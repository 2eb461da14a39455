/*
 * Replaces the native methods of ObjectBox's library loader, BoxStore, Transaction and Cursor with
 * Java code registered as Robolectric shadows, so a store opens without loading native code.
 * Transactions and cursors are numbered handles; a cursor's handle maps to its entity class, which
 * selects a table of objects sorted by id. A put arrives as one or more collect calls, whose id
 * and value pairs gather per cursor until the last call stores them. Reads rebuild an entity from
 * its stored values through the entity's generated EntityInfo and reflection. All state is static,
 * so every store and cursor in the process shares the same tables.
 */
package com.dorvarex.callme.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.PropertyConverter;

/**
 * Stand-in for ObjectBox's native core where the JVM has no ObjectBox library (none is served for
 * Arm): the store keeps its objects in memory while the process lives. Transactions apply at once;
 * queries are not served.
 */
public final class ObjectBoxWithoutLibrary {

    /**
     * One counter serves transaction and cursor handles alike, so no two handles are equal; the
     * first handle given out is 1.
     */
    private static final AtomicLong handles = new AtomicLong();
    /** Objects by entity class, then by id: each one is its properties' values by property id. */
    private static final Map<Class<?>, TreeMap<Long, Map<Integer, Object>>> objects = new ConcurrentHashMap<>();
    /**
     * Maps each cursor handle to its entity class. nativeCreateCursor fills it and nativeDestroy
     * clears it, and every cursor method finds its table through it.
     */
    private static final Map<Long, Class<?>> cursors = new ConcurrentHashMap<>();
    /**
     * Holds a put's values gathered so far, per cursor, between a collect call without the
     * complete flag and the call that has it.
     */
    private static final Map<Long, Map<Integer, Object>> pendingPuts = new ConcurrentHashMap<>();
    /**
     * Holds, per cursor, the ids nativeNextEntity has still to visit, as set by nativeFirstEntity.
     */
    private static final Map<Long, Iterator<Long>> walks = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> readOnly = new ConcurrentHashMap<>();
    /**
     * Starting or renewing a transaction sets false here; recycling it sets true.
     */
    private static final Map<Long, Boolean> recycled = new ConcurrentHashMap<>();

    private ObjectBoxWithoutLibrary() {
    }

    /**
     * The static initializer and ensureLoaded do nothing, so the loader neither looks for nor
     * loads a native library.
     */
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

        /**
         * Returns a fixed handle; none of the other Store methods here reads the store handle they
         * are given.
         */
        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return 1L;
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
            // Each registered entity class gets the next number: 1 for the first, 2 for the
            // second, and so on across every store in the process.
            return entityTypes.incrementAndGet();
        }

        /**
         * Nothing is kept for custom types; converters are read from each Property when an entity
         * is built.
         */
        @Implementation
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                                                       Class<?> converterClass, Class<?> customType) {
        }

        @Implementation
        protected static void nativeDelete(long store) {
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            return beginTx(false);
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            return beginTx(true);
        }

        /**
         * A transaction is only its handle and two flags, as puts go straight into the tables.
         */
        private static long beginTx(boolean isReadOnly) {
            long tx = handles.incrementAndGet();
            readOnly.put(tx, isReadOnly);
            recycled.put(tx, false);
            return tx;
        }
    }

    @Implements(className = "io.objectbox.Transaction", isInAndroidSdk = false)
    public static class Transaction {
        @Implementation
        protected long nativeCreateCursor(long tx, String entityName, Class<?> entityClass) {
            // The transaction handle is not recorded; only the entity class is kept for the
            // cursor.
            long cursor = handles.incrementAndGet();
            cursors.put(cursor, entityClass);
            return cursor;
        }

        @Implementation
        protected int[] nativeCommit(long tx) {
            // Returns an empty array, since collect has already stored each put.
            return new int[0];
        }

        @Implementation
        protected boolean nativeIsActive(long tx) {
            // A transaction counts as active until it is recycled, and an unknown handle counts as
            // active.
            return !recycled.getOrDefault(tx, false);
        }

        @Implementation
        protected boolean nativeIsOwnerThread(long tx) {
            // Answers true for any thread.
            return true;
        }

        @Implementation
        protected boolean nativeIsRecycled(long tx) {
            return recycled.getOrDefault(tx, false);
        }

        @Implementation
        protected boolean nativeIsReadOnly(long tx) {
            return readOnly.getOrDefault(tx, false);
        }

        @Implementation
        protected void nativeRecycle(long tx) {
            recycled.put(tx, true);
        }

        @Implementation
        protected void nativeRenew(long tx) {
            recycled.put(tx, false);
        }
    }

    @Implements(className = "io.objectbox.Cursor", isInAndroidSdk = false)
    public static class Cursor {
        @Implementation
        protected int nativePropertyId(long cursor, String dbName) {
            // Looks the column name up among the entity's properties. An unknown name gives 0,
            // which collect then leaves out of a put.
            for (Property<?> property : info(cursors.get(cursor)).getAllProperties()) {
                if (property.dbName.equals(dbName)) return property.id;
            }
            return 0;
        }

        @Implementation
        protected static Object nativeGetEntity(long cursor, long key) {
            // This is null when the table holds no object with this id.
            Map<Integer, Object> values = table(cursor).get(key);
            return values == null ? null : entity(cursors.get(cursor), key, values);
        }

        @Implementation
        protected List<Object> nativeGetAllEntities(long cursor) {
            // Objects come out in ascending id order, as the table is a TreeMap.
            List<Object> all = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> e : table(cursor).entrySet()) {
                all.add(entity(cursors.get(cursor), e.getKey(), e.getValue()));
            }
            return all;
        }

        @Implementation
        protected static Object nativeFirstEntity(long cursor) {
            // Copies the ids present at this moment, so puts and deletes made during the walk
            // don't change which ids it visits.
            walks.put(cursor, new ArrayList<>(table(cursor).keySet()).iterator());
            return nativeNextEntity(cursor);
        }

        @Implementation
        protected static Object nativeNextEntity(long cursor) {
            Iterator<Long> walk = walks.get(cursor);
            // A null ends the walk: either no walk was started or no ids are left.
            return walk != null && walk.hasNext() ? nativeGetEntity(cursor, walk.next()) : null;
        }

        @Implementation
        protected static boolean nativeSeek(long cursor, long key) {
            // Only reports whether the id exists; no position is kept for the cursor.
            return table(cursor).containsKey(key);
        }

        @Implementation
        protected long nativeCount(long cursor, long maxCount) {
            int count = table(cursor).size();
            // A maxCount of 0 or less means no limit. For example, 7 objects with maxCount 5 give
            // 5, and with maxCount 0 give 7.
            return maxCount > 0 ? Math.min(count, maxCount) : count;
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long key) {
            return table(cursor).remove(key) != null;
        }

        @Implementation
        protected void nativeDeleteAll(long cursor) {
            // Empties the table of the cursor's entity class, which every cursor of that class
            // shares.
            table(cursor).clear();
        }

        @Implementation
        protected void nativeDestroy(long cursor) {
            // The entity's table stays in objects, so its data outlives the cursor.
            cursors.remove(cursor);
            walks.remove(cursor);
            pendingPuts.remove(cursor);
        }

        @Implementation
        protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                            int idStr1, String valueStr1, int idStr2, String valueStr2,
                                            int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                            int idLong1, long valueLong1, int idLong2, long valueLong2,
                                            int idLong3, long valueLong3, int idInt1, int valueInt1,
                                            int idInt2, int valueInt2, int idInt3, int valueInt3,
                                            int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
            // Each collect overload forwards its id and value pairs to collect in parameter order.
            // Primitives arrive there boxed and are turned into field types only when an entity is
            // built.
            return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                    idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                    idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1,
                    idDouble1, valueDouble1);
        }

        @Implementation
        protected static long collect430000(long cursor, long keyIfComplete, int flags,
                                            int idStr1, String valueStr1, int idStr2, String valueStr2,
                                            int idStr3, String valueStr3, int idStr4, String valueStr4,
                                            int idBA1, byte[] valueBA1, int idBA2, byte[] valueBA2,
                                            int idBA3, byte[] valueBA3) {
            return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                    idStr4, valueStr4, idBA1, valueBA1, idBA2, valueBA2, idBA3, valueBA3);
        }

        @Implementation
        protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                            int idStr1, String valueStr1, int idStr2, String valueStr2,
                                            int idStr3, String valueStr3, int idStr4, String valueStr4) {
            return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                    idStr4, valueStr4);
        }

        @Implementation
        protected static long collect002033(long cursor, long keyIfComplete, int flags,
                                            int idLong1, long valueLong1, int idLong2, long valueLong2,
                                            int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
                                            int idFloat3, float valueFloat3, int idDouble1, double valueDouble1,
                                            int idDouble2, double valueDouble2, int idDouble3, double valueDouble3) {
            return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                    idFloat1, valueFloat1, idFloat2, valueFloat2, idFloat3, valueFloat3,
                    idDouble1, valueDouble1, idDouble2, valueDouble2, idDouble3, valueDouble3);
        }

        @Implementation
        protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                            int idLong1, long valueLong1, int idLong2, long valueLong2,
                                            int idLong3, long valueLong3, int idLong4, long valueLong4) {
            return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                    idLong3, valueLong3, idLong4, valueLong4);
        }
    }

    /**
     * These are flag bits of a collect call: FIRST starts a new put and COMPLETE ends it. A put
     * done in a single call carries both, giving flags 3.
     */
    private static final int PUT_FLAG_FIRST = 1;
    private static final int PUT_FLAG_COMPLETE = 2;

    /** One batch of a put: property id and value pairs; a property id of 0 leaves the slot out. */
    private static long collect(long cursor, long key, int flags, Object... pairs) {
        // A put that continues adds to the map the previous call saved for this cursor.
        Map<Integer, Object> values = (flags & PUT_FLAG_FIRST) != 0 ? new HashMap<>() : pendingPuts.get(cursor);
        for (int i = 0; i < pairs.length; i += 2) {
            int propertyId = (Integer) pairs[i];
            // A later pair with the same property id overwrites an earlier one.
            if (propertyId != 0) values.put(propertyId, pairs[i + 1]);
        }
        // When the put is not complete, the values wait in pendingPuts and 0 is returned, as no id
        // is assigned yet.
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            pendingPuts.put(cursor, values);
            return 0;
        }
        pendingPuts.remove(cursor);
        TreeMap<Long, Map<Integer, Object>> table = table(cursor);
        // The TreeMap is shared by every cursor of the entity class, so choosing the id and
        // storing the object happen under its lock.
        synchronized (table) {
            // Id 0 asks for a new id: 1 in an empty table, otherwise one above the highest. For
            // example, ids 1, 2 and 5 give 6; a nonzero id replaces that object's values.
            if (key == 0) key = table.isEmpty() ? 1 : table.lastKey() + 1;
            table.put(key, values);
        }
        // Returning the id lets the caller learn the id given to a new object.
        return key;
    }

    private static TreeMap<Long, Map<Integer, Object>> table(long cursor) {
        // Tables are keyed by entity class, so every cursor of one class reads and writes the same
        // objects.
        return objects.computeIfAbsent(cursors.get(cursor), c -> new TreeMap<>());
    }

    private static EntityInfo<?> info(Class<?> entityClass) {
        try {
            // Reads the static __INSTANCE of the class named after the entity with a trailing
            // underscore, loaded through the entity's own class loader.
            return (EntityInfo<?>) Class.forName(entityClass.getName() + "_", true, entityClass.getClassLoader())
                    .getField("__INSTANCE").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the object as the native core does: its fields set from the stored values. */
    private static Object entity(Class<?> entityClass, long key, Map<Integer, Object> values) {
        try {
            // This needs a no-argument constructor; a field without a stored value keeps what the
            // constructor gives it.
            Object entity = entityClass.getDeclaredConstructor().newInstance();
            for (Property<?> property : info(entityClass).getAllProperties()) {
                // The id property takes the table key rather than a stored value.
                Object value = property.isId ? Long.valueOf(key) : values.get(property.id);
                if (value == null) continue;
                // The value is turned into the property's type, then passed through the converter
                // if the property has one, then turned into the field's own type. For example, a
                // boolean field stored as 1 ends as true.
                value = asType(value, property.type);
                if (property.converterClass != null) {
                    @SuppressWarnings("unchecked")
                    PropertyConverter<Object, Object> converter =
                            (PropertyConverter<Object, Object>) property.converterClass.getDeclaredConstructor().newInstance();
                    value = converter.convertToEntityProperty(value);
                }
                Field field = field(entityClass, property.name);
                field.setAccessible(true);
                field.set(entity, asType(value, field.getType()));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // The class itself is searched first, so a subclass field is found before one of the same
        // name higher up.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // declared higher up
            }
        }
        // NoSuchFieldException is a ReflectiveOperationException, so entity rethrows it as
        // IllegalStateException.
        throw new NoSuchFieldException(name);
    }

    /** Numbers are stored as the widest type of their kind; boolean as a number, dates as millis. */
    private static Object asType(Object value, Class<?> type) {
        // Strings, byte arrays and other non-numbers pass through unchanged.
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        // Any nonzero number gives true: 1 gives true and 0 gives false.
        if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == char.class || type == Character.class) return (char) n.intValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        // A number becomes a Date that many milliseconds after the epoch.
        if (type == java.util.Date.class) return new java.util.Date(n.longValue());
        // A number meant for any other type, such as a field of type Object, is left as it is.
        return value;
    }
}
