/*
 * Describes a user as an ObjectBox entity that is also Parcelable, with uid as an id the app
 * assigns itself rather than one ObjectBox generates. Most fields are nullable, so a value that
 * was never set stays null. Fields marked with ObjectBox's @Transient are left out of the
 * database. The recvGifts and skills lists are ToMany relations that rely on the __boxStore
 * reference ObjectBox fills in to load their rows.
 */
package com.dorvarex.callme.commonresource.entity

import android.os.Parcelable
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToMany
import kotlinx.android.parcel.Parcelize
import tv.athena.annotation.ProguardKeepClass

/**
 * 用户信息实体
 */
@ProguardKeepClass
@Entity
@Parcelize
class UserInfo : Parcelable {

    /** ObjectBox 关系所需的 BoxStore 引用 */
    @JvmField
    @kotlin.jvm.Transient
    internal var __boxStore: BoxStore? = null

    /** 用户UID */
    @Id(assignable = true)
    var uid: Long? = null
    /** 昵称 */
    var nickname: String? = null
    /** 头像地址 */
    var avatar: String? = null
    /** 用户语言 */
    var lastLanguage: String? = null
    /** 签名  */
    var signature: String? = null
    /** 性别 */
    var sex: Int? = null
    /** 年龄 */
    var age: Int? = null
        /**
         * Only code inside UserInfo can change age; other callers can only read it.
         */
        private set
    var state: Byte? = null
    var rewardCoin: Int = 0

    var region: String? = null
    /** 用户类型 */
    var type: Byte? = null
    /** 生日 */
    var birthday: Long? = null
    /** 价格 */
    var price: Long? = null
        /**
         * As with age, price is read-only outside this class.
         */
        private set
    /** 金币数量 */
    var balance: Long = 0L

    var likeMeCount: Int? = null

    var regionIcon: String? = null
    var supervisor: Int? = null
    /** 注册时间 */
    var regTime: Long? = null

    var fromApp: String? = null
    /** 个人主页日常短视频 */
    var liveStartVideo: String? = null
    /**
     * ObjectBox does not store languages, so the set is not kept when the entity is saved to the
     * box.
     */
    @Transient
    var languages: MutableSet<String>? = null
    var regLanguage: String? = null
    var regIp: String? = null
    var chatType: Int = 0
    var country: String? = null
    var lastUpdateTime: Long? = null
    /** 是否注册为主播 */
    var anchorApply: Boolean? = null
    /** 短视频封面图 */
    var liveStartVideoCover: String? = null
    /** 最新上传短视频状态 */
    var newestLiveStartVideoState: Int? = null
    /** 最新上传短视频地址 */
    var newestLiveStartVideo: String? = null
    /** 最新上传短视频封面图地址 */
    var newestLiveStartVideoCover: String? = null
    /** 最新上传短视频时间 */
    var newestLiveStartVideoUploadDate: Long? = null
    /** 地区所在区域 key */
    var regionKey: String? = null
    @Transient
    var privilegeVo: Privilege? = null
    /** 最后在线时间 */
    var lastOnlineTime: Long = 0
    /** 结束VIP时间 */
    var vipEndTime: Long? = null
    /** 未设置的基本信息 */
    @Transient
    var unsetBasicInfos: MutableSet<String>? = null
        private set

    var parentSupervisor: Long? = null
    /**
     * Declared with val, so the ToMany object itself cannot be replaced; gifts are added or
     * removed through it.
     */
    val recvGifts: MutableList<GiftsDTO>? = ToMany(this, UserInfo_.recvGifts)
    /**
     * 专业技能标签
     */
    var skills: MutableList<I18nVO>? = ToMany(this, UserInfo_.skills)
    /**
     * status is not written to the database and starts at 0 in a newly created object.
     */
    @Transient
    var status: Int = 0

    /** 是否是VIP */
    var vip: Int? = null

    /**
     * Unlike vip, freeVip starts at 0 instead of null.
     */
    var freeVip: Int? = 0
    /** 头像审核状态 */
    var avatarAuditStatus: Int = 0

    /** 是否使用系统默认头像 */
    var useDefaultAvatar: Boolean? = false
}
