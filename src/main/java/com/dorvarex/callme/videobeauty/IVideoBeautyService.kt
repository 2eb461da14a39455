package com.dorvarex.callme.videobeauty

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalsaza.api.videorecord.a_2

/**
 * EffectRecordModel treats a non-null lookup of this service as beauty being initialised. Sessions
 * may be null.
 */
interface IVideoBeautyService {

    fun initLiveBeauty()

    fun initRecordBeauty(activity: FragmentActivity, session: a_2?)

    fun preloadDefaultVideoEffectData()

    fun removeRecordBeautyEffect(activity: FragmentActivity, session: a_2?)

    fun showLiveBeautyFragment(activity: FragmentActivity)

    fun showRecordBeautyFragment(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        containerId: Int,
        session: a_2?
    )

}
