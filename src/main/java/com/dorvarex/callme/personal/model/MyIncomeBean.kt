package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * 个人中心 -> 收益 数据 实体类
 */
@ProguardKeepClass
class MyIncomeBean {
    /**
     * Stays null until it is set, unlike the numeric fields, which default to 0.
     */
    var date : Int? = null
    var duration:Long = 0
    var income:Long = 0
    var giftIncome :Long = 0
    var imRewardIncome:Long = 0
    var matchDuration:Long = 0
    var otherIncome:Long = 0
    var totalAccept:Long = 0
    var totalBeCall:Long = 0
    var totalReject:Long = 0
    var hasSelectedItem :Boolean = false
    var weekFlag:Boolean = false

}
