/*
 * Writes CountryI18nVO objects into the ObjectBox store. The Factory creates a cursor for a
 * transaction, and getId reads an object's id through the shared id getter. put flattens the
 * object's properties into one native collect call and writes the id the store assigns back into
 * the object. Property ids come from the CountryI18nVO_ metadata.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "CountryI18nVO".
 */
public final class CountryI18nVOCursor extends Cursor<CountryI18nVO> {
    @Internal
    static final class Factory implements CursorFactory<CountryI18nVO> {
        @Override
        public Cursor<CountryI18nVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CountryI18nVOCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final CountryI18nVO_.CountryI18nVOIdGetter ID_GETTER = CountryI18nVO_.__ID_GETTER;

    private static final int __ID_i18n = CountryI18nVO_.i18n.id;
    private static final int __ID_key = CountryI18nVO_.key.id;
    private static final int __ID_forceIcon = CountryI18nVO_.forceIcon.id;
    private static final int __ID_icon = CountryI18nVO_.icon.id;

    public CountryI18nVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CountryI18nVO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CountryI18nVO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(CountryI18nVO entity) {
        String i18n = entity.getI18n();
        // A property id of 0 marks a slot as unused, so a null string is stored as absent rather
        // than as an empty string.
        int __idi18n = i18n != null ? __ID_i18n : 0;
        String key = entity.getKey();
        int __idkey = key != null ? __ID_key : 0;
        String icon = entity.getIcon();
        int __idicon = icon != null ? __ID_icon : 0;
        Long id = entity.getId();
        // A null id becomes 0, which asks the store for a new id; a non-zero id replaces the
        // object stored under that id.
        long idValue = id != null ? id : 0;
        long __assignedId = collect313311(cursor, idValue, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __idi18n, i18n, __idkey, key, __idicon, icon, 0, null,
                0, 0, 0, 0, 0, 0,
                __ID_forceIcon, entity.getForceIcon() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object updates it instead of
        // adding a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
