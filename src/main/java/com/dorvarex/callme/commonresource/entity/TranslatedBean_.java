/*
 * Tells ObjectBox how TranslatedBean is stored: the entity id and name, three properties with id
 * as the id property, the id getter and the cursor factory. Every EntityInfo method returns one of
 * these static fields. TranslatedBeanCursor takes its property ids from uuid and translatedText,
 * and queries use the same Property objects.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "TranslatedBean".
 */
public final class TranslatedBean_ implements EntityInfo<TranslatedBean> {

    public static final String __DB_NAME = "TranslatedBean";
    /**
     * Returned by getEntityId. I18nVO_ uses 6, so each entity keeps its own id in the model.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "TranslatedBean";
    public static final Class<TranslatedBean> __ENTITY_CLASS = TranslatedBean.class;
    public static final CursorFactory<TranslatedBean> __CURSOR_FACTORY = new TranslatedBeanCursor.Factory();
    @Internal
    static final TranslatedBeanIdGetter __ID_GETTER = new TranslatedBeanIdGetter();
    /**
     * This is built before the Property fields below, which each take this instance as the class
     * initialises. Moved after them, they would receive null.
     */
    public final static TranslatedBean_ __INSTANCE = new TranslatedBean_();

    /**
     * The id's type is long.class, a primitive, whereas I18nVO_ uses Long.class for its nullable
     * id. Ordinals run 0 to 2 and property ids run 1 to 3.
     */
    public final static Property<TranslatedBean> id = new Property<TranslatedBean>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<TranslatedBean> uuid = new Property<TranslatedBean>(__INSTANCE, 1, 2, String.class, "uuid");
    public final static Property<TranslatedBean> translatedText = new Property<TranslatedBean>(__INSTANCE, 2, 3, String.class, "translatedText");

    /**
     * Listed in ordinal order, and returned as-is by getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TranslatedBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            uuid,
            translatedText,
    };
    public final static Property<TranslatedBean> __ID_PROPERTY = id;

    @Override
    public Class<TranslatedBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<TranslatedBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TranslatedBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TranslatedBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TranslatedBean> getCursorFactory() {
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
    static final class TranslatedBeanIdGetter implements IdGetter<TranslatedBean> {
        @Override
        public long getId(TranslatedBean object) {
            // Unlike I18nVOIdGetter, no null check is needed because the id is a primitive. A
            // value of 0 stands for an object that has not been put yet.
            return object.getId();
        }
    }
}
