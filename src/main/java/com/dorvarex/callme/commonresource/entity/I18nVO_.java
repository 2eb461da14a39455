/*
 * Describes I18nVO to ObjectBox: its entity id and name, its three properties with id as the id
 * property, the id getter and the cursor factory. Every EntityInfo method here returns one of
 * these static fields. I18nVOCursor and queries use the same Property objects and their ids.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "I18nVO".
 */
public final class I18nVO_ implements EntityInfo<I18nVO> {

    public static final String __DB_NAME = "I18nVO";
    /**
     * Returned by getEntityId. TranslatedBean_ uses 3, so each entity has its own id in the model.
     */
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "I18nVO";
    public static final Class<I18nVO> __ENTITY_CLASS = I18nVO.class;
    public static final CursorFactory<I18nVO> __CURSOR_FACTORY = new I18nVOCursor.Factory();
    @Internal
    static final I18nVOIdGetter __ID_GETTER = new I18nVOIdGetter();
    /**
     * This is declared before the properties below because each Property takes this instance while
     * the class initialises. Declared after them, they would receive null.
     */
    public final static I18nVO_ __INSTANCE = new I18nVO_();

    /**
     * The arguments are the ordinal (0), the property id (1), the type, the name, true for the id
     * property, and the stored name. key and i18n follow with ordinals 1 and 2 and ids 2 and 3.
     */
    public final static Property<I18nVO> id = new Property<I18nVO>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<I18nVO> key = new Property<I18nVO>(__INSTANCE, 1, 2, String.class, "key");
    public final static Property<I18nVO> i18n = new Property<I18nVO>(__INSTANCE, 2, 3, String.class, "i18n");

    @SuppressWarnings("unchecked")
    public final static Property<I18nVO>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            i18n,
    };
    public final static Property<I18nVO> __ID_PROPERTY = id;

    @Override
    public Class<I18nVO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<I18nVO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<I18nVO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<I18nVO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<I18nVO> getCursorFactory() {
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

    @Internal
    static final class I18nVOIdGetter implements IdGetter<I18nVO> {
        @Override
        public long getId(I18nVO object) {
            Long id = object.getId();
            // A missing id counts as 0, the same value put sends for an object not stored yet.
            return id != null ? id : 0;
        }
    }
}
