package com.dorvarex.callme.personal.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One tile of the gallery grid: item type 1 is the add tile, 2 a cover (url, and the resource's
 * type, 2 for a video).
 */
class PhotoMultipleItem(override val itemType: Int, val url: String?, val type: Int?) : MultiItemEntity
