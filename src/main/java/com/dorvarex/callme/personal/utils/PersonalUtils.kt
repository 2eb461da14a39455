/*
 * Collects standalone helpers: splitting the time from a start date up to now into week-long
 * ranges, finding today's ISO weekday and the day before a yyyyMMdd integer, hiding the soft
 * keyboard, and making a JPEG thumbnail of a video. For the thumbnail, fetchVideoFrame runs
 * VideoFrameSubscriber on the io scheduler and delivers its result to VideoFrameConsumer on the
 * main thread. That result is either a local image path from createVideoFrame or, on failure, the
 * video URL itself. The cache file is named by getVideoFramePath, so the same URL always maps to
 * the same file.
 */
package com.dorvarex.callme.personal.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.DateRangeBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okio.ByteString

class PersonalUtils {

    companion object {
        /**
         * Advances the caller's Date in place. Example with a start exactly 14 days ago: the loop
         * adds [start, start+6d] and [start+7d, start+13d], and the tail adds [start+14d, now]; a
         * start in the future returns an empty list.
         */
        fun getDateRanges(date: Date): MutableList<DateRangeBean> {

            val dateRanges: MutableList<DateRangeBean> = ArrayList()
            if (date.time > System.currentTimeMillis()) {
                return dateRanges
            }
            // Only ranges that end strictly before now are full; each ends 6 days after its start
            // and the next one begins 7 days after, so consecutive ranges never overlap.
            while (date.time + TimeUnit.DAYS.toMillis(6L) < System.currentTimeMillis()) {
                val dateRange = DateRangeBean()
                dateRange.begTime = date.time
                dateRange.endTime = date.time + TimeUnit.DAYS.toMillis(6L)
                date.time = date.time + TimeUnit.DAYS.toMillis(7L)
                dateRanges.add(dateRange)
            }

            if (date.time <= Date().time) {
                val currentEpoch = Date().time
                val dateRange = DateRangeBean()
                dateRange.begTime = date.time
                dateRange.endTime = currentEpoch
                dateRanges.add(dateRange)
            }

            return dateRanges
        }


        // 星期一到星期天返回1到7
        fun getIsoWeekday(): Int {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // Calendar numbers Sunday 1 through Saturday 7, so subtracting one leaves Sunday at 0,
            // which the next line maps to 7.
            val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
            return if (week <= 0) 7 else week
        }

        /**
         * Expects a yyyyMMdd integer. On any day but the 1st it just subtracts one (20240315 gives
         * 20240314). On the 1st the current month picks the length of the month before: 20240301
         * gives 20240229 and 20240101 gives 20231231. A month outside 1 to 12 returns 0.
         */
        fun getPreviousDate(currentDate: Int): Int {
            if (currentDate % 100 != 1) {
                return currentDate - 1
            } else {
                val yyyyMMzz = currentDate / 100
                return when (yyyyMMzz % 100) {
                    2, 4, 6, 8, 9, 11 -> (yyyyMMzz - 1) * 100 + 31
                    3 -> if (isLeapYear(currentDate / 10000)) {
                        (yyyyMMzz - 1) * 100 + 29
                    } else {
                        (yyyyMMzz - 1) * 100 + 28
                    }
                    5, 7, 10, 12 -> (yyyyMMzz - 1) * 100 + 30
                    1 -> (currentDate / 10000 - 1) * 10000 + 1231
                    else -> 0
                }
            }
        }

        /**
         * Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
         */
        private fun isLeapYear(year: Int) = year % 4 == 0 && year % 100 != 0 || year % 400 == 0


        /**
         * Returns false when the activity is null, has no InputMethodManager or has no decor view;
         * otherwise it returns the manager's answer for the decor view's window token.
         */
        fun hideKeyboard(activity: FragmentActivity?): Boolean {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return false
            val view = activity?.window?.decorView ?: return false
            return imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * The Disposable is not kept, so the work cannot be cancelled here and holds the context
         * until it ends.
         */
        @SuppressLint("CheckResult")
        fun fetchVideoFrame(context: Context, videoUrl: String, callBack: GetUrlCallback?) {
            Logger2.verbose("PersonalUtils", "getVideoUrlFrame")
            Observable.create(VideoFrameSubscriber(context, videoUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(VideoFrameConsumer(callBack))
        }


        /**
         * Emits one value per subscription and never an error: the path, or the video URL when
         * createVideoFrame throws.
         */
        internal class VideoFrameSubscriber(private val context: Context, private val videoUrl: String) : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                try {
                    val result = PersonalUtils.createVideoFrame(context, videoUrl)
                    Logger2.verbose("PersonalUtils", "return " + result)
                    emitter.onNext(result)
                } catch (e: Exception) {
                    Logger2.verbose("PersonalUtils", "e.msg:" + e.message)
                    Logger2.verbose("PersonalUtils", "return " + videoUrl)
                    emitter.onNext(videoUrl)
                }
            }

        }

        /**
         * Returns an existing non-empty cache file at once; otherwise it extracts a frame and
         * writes it. A file created by this call is deleted if no frame comes back, and every
         * failure returns the video URL.
         */
        private fun createVideoFrame(context: Context, videoUrl: String): String {
            try {
                val path = getVideoFramePath(context, videoUrl)
                val file = File(path)
                var isNewFile = false

                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                    isNewFile = true
                } else {
                    // A zero-length file, such as one left by an earlier failed write, counts as
                    // not cached and is overwritten below.
                    if (file.length() > 0) {
                        return file.absolutePath
                    }
                }

                val retr = MediaMetadataRetriever()
                try {
                val headers = LinkedHashMap<String, String>()
                retr.setDataSource(videoUrl, headers)
                val bitmap = retr.frameAtTime
                if (bitmap != null) {
                    val fout = FileOutputStream(file)
                    // Quality 75. An exception while writing reaches the outer catch and may leave
                    // an empty file, which the length check regenerates on the next call.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fout)
                    fout.flush()
                    fout.close()
                    Logger2.verbose("PersonalUtils", "createVideoFrameFromUrl success")
                    Logger2.verbose("PersonalUtils", "createVideoFrameFromUrl: ${file.absolutePath}")
                    return file.absolutePath
                } else {
                    if (isNewFile) {
                        file.delete()
                    }
                    Logger2.verbose("PersonalUtils", "create file fail")
                    Logger2.verbose("PersonalUtils", "return " + videoUrl)
                    return videoUrl
                }
                } finally {
                    retr.release()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return videoUrl
            }
        }

        fun getVideoFramePath(context: Context, videoUrl: String): String {
            // A literal "+" followed by the 32-hex-digit MD5 of the URL's UTF-8 bytes, so equal
            // URLs share one file.
            return context.cacheDir.path + File.separator + "+" + ByteString.encodeUtf8(videoUrl).md5().hex() + ".jpg"
        }
    }
}
