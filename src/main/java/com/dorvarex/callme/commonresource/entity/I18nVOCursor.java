/*
 * Writes I18nVO objects into the ObjectBox store. I18nVO_ hands the nested Factory to ObjectBox,
 * which uses it to open an I18nVOCursor inside a transaction. put then reads the entity's three
 * fields and sends them, with the property ids taken from I18nVO_, through one native collect
 * call. It finally writes the id that call returns back into the entity.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "I18nVO".
 */
public final class I18nVOCursor extends Cursor<I18nVO> {
    @Internal
    static final class Factory implements CursorFactory<I18nVO> {
        @Override
        public Cursor<I18nVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new I18nVOCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final I18nVO_.I18nVOIdGetter ID_GETTER = I18nVO_.__ID_GETTER;

    /**
     * These are property ids, not ordinals: key is 2 and i18n is 3 in I18nVO_. They are read once,
     * when this class loads.
     */
    private static final int __ID_key = I18nVO_.key.id;
    private static final int __ID_i18n = I18nVO_.i18n.id;

    public I18nVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, I18nVO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(I18nVO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(I18nVO entity) {
        String key = entity.getKey();
        // A null string is sent with id 0, which leaves that slot unused, so the property is
        // stored as absent.
        int __idkey = key != null ? __ID_key : 0;
        String i18n = entity.getI18n();
        int __idi18n = i18n != null ? __ID_i18n : 0;
        Long id = entity.getId();
        // A null id becomes 0, which ObjectBox treats as a new object and gives a fresh id.
        // Because the id is assignable, a non-zero id is stored as given.
        long idValue = id != null ? id : 0;
        long __assignedId = collect313311(cursor, idValue, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __idkey, key, __idi18n, i18n, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // After the first put the entity holds its id, so putting the same object again overwrites
        // that record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
