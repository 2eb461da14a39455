/*
 * Describes the UserInfo entity to ObjectBox: its name and entity id, each property with its
 * position and model id, the id property, two to-many relations, and the objects that read ids and
 * create cursors. The framework reads this metadata through the EntityInfo methods. UserInfoCursor
 * caches property ids from these same static fields, so a property's id here decides where put
 * stores its value. The metadata lives in static fields that are built once when the class loads.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "UserInfo".
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {

    public static final String __DB_NAME = "UserInfo";
    /**
     * This is the entity id in the model. getEntityId returns the literal 4 separately, so both
     * must change together.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "UserInfo";
    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;
    /**
     * A single factory instance, handed out by getCursorFactory.
     */
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.UserInfoCursorFactory();
    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();
    /**
     * Declared before the properties and relations because their initializers pass __INSTANCE. If
     * it were moved below them, they would capture null during class initialization.
     */
    public final static UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * The arguments are owner, position in __ALL_PROPERTIES, model property id, Java type and
     * name. uid is also flagged as the id property and stored under the name uid.
     */
    public final static Property<UserInfo> uid = new Property<UserInfo>(__INSTANCE, 0, 1, Long.class, "uid", true, "uid");

    public final static Property<UserInfo> state = new Property<UserInfo>(__INSTANCE, 1, 2, Byte.class, "state");

    public final static Property<UserInfo> type = new Property<UserInfo>(__INSTANCE, 2, 3, Byte.class, "type");

    public final static Property<UserInfo> anchorApply = new Property<UserInfo>(__INSTANCE, 3, 4, Boolean.class, "anchorApply");

    public final static Property<UserInfo> regIp = new Property<UserInfo>(__INSTANCE, 4, 5, String.class, "regIp");

    /**
     * Position and id diverge here: regLanguage sits at position 5 but has id 36, and that id is
     * what UserInfoCursor caches.
     */
    public final static Property<UserInfo> regLanguage = new Property<UserInfo>(__INSTANCE, 5, 36, String.class, "regLanguage");

    public final static Property<UserInfo> fromApp = new Property<UserInfo>(__INSTANCE, 6, 6, String.class, "fromApp");

    public final static Property<UserInfo> regTime = new Property<UserInfo>(__INSTANCE, 7, 7, Long.class, "regTime");

    public final static Property<UserInfo> lastUpdateTime = new Property<UserInfo>(__INSTANCE, 8, 8, Long.class, "lastUpdateTime");

    public final static Property<UserInfo> sex = new Property<UserInfo>(__INSTANCE, 9, 9, Integer.class, "sex");

    public final static Property<UserInfo> nickname = new Property<UserInfo>(__INSTANCE, 10, 10, String.class, "nickname");

    public final static Property<UserInfo> signature = new Property<UserInfo>(__INSTANCE, 11, 11, String.class, "signature");

    public final static Property<UserInfo> birthday = new Property<UserInfo>(__INSTANCE, 12, 12, Long.class, "birthday");

    public final static Property<UserInfo> country = new Property<UserInfo>(__INSTANCE, 13, 13, String.class, "country");

    public final static Property<UserInfo> region = new Property<UserInfo>(__INSTANCE, 14, 14, String.class, "region");

    public final static Property<UserInfo> regionIcon = new Property<UserInfo>(__INSTANCE, 15, 31, String.class, "regionIcon");

    public final static Property<UserInfo> regionKey = new Property<UserInfo>(__INSTANCE, 16, 37, String.class, "regionKey");

    public final static Property<UserInfo> supervisor = new Property<UserInfo>(__INSTANCE, 17, 15, Integer.class, "supervisor");

    public final static Property<UserInfo> parentSupervisor = new Property<UserInfo>(__INSTANCE, 18, 16, Long.class, "parentSupervisor");

    public final static Property<UserInfo> liveStartVideo = new Property<UserInfo>(__INSTANCE, 19, 17, String.class, "liveStartVideo");

    public final static Property<UserInfo> liveStartVideoCover = new Property<UserInfo>(__INSTANCE, 20, 18, String.class, "liveStartVideoCover");

    public final static Property<UserInfo> newestLiveStartVideo = new Property<UserInfo>(__INSTANCE, 21, 19, String.class, "newestLiveStartVideo");

    public final static Property<UserInfo> newestLiveStartVideoCover = new Property<UserInfo>(__INSTANCE, 22, 20, String.class, "newestLiveStartVideoCover");

    public final static Property<UserInfo> newestLiveStartVideoUploadDate = new Property<UserInfo>(__INSTANCE, 23, 21, Long.class, "newestLiveStartVideoUploadDate");

    public final static Property<UserInfo> newestLiveStartVideoState = new Property<UserInfo>(__INSTANCE, 24, 22, Integer.class, "newestLiveStartVideoState");

    public final static Property<UserInfo> avatar = new Property<UserInfo>(__INSTANCE, 25, 23, String.class, "avatar");

    public final static Property<UserInfo> price = new Property<UserInfo>(__INSTANCE, 26, 24, Long.class, "price");

    public final static Property<UserInfo> age = new Property<UserInfo>(__INSTANCE, 27, 25, Integer.class, "age");

    public final static Property<UserInfo> likeMeCount = new Property<UserInfo>(__INSTANCE, 28, 26, Integer.class, "likeMeCount");

    public final static Property<UserInfo> vip = new Property<UserInfo>(__INSTANCE, 29, 27, Integer.class, "vip");

    public final static Property<UserInfo> freeVip = new Property<UserInfo>(__INSTANCE, 30, 38, Integer.class, "freeVip");

    public final static Property<UserInfo> vipEndTime = new Property<UserInfo>(__INSTANCE, 31, 28, Long.class, "vipEndTime");

    public final static Property<UserInfo> useDefaultAvatar = new Property<UserInfo>(__INSTANCE, 32, 29, Boolean.class, "useDefaultAvatar");

    /**
     * avatarAuditStatus through rewardCoin use primitive types, and UserInfoCursor writes them
     * without a null check.
     */
    public static final Property<UserInfo> avatarAuditStatus = new Property<>(__INSTANCE, 33, 32, int.class, "avatarAuditStatus");
    public static final Property<UserInfo> chatType = new Property<>(__INSTANCE, 34, 33, int.class, "chatType");
    public static final Property<UserInfo> balance = new Property<>(__INSTANCE, 35, 34, long.class, "balance");
    public static final Property<UserInfo> lastOnlineTime = new Property<>(__INSTANCE, 36, 39, long.class, "lastOnlineTime");
    public static final Property<UserInfo> rewardCoin = new Property<>(__INSTANCE, 37, 35, int.class, "rewardCoin");
    public static final Property<UserInfo> lastLanguage = new Property<>(__INSTANCE, 38, 40, String.class, "lastLanguage");

    /**
     * The order must follow the positions given above, 0 through 38, because each property's
     * position is its index in this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            uid,
            state,
            type,
            anchorApply,
            regIp,
            regLanguage,
            fromApp,
            regTime,
            lastUpdateTime,
            sex,
            nickname,
            signature,
            birthday,
            country,
            region,
            regionIcon,
            regionKey,
            supervisor,
            parentSupervisor,
            liveStartVideo,
            liveStartVideoCover,
            newestLiveStartVideo,
            newestLiveStartVideoCover,
            newestLiveStartVideoUploadDate,
            newestLiveStartVideoState,
            avatar,
            price,
            age,
            likeMeCount,
            vip,
            freeVip,
            vipEndTime,
            useDefaultAvatar,
            avatarAuditStatus,
            chatType,
            balance,
            lastOnlineTime,
            rewardCoin,
            lastLanguage,
    };

    /**
     * Refers to the same object as uid, so getIdProperty and the uid field name one property.
     */
    public final static Property<UserInfo> __ID_PROPERTY = uid;

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME rather than reading the field, so a rename must
        // update both.
        return "UserInfo";
    }

    @Override
    public int getEntityId() {
        // A literal equal to __ENTITY_ID; the two must match.
        return 4;
    }

    @Override
    public String getEntityName() {
        // A literal equal to __ENTITY_NAME; the two must match.
        return "UserInfo";
    }

    /**
     * To-many relation from a user to its skills. The getter returns the entity's own list. The
     * trailing 2 is this relation's id in the model, and recvGifts below uses 1.
     */
    public final static RelationInfo<UserInfo, I18nVO> skills = new RelationInfo<UserInfo, I18nVO>(
            UserInfo_.__INSTANCE,
            I18nVO_.__INSTANCE,
            new ToManyGetter<UserInfo>() {
                @Override
                public List<I18nVO> getToMany(UserInfo entity) {
                    return entity.getSkills();
                }
            }, 2
    );
    public final static RelationInfo<UserInfo, GiftsDTO> recvGifts = new RelationInfo<UserInfo, GiftsDTO>(
            UserInfo_.__INSTANCE,
            GiftsDTO_.__INSTANCE,
            new ToManyGetter<UserInfo>() {
                @Override
                public List<GiftsDTO> getToMany(UserInfo entity) {
                    return entity.getRecvGifts();
                }
            }, 1
    );

    /**
     * Maps a null uid to 0, which UserInfoCursor.getId then reports for an entity whose uid is
     * unset.
     */
    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            Long id = object.getUid();
            return id != null ? id : 0;
        }
    }

}
