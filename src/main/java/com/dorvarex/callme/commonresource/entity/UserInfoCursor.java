/*
 * Writes a UserInfo into the ObjectBox store. put reads each property through the entity's getters
 * and passes the values to the native cursor in seven collect calls that together form one put. It
 * then writes the returned id back into the entity and applies its two to-many lists. Property ids
 * are read from UserInfo_ into static fields, so this cursor and UserInfo_ must describe the same
 * model. Instances come from the nested factory, which UserInfo_ exposes as its cursor factory.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    // Cached property IDs.
    private static final UserInfo_.UserInfoIdGetter idGetter = UserInfo_.__ID_GETTER;
    /**
     * Each constant is the model property id, the third Property argument in UserInfo_, not the
     * property's position. For example, regLanguageId caches 36 although regLanguage is the sixth
     * property.
     */
    private static final int stateId = UserInfo_.state.id;
    private static final int typeId = UserInfo_.type.id;
    private static final int anchorApplyId = UserInfo_.anchorApply.id;
    private static final int regIpId = UserInfo_.regIp.id;
    private static final int regLanguageId = UserInfo_.regLanguage.id;
    private static final int fromAppId = UserInfo_.fromApp.id;
    private static final int regTimeId = UserInfo_.regTime.id;
    private static final int lastUpdateTimeId = UserInfo_.lastUpdateTime.id;
    private static final int sexId = UserInfo_.sex.id;
    private static final int nicknameId = UserInfo_.nickname.id;
    private static final int signatureId = UserInfo_.signature.id;
    private static final int birthdayId = UserInfo_.birthday.id;
    private static final int countryId = UserInfo_.country.id;
    private static final int regionId = UserInfo_.region.id;
    private static final int regionIconId = UserInfo_.regionIcon.id;
    private static final int regionKeyId = UserInfo_.regionKey.id;
    private static final int supervisorId = UserInfo_.supervisor.id;
    private static final int parentSupervisorId = UserInfo_.parentSupervisor.id;
    private static final int liveStartVideoId = UserInfo_.liveStartVideo.id;
    private static final int liveStartVideoCoverId = UserInfo_.liveStartVideoCover.id;
    private static final int newestLiveStartVideoId = UserInfo_.newestLiveStartVideo.id;
    private static final int newestLiveStartVideoCoverId = UserInfo_.newestLiveStartVideoCover.id;
    private static final int newestLiveStartVideoUploadDateId = UserInfo_.newestLiveStartVideoUploadDate.id;
    private static final int newestLiveStartVideoStateId = UserInfo_.newestLiveStartVideoState.id;
    private static final int avatarId = UserInfo_.avatar.id;
    private static final int priceId = UserInfo_.price.id;
    private static final int ageId = UserInfo_.age.id;
    private static final int likeMeCountId = UserInfo_.likeMeCount.id;
    private static final int vipId = UserInfo_.vip.id;
    private static final int freeVipId = UserInfo_.freeVip.id;
    private static final int vipEndTimeId = UserInfo_.vipEndTime.id;
    private static final int useDefaultAvatarId = UserInfo_.useDefaultAvatar.id;
    private static final int avatarAuditStatusId = UserInfo_.avatarAuditStatus.id;
    private static final int chatTypeId = UserInfo_.chatType.id;
    private static final int balanceId = UserInfo_.balance.id;
    private static final int lastOnlineTimeId = UserInfo_.lastOnlineTime.id;
    private static final int rewardCoinId = UserInfo_.rewardCoin.id;
    private static final int lastLanguageId = UserInfo_.lastLanguage.id;

    /**
     * Passes UserInfo_'s singleton metadata to the base cursor, which binds this cursor to the
     * UserInfo entity type within the given transaction.
     */
    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        // Delegates to the shared id getter, so an entity whose uid is null reports 0.
        return idGetter.getId(entity);
    }

    /**
     * Builds a cursor from a transaction and a native cursor handle. UserInfo_ keeps one instance
     * of this factory as __CURSOR_FACTORY.
     */
    @Internal
    static final class UserInfoCursorFactory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Returns the id used for the stored object. A null uid is sent as key 0, and the id returned
     * by the final collect call then replaces the entity's uid.
     */
    @Override
    public final long put(UserInfo entity) {
        // Each nullable property whose value is null is sent with id 0 instead of its property id,
        // so it matches an unused slot. Local names such as __id36 carry the model id, not the
        // property's order.
        String regIp = entity.getRegIp();
        int __id5 = regIp != null ? regIpId : 0;
        String regLanguage = entity.getRegLanguage();
        int __id36 = regLanguage != null ? regLanguageId : 0;
        String fromApp = entity.getFromApp();
        int __id6 = fromApp != null ? fromAppId : 0;
        String nickname = entity.getNickname();
        int __id10 = nickname != null ? nicknameId : 0;

        // Properties are written in batches: flag 1 opens the put, flag 2 on the last batch completes it.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id5, regIp, __id36, regLanguage, __id6, fromApp, __id10, nickname);

        String signature = entity.getSignature();
        int __id11 = signature != null ? signatureId : 0;
        String country = entity.getCountry();
        int __id13 = country != null ? countryId : 0;
        String region = entity.getRegion();
        int __id14 = region != null ? regionId : 0;
        String regionIcon = entity.getRegionIcon();
        int __id31 = regionIcon != null ? regionIconId : 0;

        // Middle batches pass key 0 and flags 0; only the first and last calls carry flags. Each
        // value travels beside its own property id, which is what places it in the right column.
        collect400000(this.cursor, 0, 0,
                __id11, signature, __id13, country, __id14, region, __id31, regionIcon);

        String regionKey = entity.getRegionKey();
        int __id37 = regionKey != null ? regionKeyId : 0;
        String liveStartVideo = entity.getLiveStartVideo();
        int __id17 = liveStartVideo != null ? liveStartVideoId : 0;
        String liveStartVideoCover = entity.getLiveStartVideoCover();
        int __id18 = liveStartVideoCover != null ? liveStartVideoCoverId : 0;
        String newestLiveStartVideo = entity.getNewestLiveStartVideo();
        int __id19 = newestLiveStartVideo != null ? newestLiveStartVideoId : 0;

        collect400000(this.cursor, 0, 0,
                __id37, regionKey, __id17, liveStartVideo, __id18, liveStartVideoCover, __id19, newestLiveStartVideo);

        String newestLiveStartVideoCover = entity.getNewestLiveStartVideoCover();
        int __id20 = newestLiveStartVideoCover != null ? newestLiveStartVideoCoverId : 0;
        String avatar = entity.getAvatar();
        int __id23 = avatar != null ? avatarId : 0;
        String lastLanguage = entity.getLastLanguage();
        int __id40 = lastLanguage != null ? lastLanguageId : 0;

        Long regTime = entity.getRegTime();
        int __id7 = regTime != null ? regTimeId : 0;
        Long lastUpdateTime = entity.getLastUpdateTime();
        int __id8 = lastUpdateTime != null ? lastUpdateTimeId : 0;
        Long birthday = entity.getBirthday();
        int __id12 = birthday != null ? birthdayId : 0;
        Integer sex = entity.getSex();
        int __id9 = sex != null ? sexId : 0;
        Integer supervisor = entity.getSupervisor();
        int __id15 = supervisor != null ? supervisorId : 0;
        Integer newestLiveStartVideoState = entity.getNewestLiveStartVideoState();
        int __id22 = newestLiveStartVideoState != null ? newestLiveStartVideoStateId : 0;

        // Unboxing falls back to 0 for null, but because the matching id is also 0, that
        // placeholder is sent in an unused slot.
        long newLongValue = regTime != null ? regTime.longValue() : 0;
        long newLongValue1 = lastUpdateTime != null ? lastUpdateTime.longValue() : 0;
        long newLongValue2 = birthday != null ? birthday.longValue() : 0;
        int newIntValue = sex != null ? sex.intValue() : 0;
        int newIntValue1 = supervisor != null ? supervisor.intValue() : 0;
        int newIntValue2 = newestLiveStartVideoState != null ? newestLiveStartVideoState.intValue() : 0;

        // Four string pairs come first, and the fourth is sent empty as 0, null. Three long pairs
        // and three int pairs follow, then two trailing zero pairs that no UserInfo property
        // fills.
        collect313311(this.cursor, 0, 0,
                __id20, newestLiveStartVideoCover, __id23, avatar, __id40, lastLanguage, 0, null,
                __id7, newLongValue, __id8, newLongValue1,
                __id12, newLongValue2, __id9, newIntValue, __id15, newIntValue1, __id22, newIntValue2,
                0, 0, 0, 0);

        Long parentSupervisor = entity.getParentSupervisor();
        int __id16 = parentSupervisor != null ? parentSupervisorId : 0;
        Long newestLiveStartVideoUploadDate = entity.getNewestLiveStartVideoUploadDate();
        int __id21 = newestLiveStartVideoUploadDate != null ? newestLiveStartVideoUploadDateId : 0;
        Long price = entity.getPrice();
        int __id24 = price != null ? priceId : 0;
        Integer age = entity.getAge();
        int __id25 = age != null ? ageId : 0;
        Integer likeMeCount = entity.getLikeMeCount();
        int __id26 = likeMeCount != null ? likeMeCountId : 0;
        Integer vip = entity.getVip();
        int __id27 = vip != null ? vipId : 0;

        long newLongValue3 = parentSupervisor != null ? parentSupervisor.longValue() : 0;
        long newLongValue4 = newestLiveStartVideoUploadDate != null ? newestLiveStartVideoUploadDate.longValue() : 0;
        long newLongValue5 = price != null ? price.longValue() : 0;
        int newIntValue3 = age != null ? age.intValue() : 0;
        int newIntValue4 = likeMeCount != null ? likeMeCount.intValue() : 0;
        int newIntValue5 = vip != null ? vip.intValue() : 0;

        // All strings have been sent, so the string slots are blanked and only the long and int
        // pairs carry data.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id16, newLongValue3, __id21, newLongValue4, __id24, newLongValue5,
                __id25, newIntValue3, __id26, newIntValue4, __id27, newIntValue5, 0, 0, 0, 0);

        Long vipEndTime = entity.getVipEndTime();
        int __id28 = vipEndTime != null ? vipEndTimeId : 0;
        Integer freeVip = entity.getFreeVip();
        int __id38 = freeVip != null ? freeVipId : 0;
        int newIntValue6 = freeVip != null ? freeVip.intValue() : 0;
        long newLongValue6 = vipEndTime != null ? vipEndTime.longValue() : 0;

        // balance, lastOnlineTime, avatarAuditStatus and chatType are passed with their real ids
        // and no null check, so they are written on every put.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id28, newLongValue6, balanceId, entity.getBalance(), lastOnlineTimeId, entity.getLastOnlineTime(),
                __id38, newIntValue6, avatarAuditStatusId, entity.getAvatarAuditStatus(),
                chatTypeId, entity.getChatType(), 0, 0, 0, 0);

        Long uid = entity.getUid();
        Byte state = entity.getState();
        int __id2 = state != null ? stateId : 0;
        Byte type = entity.getType();
        int __id3 = type != null ? typeId : 0;
        Boolean anchorApply = entity.getAnchorApply();
        int __id4 = anchorApply != null ? anchorApplyId : 0;
        Boolean useDefaultAvatar = entity.getUseDefaultAvatar();
        int __id29 = useDefaultAvatar != null ? useDefaultAvatarId : 0;

        // Byte and Boolean values travel in long and int slots. A state of -1 becomes -1L through
        // sign extension; anchorApply true becomes 1 and false becomes 0. A null value still goes
        // out with id 0.
        long val = uid == null ? 0 : uid.longValue();
        long val3 = state == null ? 0L : state.byteValue();
        long val4 = type == null ? 0L : type.byteValue();
        int value3 = anchorApply == null ? 0 :
                (anchorApply.booleanValue() ? 1 : 0);
        int value29 = useDefaultAvatar == null ? 0 :
                (useDefaultAvatar.booleanValue() ? 1 : 0);

        // This call carries the key and the completing flag, so it must stay last. rewardCoin,
        // like the values above, is sent with its id unconditionally.
        long uid_new = collect313311(this.cursor, val, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                rewardCoinId, entity.getRewardCoin(), __id2, val3, __id3, val4,
                __id4, value3, __id29, value29, 0, 0, 0, 0, 0, 0);

        // The id must be set before the to-many lists are applied, because applying them links
        // their items to this owner by its id.
        entity.setUid(uid_new);


        attachEntity(entity);
        // Applies pending changes in the skills and recvGifts lists. I18nVO and GiftsDTO name the
        // target entity classes.
        checkApplyToManyToDb(entity.getSkills(), I18nVO.class);
        checkApplyToManyToDb(entity.getRecvGifts(), GiftsDTO.class);
        return uid_new;
    }


    /**
     * Gives the entity the store this cursor was opened with, so its relations can reach the store
     * after the put.
     */
    private void attachEntity(UserInfo entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
