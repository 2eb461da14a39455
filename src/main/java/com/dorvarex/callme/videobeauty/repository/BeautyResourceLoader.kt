/*
 * Provides beauty resource lists wrapped in ApiResponse from two sources: an HTTP request for AR
 * sticker groups and a bundled asset JSON for default filters. The sticker call only builds and
 * returns an Observable, so the subscriber chooses the threads. The filter load runs synchronously
 * and can throw IOException, so VideoEffectRepository calls it inside Observable.create on
 * Schedulers.io().
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.framework.util.CountryUtil
import com.dorvarex.callme.videobeauty.bean.filter.DefaultFilter
import com.dorvarex.callme.videobeauty.bean.sticker.StickerGroup
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService
import tv.athena.util.JsonParser
import tv.athena.util.AppContext
import java.io.IOException

object BeautyResourceLoader {
    fun fetchArStickers(): Observable<ApiResponse<MutableList<StickerGroup>>> {
        val params = hashMapOf<String, String>()
        params["compAppid"] = "YOUR_APP_ID"
        params["country"] = CountryUtil.getCountryCode()
        // The `!!` throws a NullPointerException if AxisHub has no IHttpService registered. The
        // params map carries the app id and the device country code to the endpoint.
        return AxisHub.getService(IHttpService::class.java)!!.create(IOvoApi::class.java).getArSticker(
            "http://api-test.example/expression/common",
            params,
            "1.0.0",
            "2"
        )
    }

    @Throws(IOException::class)
    fun loadDefaultFilterList(): ApiResponse<MutableList<DefaultFilter>> {
        val open = AppContext.getContext().assets.open("defaultFilterList.json")
        // `use` closes the asset stream even if the read throws, and the buffer is sized from
        // available().
        val bytes = open.use { stream -> ByteArray(stream.available()).also { stream.read(it) } }
        // The String constructor decodes the bytes with the platform default charset.
        val json = String(bytes)
        val type = object : TypeToken<ArrayList<DefaultFilter>>() {}.type
        // The TypeToken keeps the ArrayList<DefaultFilter> element type for Gson-style parsing,
        // and the cast makes the result concrete.
        val list = JsonParser.fromJson<Any>(json, type) as ArrayList<DefaultFilter>
        val apiResponse = ApiResponse<MutableList<DefaultFilter>>()
        // Code 0 is set by hand so the asset result has the same shape as a successful server
        // response.
        apiResponse.code = 0
        apiResponse.data = list
        return apiResponse
    }
}
