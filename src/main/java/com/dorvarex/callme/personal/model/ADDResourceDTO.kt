package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * One uploaded photo or video to add to the user's lists (callme_user addResources): its url and
 * thumbnail, the list (category 1 public, 2 private), the media type (1 photo, 2 video), its sort
 * number in the batch and its location.
 */
@ProguardKeepClass
class ADDResourceDTO(
    val url: String,
    val thumbnailUrl: String,
    val category: Int,
    val type: Int,
    val num: Int,
    val location: Int
)
