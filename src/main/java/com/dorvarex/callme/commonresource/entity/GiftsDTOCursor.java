/*
 * Writes GiftsDTO objects into the ObjectBox store. The Factory creates a cursor for a
 * transaction; put sends propId and count as int slots of one native collect call, then writes the
 * id the store assigns back into the object.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "GiftsDTO".
 */
public final class GiftsDTOCursor extends Cursor<GiftsDTO> {
    @Internal
    static final class Factory implements CursorFactory<GiftsDTO> {
        @Override
        public Cursor<GiftsDTO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new GiftsDTOCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final GiftsDTO_.GiftsDTOIdGetter ID_GETTER = GiftsDTO_.__ID_GETTER;

    private static final int __ID_propId = GiftsDTO_.propId.id;
    private static final int __ID_count = GiftsDTO_.count.id;

    public GiftsDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GiftsDTO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GiftsDTO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(GiftsDTO entity) {
        Integer propId = entity.getPropId();
        // A null propId is sent with property id 0 and value 0, which leaves the property unset
        // instead of storing 0. Count is a plain int and is always sent.
        int __idpropId = propId != null ? __ID_propId : 0;
        // The id cannot be null here, so its default 0 asks the store for a new id, and any other
        // value replaces the object stored under it.
        long id = entity.getId();
        long idValue = id;
        long __assignedId = collect313311(cursor, idValue, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __idpropId, propId != null ? propId : 0, __ID_count, entity.getCount(), 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
