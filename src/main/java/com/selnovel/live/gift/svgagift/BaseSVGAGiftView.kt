/*
 * Base class for views that play SVGA gift animations one at a time from an SVGAGiftViewModel
 * queue. A subclass attaches a single-loop SVGAImageView into a container, and the view model's
 * listener calls showBigGiftAnimator. That method reads the "svga" URL from the gift's desc,
 * closes the view model's gate with setCanShowNext(false) and parses the URL asynchronously. When
 * playback finishes, or when parsing fails or throws, the gate reopens and popGift starts the next
 * queued gift. Parse results reach the view only through a weak reference.
 */
package com.selnovel.live.gift.svgagift

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selnovel.live.gift.bean.GiftEnvConfig
import com.dorvarex.callme.framework.log.Logger2
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

import java.lang.ref.WeakReference
import java.net.URL
import java.util.WeakHashMap

abstract class BaseSVGAGiftView() {
    private var viewModel: SVGAGiftViewModel? = null
    private var svgaView: SVGAImageView? = null
    private var giftType = GiftEnvConfig.appId


    open fun getViewModel(): SVGAGiftViewModel? {
        return viewModel
    }

    open fun setViewModel(viewModel: SVGAGiftViewModel?) {
        this.viewModel = viewModel
    }

    open fun setGiftType(giftType: Int) {
        this.giftType = giftType
    }

    /**
     * activity全屏展示使用
     */
    open fun attachToActivity(activity: FragmentActivity, @IdRes containerId: Int) {
        // Every child of the container is replaced by a fresh single-loop SVGA view; nothing is
        // attached if the id does not resolve to a ViewGroup.
        svgaView = SVGAImageView(activity)
        svgaView?.tag = this
        svgaView?.loops = 1

        svgaView?.callback = object : SVGACallback {
            override fun onPause() {
                Logger2.info("SVGAGiftView","onPause")
            }

            override fun onRepeat() {
                Logger2.info("SVGAGiftView","onRepeat")
            }
            override fun onStep(frame: Int, percentage: Double) {
                Logger2.debug("SVGAGiftView","onStep frame = $frame,percent = $percentage")
            }
            // With loops set to 1, this fires after one play. Reopening the gate before popGift
            // lets the next queued gift start.
            override fun onFinished() {
                Logger2.info("SVGAGiftView","onFinished")
                getViewModel()?.setCanShowNext(true)
                getViewModel()?.popGift()
            }
        }
        val container = activity.findViewById<View>(containerId)
        val parent = container as? ViewGroup
        parent?.removeAllViews()
        parent?.addView(svgaView)
    }

    /**
     * 基于视图中的位置显示礼物动画
     */
    fun attachToContext(context: Context, @IdRes containerId: Int) {
        // Unlike attachToActivity, this path creates its own view model, listens to it directly
        // and subscribes it to Sly through enable, so broadcasts arrive without a showGift call.
        svgaView = SVGAImageView(context)
        svgaView?.loops = 1
        svgaView?.callback = object : SVGACallback {
            override fun onPause() {
                Logger2.info("SVGAGiftView","onPause")
            }

            override fun onRepeat() {
                Logger2.info("SVGAGiftView","onRepeat")
            }
            override fun onStep(frame: Int, percentage: Double) {}
            override fun onFinished() {
                Logger2.info("SVGAGiftView","onFinished")
                getViewModel()?.setCanShowNext(true)
                getViewModel()?.popGift()
            }
        }
        val parent = findContainer(context, containerId)
        parent?.removeAllViews()
        parent?.addView(svgaView)
        setViewModel(SVGAGiftViewModel())
        getViewModel()?.addListener {
            if (it.data is GiftInfo) {
                showBigGiftAnimator(context,it.data)
            }
        }
        getViewModel()?.enable()
    }

    private fun findContainer(context: Context, @IdRes containerId: Int): ViewGroup? {
        // Any other kind of context yields null, and the SVGA view then stays unattached.
        if (context is Activity) {
            val rootView = context.findViewById<View>(containerId)
            return rootView as? ViewGroup
        } else if ((context as Any) is Fragment) {
            val fragment = (context as Any) as Fragment
            val rootView = fragment.view?.findViewById<ViewGroup>(containerId)
            return rootView
        }
        return null
    }

    /**
     * The outer key is the concrete view class. The inner map holds view models weakly and views
     * through weak references, so the map keeps neither alive.
     */
    companion object {
        // Callers make a new view for each showGift, so an activity's view model gets one
        // listener per kind of view, which plays each gift in the latest view of that kind.
        private val latestViews = HashMap<Class<*>, WeakHashMap<SVGAGiftViewModel, WeakReference<BaseSVGAGiftView>>>()
    }

    /**
     * Plays the shared view model's gifts in this view, the latest of its kind shown for the
     * activity.
     */
    protected fun playInLatestView(context: Context, viewModel: SVGAGiftViewModel) {
        val views = latestViews.getOrPut(javaClass) { WeakHashMap() }
        // put returns null only the first time this class meets this view model, so just one
        // listener is added and later views only replace the reference it reads. For example, a
        // second BroInfoGiftView for the same activity takes over the existing listener.
        if (views.put(viewModel, WeakReference(this)) == null) {
            viewModel.addListener {
                // The view model queues the broadcast's giftInfo.
                if (it.data is GiftInfo) {
                    // Nothing plays if the latest view has already been collected.
                    views[viewModel]?.get()?.showBigGiftAnimator(context, it.data)
                }
            }
        }
    }

     fun showBigGiftAnimator(context: Context, giftInfo: GiftInfo) {
        // A missing or empty svga entry leaves the gate and the queue untouched.
        val svga = giftInfo.desc?.optString("svga")
        Logger2.info("SVGAGiftView", "showBigGiftAnimator,svga:$svga")
        if (!svga.isNullOrEmpty()) {
            try {
                // Closing the gate before the asynchronous parse keeps new broadcasts queued
                // instead of starting over the current animation.
                getViewModel()?.setCanShowNext(false)
                val parser = SVGAParser(context)
                parser.parse(URL(svga), WeakParseCompletion(this))
            } catch (exp :Exception) {
                // A malformed URL, for example, throws here; reopening the gate and popping keeps
                // the queue moving.
                Logger2.error("SVGAGiftView", "error", exp)
                getViewModel()?.setCanShowNext(true)
                getViewModel()?.popGift()
            }
        }
    }


    /**
     * Holds the view weakly so a pending parse does not keep it alive; results for a collected
     * view are dropped.
     */
    private class WeakParseCompletion(svgaGiftView: BaseSVGAGiftView) : SVGAParser.ParseCompletion {

        private val viewRef: WeakReference<BaseSVGAGiftView>

        init {
            viewRef = WeakReference(svgaGiftView)
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val strongView = viewRef.get()
            if (strongView != null) {
                strongView.svgaView?.setVideoItem(videoItem)
                strongView.svgaView?.startAnimation()
                Logger2.info("SVGAGiftView", "show svga")
            }
        }

        override fun onError() {
            val strongView = viewRef.get()
            if (strongView != null) {
                Logger2.info("SVGAGiftView", "parse svga error")
                strongView.getViewModel()?.setCanShowNext(true)
                strongView.getViewModel()?.popGift()
            }
        }
    }

}
