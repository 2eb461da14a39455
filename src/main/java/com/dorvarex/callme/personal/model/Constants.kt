/*
 * Shared constants for the personal module: photo type codes 1 and 2, a limit of 15 photos, string
 * keys, page codes 1 to 3, and a flag lookup by country key. flagMap pairs each "country_*" key
 * with the drawable at the same index in flagIdArray. getFlagId resolves a key through flagMap and
 * returns 0 when the key is not found.
 */
package com.dorvarex.callme.personal.model

import com.dorvarex.callme.personal.R
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class Constants {

    companion object {
        const val PUBLIC_TYPE = 1
        const val PRIVATE_TYPE = 2
        const val MAX_PHOTO_AMOUNT = 15

        const val KEY_PUBLIC = "public_photos"
        const val KEY_RESOURCE_LIST = "resource_list"
        const val KEY_PHOTO_LIST = "photo_list"
        const val KEY_POSITION = "position"

        const val INFO_IS_ANCHOR = "info_is_anchor"
        const val INFO_IS_PUBLIC = "info_is_public"

        const val ANCHOR_INFO_STATUS = "anchor_info_status"
        const val PAGE_BASIC_INFO = 1 // 基础信息
        const val PAGE_MAKE_FRIENDS_CONDITION = 2 // 交友条件
        const val PAGE_MY_TAG = 3 // 我的标签

        const val USER_UID = "user_uid"
        const val ONLINE_STATUS = "online_status"
        const val ANCHOR_UID = "anchor_uid"

        const val H5_Url = "https://ctopic.topic-site.example/et/topic?pageId=5e3e5bb2ced9257e76fa5454"

        /**
         * The position of each entry matters, because flagMap refers to these drawables by index 0
         * to 13. Inserting an entry in the middle would shift every later country onto the wrong
         * flag.
         */
        private val flagIdArray: Array<Int> = arrayOf(
                R.drawable.china_flag,
                R.drawable.brazil_flag,
                R.drawable.mexico_flag,
                R.drawable.canada_flag,
                R.drawable.indonesia_flag,
                R.drawable.vietnam_flag,
                R.drawable.philippines_flag,
                R.drawable.thailand_flag,
                R.drawable.south_korea_flag,
                R.drawable.japan_flag,
                R.drawable.india_flag,
                R.drawable.morocco_flag,
                R.drawable.usa_flag,
                R.drawable.ukraine_flag
        )

        /**
         * linkedMapOf keeps insertion order, so iterating flagMap yields the 14 countries as
         * listed, from country_china first to country_ukraine last.
         */
        val flagMap: Map<String, Int> = linkedMapOf(
                "country_china" to flagIdArray[0],
                "country_brazil" to flagIdArray[1],
                "country_mexico" to flagIdArray[2],
                "country_canada" to flagIdArray[3],
                "country_indonesia" to flagIdArray[4],
                "country_vietnam" to flagIdArray[5],
                "country_philippines" to flagIdArray[6],
                "country_thailand" to flagIdArray[7],
                "country_south_korea" to flagIdArray[8],
                "country_japan" to flagIdArray[9],
                "country_india" to flagIdArray[10],
                "country_morocco" to flagIdArray[11],
                "country_usa" to flagIdArray[12],
                "country_ukraine" to flagIdArray[13]
        )

        /**
         * A key that is not in the map, such as "country_france", returns 0. Android never assigns
         * 0 as a resource id, so callers can treat 0 as meaning no flag.
         */
        fun getFlagId(key: String): Int {
            flagMap.let {
                return if (it.containsKey(key)) it[key] ?: 0 else 0
            }
        }
    }

    internal class FlagHolder {
        companion object
    }

}
