/*
 * Describes the GiftsDTO entity to ObjectBox: its names, entity id, three properties, cursor
 * factory and id getter, each returned through the EntityInfo methods. GiftsDTOCursor takes the
 * propId and count property ids from here when storing objects.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "GiftsDTO".
 */
public final class GiftsDTO_ implements EntityInfo<GiftsDTO> {

    public static final String __DB_NAME = "GiftsDTO";
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "GiftsDTO";
    public static final Class<GiftsDTO> __ENTITY_CLASS = GiftsDTO.class;
    public static final CursorFactory<GiftsDTO> __CURSOR_FACTORY = new GiftsDTOCursor.Factory();
    @Internal
    static final GiftsDTOIdGetter __ID_GETTER = new GiftsDTOIdGetter();
    public final static GiftsDTO_ __INSTANCE = new GiftsDTO_();

    /**
     * Position 0 and model id 1; the trailing true marks this as the id property, a primitive
     * long.
     */
    public final static Property<GiftsDTO> id = new Property<GiftsDTO>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * propId uses the boxed Integer type, so the property can be null, while count uses int and
     * always has a value.
     */
    public final static Property<GiftsDTO> propId = new Property<GiftsDTO>(__INSTANCE, 1, 2, Integer.class, "propId");
    public final static Property<GiftsDTO> count = new Property<GiftsDTO>(__INSTANCE, 2, 3, int.class, "count");

    /**
     * Listed in position order: id, propId, count.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GiftsDTO>[] __ALL_PROPERTIES = new Property[]{
            id,
            propId,
            count,
    };
    public final static Property<GiftsDTO> __ID_PROPERTY = id;

    @Override
    public Class<GiftsDTO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<GiftsDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GiftsDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GiftsDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GiftsDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the long id directly; with no null case, 0 is the only value meaning not yet stored.
     */
    @Internal
    static final class GiftsDTOIdGetter implements IdGetter<GiftsDTO> {
        @Override
        public long getId(GiftsDTO object) {
            return object.getId();
        }
    }
}
