/*
 * Declares the single GET call that fetches sticker groups. The answer comes back as an RxJava
 * Observable of an ApiResponse wrapping a mutable list.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.sticker.StickerGroup
import io.reactivex.Observable
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.ParamMap
import tv.athena.http.api.annotations.Url

/** The expression server: the sticker groups of the app. */
interface IOvoApi {
    /**
     * The request address is the url argument itself, and version and platform are sent as request
     * headers under those names.
     */
    @Get
    fun getArSticker(
        @Url url: String,
        @ParamMap params: Map<String, String>,
        @Header("version") version: String,
        @Header("platform") platform: String
    ): Observable<ApiResponse<MutableList<StickerGroup>>>
}
