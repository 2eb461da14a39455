/*
 * Declares the video-beauty entry points: setting up live and record beauty, preloading default
 * effect data, removing record effects, and showing the live or record beauty panels. Record-side
 * methods take a nullable session.
 */
package com.dorvarex.callme.videobeauty

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalsaza.api.videorecord.VideoRecordSession

interface IVideoBeautyService {

    fun initLiveBeauty()

    fun initRecordBeauty(activity: FragmentActivity, session: VideoRecordSession?)

    fun preloadDefaultVideoEffectData()

    fun removeRecordBeautyEffect(activity: FragmentActivity, session: VideoRecordSession?)

    fun showLiveBeautyFragment(activity: FragmentActivity)

    fun showRecordBeautyFragment(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        containerId: Int,
        session: VideoRecordSession?
    )

}
