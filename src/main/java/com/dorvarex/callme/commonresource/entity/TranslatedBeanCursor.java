/*
 * Writes TranslatedBean objects into the ObjectBox store. TranslatedBean_ gives ObjectBox the
 * nested Factory, which opens this cursor within a transaction. put reads uuid and translatedText,
 * sends them with their property ids through one native collect call, and stores the returned id
 * on the entity.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "TranslatedBean".
 */
public final class TranslatedBeanCursor extends Cursor<TranslatedBean> {
    @Internal
    static final class Factory implements CursorFactory<TranslatedBean> {
        @Override
        public Cursor<TranslatedBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TranslatedBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final TranslatedBean_.TranslatedBeanIdGetter ID_GETTER = TranslatedBean_.__ID_GETTER;

    /**
     * These are ids 2 and 3 from TranslatedBean_, read once when this class loads.
     */
    private static final int __ID_uuid = TranslatedBean_.uuid.id;
    private static final int __ID_translatedText = TranslatedBean_.translatedText.id;

    public TranslatedBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TranslatedBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TranslatedBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(TranslatedBean entity) {
        String uuid = entity.getUuid();
        // A null string gets id 0, which leaves its slot unused, so a null uuid or translatedText
        // is stored as absent.
        int __iduuid = uuid != null ? __ID_uuid : 0;
        String translatedText = entity.getTranslatedText();
        int __idtranslatedText = translatedText != null ? __ID_translatedText : 0;
        // The id is a plain long and cannot be null. A value of 0 marks a new object, for which
        // ObjectBox picks the id.
        long id = entity.getId();
        long idValue = id;
        // The two flags make this a single, complete write. The first two string slots carry the
        // properties, and every unused slot (the third string, the byte array, the longs, ints,
        // float and double) is passed with id 0.
        long __assignedId = collect313311(cursor, idValue, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __iduuid, uuid, __idtranslatedText, translatedText, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Once the entity holds its new id, a later put of the same object updates that record
        // instead of adding another.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
