/*
 * Relays events between one shared DownTimeUtils timer and any number of listeners. It forwards
 * every showDownTime and onTick to each registered callback in registration order and keeps the
 * last reported show flag. registerSelf must be called to attach it and start the timer.
 */
package com.dorvarex.callme.framework.util

object DownTimeDispatcher : DownTimeUtils.IDownTimeCallback {
    val instance get() = this

    /**
     * JvmName keeps this getter from clashing on the JVM with the isShowing() function.
     */
    val isShowing @JvmName("isShowingNow") get() = showing


    private val downTimeUtils = DownTimeUtils()

    fun isShowing():Boolean {
        return showing
    }
    private val callbacks = ArrayList<DownTimeUtils.IDownTimeCallback>()
    private var showing = false

    fun registerSelf(){
        downTimeUtils.callback = this
    }

    fun addCallback(callback: DownTimeUtils.IDownTimeCallback?){
        if (callback != null && callbacks.contains(callback).not()){
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: DownTimeUtils.IDownTimeCallback?){
        if (callback != null){
            callbacks.remove(callback)
        }
    }

    /**
     * Also stops the shared timer and clears its callback, halting events for every remaining
     * listener until registerSelf runs again.
     */
    fun removeCallbackAndStop(callback: DownTimeUtils.IDownTimeCallback?){
        if (callback != null) {
            callbacks.remove(callback)
            downTimeUtils.release()
        }
    }

    override fun showDownTime(isShow: Boolean, time: Long) {
        showing = isShow
        callbacks.forEach {
            it.showDownTime(isShow, time)
        }
    }

    override fun onTick(isShow: Boolean, secsUntilFinished: Long) {
        showing = isShow
        callbacks.forEach {
            it.onTick(isShow, secsUntilFinished)
        }
    }

}
