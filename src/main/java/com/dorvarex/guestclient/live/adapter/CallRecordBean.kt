/*
 * Data holders for call records that Gson fills from server JSON. CallRecordBean maps some server
 * keys onto different local names through @SerializedName. CallRecordEntity wraps one page of
 * beans in a list that defaults to empty. @Keep keeps the classes and their members for Gson's
 * reflection.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.google.gson.annotations.SerializedName

/**
 * Only four properties take renamed keys: anchorUid is read from "owUid", callType from "opType",
 * state from "status" and hasBuyVip from "vip". Every other property matches its JSON key by name.
 */
@Keep
data class CallRecordBean(val uid: Long,
                          val peerUid: Long,
                          @SerializedName("owUid") val anchorUid: Long,
                          @SerializedName("opType") val callType: Int,
                          @SerializedName("startTime") val startTime: Long,
                          @SerializedName("endTime") val endTime: Long,
                          val nickName: String?,
                          val avatar: String?,
                          var remark: String?,
                          var isEmptyData: Boolean,
                          var age: Int = 0,
                          var sex: Int = 0,
                          @SerializedName("status")
                          var state: Int? = null,
                          @SerializedName("vip")
                          var hasBuyVip: Boolean = false,
                          var balance: Long = 0,
                          var onlineTime: Long,
                          var regionIcon: String? = null,
                          var region: String? = null,
                          var type: Byte? = null,
                          var mBonusTipsBean: BonusTipsBean? = null)

/**
 * One page of call records.
 */
@Keep
data class CallRecordEntity(val list: ArrayList<CallRecordBean> = ArrayList())
