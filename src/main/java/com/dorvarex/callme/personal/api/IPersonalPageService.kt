/*
 * Declares navigation entry points for the profile, profile editing and photo viewing screens, and
 * each one takes the Context to launch from.
 */
package com.dorvarex.callme.personal.api

import android.content.Context

/**
 * 个人主页，跳转个人主页，跳转查看照片等
 */
interface IPersonalPageService {

    companion object

    /**
     * Here goddessState is nullable and defaults to -1, whereas toPersonalPageFromAnchors needs an
     * explicit non-null value.
     */
    fun toPersonalPage(
        context: Context,
        uid: Long,
        goddessState: Int? = -1
    )

    fun toPersonalPageFromAnchors(
        context: Context,
        uid: Long,
        goddessState: Int
    )

    fun toPersonalEditPage(context: Context)

    fun toSecretPhotoActivity(
        context: Context,
        photo_url: String,
        type: Int,
        isSecret: Boolean,
        resId: String,
        ownerUid: Long,
        pageFrom: String?
    )

    fun toBrowserPhotoPage(context: Context, url: String, isVideo: Boolean)
}
