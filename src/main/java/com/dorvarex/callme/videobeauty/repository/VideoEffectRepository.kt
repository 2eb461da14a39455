/*
 * Turns the loader's raw resource responses into flat lists of BeautyFileInfo and hands them to an
 * IDataCallback on the main thread. Both public methods do the loading on Schedulers.io() and
 * deliver on AndroidSchedulers.mainThread(). Any error in the chain is reported as
 * onDataLoaded(null), so callers must treat null as failure and an empty list as no data.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.bean.filter.DefaultFilter
import com.dorvarex.callme.videobeauty.bean.sticker.StickerGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.live.api.IDataCallback

class VideoEffectRepository {

    private val TAG = "VideoEffectDataImpl"

    /**
     * The callback fires exactly once, with a list or with null, unless the subscription is
     * disposed. The Disposable is not kept, so the request cannot be cancelled from here.
     */
    fun fetchStickers(callback: IDataCallback<List<BeautyFileInfo>?>) {
        BeautyResourceLoader.fetchArStickers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                transformStickerData(it)
            }
            .subscribe({
                callback.onDataLoaded(it)
            }, {
                // Network and parse errors are reported as null rather than an empty list.
                callback.onDataLoaded(null)
            })
    }

    /**
     * Flattens groups into one list. Each sticker gets its group's id, so a response with 2 groups
     * of 3 stickers yields 6 items in group order. A null response, a nonzero code or null data
     * gives an empty list, not an error.
     */
    private fun transformStickerData(apiResponse: ApiResponse<MutableList<StickerGroup>>?): Observable<List<BeautyFileInfo>> {
        KLog.d(TAG, "transformStickerData=${apiResponse}")
        val list = mutableListOf<BeautyFileInfo>()
        if (apiResponse != null && apiResponse.code == 0) {
            apiResponse.data?.forEach { group ->
                val groupId = group.id
                group.stickers?.forEach { info ->
                    list.add(BeautyFileInfo().apply {
                        id = info.id
                        this.groupId = groupId
                        name = info.name
                        md5 = info.md5
                        thumbUrl = info.icon
                        url = info.url
                    })
                }

            }
        }
        // The list is wrapped with just() only so it fits the flatMap in fetchStickers.
        return Observable.just(list)
    }

    /**
     * Maps filters one to one, keeping the local file path when the filter has a file. A null
     * input gives an empty list.
     */
    private fun convertFilterList(apiResponse: List<DefaultFilter>?): List<BeautyFileInfo> {
        val list = mutableListOf<BeautyFileInfo>()
        apiResponse?.forEach { filter ->
            list.add(BeautyFileInfo().apply {
                id = filter.id
                name = filter.name
                md5 = filter.md5
                url = filter.url
                thumbUrl = filter.icon
                path = filter.file?.path
            })
        }
        return list
    }

    /**
     * The code field is not checked on this path, because the asset response is always built with
     * code 0.
     */
    fun loadDefaultFilters(callback: IDataCallback<List<BeautyFileInfo>?>) {
        Observable.create<ApiResponse<MutableList<DefaultFilter>>> {
            // This blocking asset read runs on the io thread. An IOException thrown here reaches
            // the error handler below.
            it.onNext(BeautyResourceLoader.loadDefaultFilterList())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onDataLoaded(convertFilterList(it.data))
            }, {
                // A missing asset or malformed JSON ends here as null.
                callback.onDataLoaded(null)
            })
    }
}
