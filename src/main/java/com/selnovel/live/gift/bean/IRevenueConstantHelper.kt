package com.selnovel.live.gift.bean

/**
 * The revenue settings of the test or production servers.
 */
interface IRevenueConstantHelper {
    fun getRegencyPayUrl(): String

    fun getRevenueChannel(): Int

    fun getRevenueServiceName(): String

    fun getRevenueBroadCastGroup(): Long

    fun getThirdWebPayResultUrl(): String
}
