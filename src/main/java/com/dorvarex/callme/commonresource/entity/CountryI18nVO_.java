/*
 * Describes the CountryI18nVO entity to ObjectBox through static fields returned by the EntityInfo
 * methods: its names, its entity id, a Property for each of its five fields, the cursor factory
 * and the id getter. CountryI18nVOCursor reads the property ids from here when it writes objects,
 * and queries can name fields through the public Property constants.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CountryI18nVO".
 */
public final class CountryI18nVO_ implements EntityInfo<CountryI18nVO> {

    public static final String __DB_NAME = "CountryI18nVO";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "CountryI18nVO";
    public static final Class<CountryI18nVO> __ENTITY_CLASS = CountryI18nVO.class;
    public static final CursorFactory<CountryI18nVO> __CURSOR_FACTORY = new CountryI18nVOCursor.Factory();
    @Internal
    static final CountryI18nVOIdGetter __ID_GETTER = new CountryI18nVOIdGetter();
    public final static CountryI18nVO_ __INSTANCE = new CountryI18nVO_();

    /**
     * After the entity info come the property's position, its id in the model, its type and its
     * name; the trailing true marks id as the id property. For example, i18n is at position 1 with
     * id 2, and the cursor passes that 2 when storing the i18n string.
     */
    public final static Property<CountryI18nVO> id = new Property<CountryI18nVO>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<CountryI18nVO> i18n = new Property<CountryI18nVO>(__INSTANCE, 1, 2, String.class, "i18n");
    public final static Property<CountryI18nVO> key = new Property<CountryI18nVO>(__INSTANCE, 2, 3, String.class, "key");
    public final static Property<CountryI18nVO> forceIcon = new Property<CountryI18nVO>(__INSTANCE, 3, 4, boolean.class, "forceIcon");
    public final static Property<CountryI18nVO> icon = new Property<CountryI18nVO>(__INSTANCE, 4, 5, String.class, "icon");

    /**
     * Listed in the same order as the positions given to each Property, 0 through 4.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CountryI18nVO>[] __ALL_PROPERTIES = new Property[]{
            id,
            i18n,
            key,
            forceIcon,
            icon,
    };
    public final static Property<CountryI18nVO> __ID_PROPERTY = id;

    @Override
    public Class<CountryI18nVO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<CountryI18nVO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CountryI18nVO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CountryI18nVO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CountryI18nVO> getCursorFactory() {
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
     * Reads the nullable Long id and reports null as 0, the value the store treats as not yet
     * stored.
     */
    @Internal
    static final class CountryI18nVOIdGetter implements IdGetter<CountryI18nVO> {
        @Override
        public long getId(CountryI18nVO object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
