/*
 * Holds a user's privilege data and reads head-effect values out of its list of UserPrivilege
 * entries; the older single-effect fields are only carried along. Each of the three lookups scans
 * allPrivileges in order and picks the first unexpired entry of type "User" and category
 * "HeadEffective" that passes its own check, then returns a value from that entry. Any exception
 * inside a lookup is logged and turned into null, so callers get a value or null.
 */
package com.dorvarex.callme.commonresource.entity

import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import org.json.JSONObject
import tv.athena.annotation.ProguardKeepClass
import java.io.Serializable

/**
 * @Description 用户特权
 * @Param  uid 用户UID
 * @Param  headEffectType 头像特效类型
 * @Param  headEffectTypeUrl 头像动态特效url
 * @Param  enterRoomEffectType 进场秀类型
 * @Param  enterRoomEffectUrl 进场秀特效url
 * @Param  expireDate 特权过期时间
 */
@ProguardKeepClass
data class Privilege(
    val uid: Long?,
    @Deprecated(message = "由于特权类型增加，特权统一放到allPrivileges中")
    val expireDate: Long?,
    @Deprecated(message = "由于特权类型增加，特权统一放到allPrivileges中")
    val enterRoomEffectType: String?,
    @Deprecated(message = "由于特权类型增加，特权统一放到allPrivileges中")
    val enterRoomEffectUrl: String?,
    @Deprecated(message = "由于特权类型增加，特权统一放到allPrivileges中")
    val headEffectType: String?,
    @Deprecated(message = "由于特权类型增加，特权统一放到allPrivileges中")
    val headEffectTypeUrl: String?,

    val allPrivileges: List<UserPrivilege>?
) : Serializable {

    /**
     * Returns the url of the first matching entry. An entry whose url is null also counts as a
     * match, so the result is null and later entries are not examined. Only an empty-string url is
     * skipped.
     */
    fun getHeadEffectUrlIfAny(): String? {
        return try {
            if (allPrivileges == null || allPrivileges.isNullOrEmpty()) {
                Logger2.info("Privilege", "getHeadEffectUrlIfAny: privilege = $this is Empty or null, return null")
                return null
            }

            // List order sets priority: the first entry that passes every check wins.
            for (userPrivilege in allPrivileges!!) {
                if ("User" == userPrivilege.type && "HeadEffective" == userPrivilege.category) {
                    // endDate is compared with System.currentTimeMillis(), so it is epoch
                    // milliseconds. A null endDate means no expiry, and an endDate equal to the
                    // current time counts as expired because the test is strict.
                    if (userPrivilege.endDate == null || userPrivilege.endDate!! > System.currentTimeMillis()) {
                        if (userPrivilege.url == null || userPrivilege.url!!.isNotEmpty()) {
                            Logger2.info("Privilege", "getHeadEffectUrlIfAny: return url = ${userPrivilege.url} for privilege = $this")
                            return userPrivilege.url
                        } else {
                            Logger2.info("Privilege", "getHeadEffectUrlIfAny: userPrivilege = $userPrivilege is illegal, skip.")
                        }
                    } else {
                        Logger2.info("Privilege", "getHeadEffectUrlIfAny: userPrivilege = $userPrivilege is Expired, skip.")
                    }
                }
            }
            // Reached when no entry matched, for example when every HeadEffective entry was
            // expired or had an empty url.
            null
        } catch (e: Throwable) {
            Logger2.e( "Privilege", "getHeadEffectUrlIfAny occur error: $e")
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the "simHead" string from the expand JSON of the first unexpired HeadEffective entry
     * whose expand text is not empty.
     */
    fun getHeadEffectWithoutTextUrlIfAny(): String? {
        return try {
            if (allPrivileges == null || allPrivileges.isNullOrEmpty()) {
                Logger2.info("Privilege", "getMedalsListIfAny: privilege = $this is Empty or null, return null")
                return null
            }
            for (userPrivilege in allPrivileges!!) {
                if ("User" == userPrivilege.type && "HeadEffective" == userPrivilege.category) {
                    if (userPrivilege.endDate == null || userPrivilege.endDate!! > System.currentTimeMillis()) {
                        if (!TextUtils.isEmpty(userPrivilege.expand)) {
                            // Malformed JSON, a missing "type" key, or a rank object without
                            // "simHead" throws here or on the next line, and the catch turns that
                            // into null. For example, {"type":"rank","simHead":"a.png"} yields
                            // "a.png", while {"type":"badge"} yields null without checking later
                            // entries.
                            val jsonArray2 = JSONObject(userPrivilege.expand)
                            Logger2.info("Privilege", "getChatBubbleTextColorIfAny: privilege = $this, return expand = $jsonArray2")
                            // The first usable entry decides the result, even when it is not a rank entry
                            return if (jsonArray2.get("type") == "rank") jsonArray2.getString("simHead") else null
                        } else {
                            Logger2.info("Privilege", "getChatBubbleTextColorIfAny: userPrivilege = $userPrivilege is Illegal, skip.")
                        }
                    } else {
                        Logger2.info("Privilege", "getMedalsListIfAny: userPrivilege = $userPrivilege is Expired, skip.")
                    }
                }
            }
            null
        } catch (e: Throwable) {
            Logger2.e("Privilege", "getMedalsListIfAny occur error: $e")
            e.printStackTrace()
            null
        }
    }

    /**
     * Same scan and checks as getHeadEffectWithoutTextUrlIfAny, but returns the "icon" string of
     * the rank object.
     */
    fun getHeadEffectMedalIfAny(): String? {
        return try {
            if (allPrivileges == null || allPrivileges.isNullOrEmpty()) {
                Logger2.info("Privilege", "getMedalsListIfAny: privilege = $this is Empty or null, return null")
                return null
            }
            for (userPrivilege in allPrivileges!!) {
                if ("User" == userPrivilege.type && "HeadEffective" == userPrivilege.category) {
                    if (userPrivilege.endDate == null || userPrivilege.endDate!! > System.currentTimeMillis()) {
                        if (!TextUtils.isEmpty(userPrivilege.expand)) {
                            // get("type") is compared with "rank" through equals, so a type value
                            // that is not a string never matches and the result is null.
                            val jsonArray2 = JSONObject(userPrivilege.expand)
                            Logger2.info("Privilege", "getChatBubbleTextColorIfAny: privilege = $this, return expand = $jsonArray2")
                            // The first usable entry decides the result, even when it is not a rank entry
                            return if (jsonArray2.get("type") == "rank") jsonArray2.getString("icon") else null
                        } else {
                            Logger2.info("Privilege", "getChatBubbleTextColorIfAny: userPrivilege = $userPrivilege is Illegal, skip.")
                        }
                    } else {
                        Logger2.info("Privilege", "getMedalsListIfAny: userPrivilege = $userPrivilege is Expired, skip.")
                    }
                }
            }
            null
        } catch (e: Throwable) {
            Logger2.e("Privilege", "getMedalsListIfAny occur error: $e")
            e.printStackTrace()
            null
        }
    }
}
