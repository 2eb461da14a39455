/*
 * Runs a host match search screen: on view creation it wires the stop button, starts an endless
 * rotation of the sweep view, loads a looping background sound and asks HostMatchViewModel to
 * start a user match with a random value. The host pauses and resumes sound and rotation through
 * pauseSearch and resumeSearch. onStopCallback fires both on the stop button and in onStop.
 * onDestroyView releases the sound pool and cancels the animator, so both are rebuilt if the view
 * is created again.
 */
package com.dorvarex.callme.hostmatch.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.SoundPool
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.hostmatch.HostMatchRes
import com.dorvarex.callme.hostmatch.viewmodel.HostMatchViewModel
import kotlin.random.Random
import kotlinx.android.synthetic.main.host_match_search_fragment.*

/**
 * @desc:该界面已弃用
 * 主播匹配搜索 Fragment
 */
@Deprecated("this is the old way of matching for host, never used from v1.12.0")
class MatchSearchFragment : BaseFragment() {

    companion object {

        private val TAG = MatchSearchFragment::class.java.simpleName

    }

    // Scoped with ViewModelProviders.of(this), so it lives as long as the fragment, not just its
    // view.
    private lateinit var viewModel: HostMatchViewModel

    // Last random value sent to startUserMatch.
    private var randomValue: Int = 0
    private var soundPool: SoundPool? = null
    // Created lazily and reused by startRotation until clearRotation sets it to null.
    private var rotateAnimator: ObjectAnimator? = null
    /** 点击停止按钮或 onStop 时的回调函数 */
    var onStopCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(HostMatchRes.layout.host_match_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.info(TAG, "onViewCreated")

        bindStopClick()

        // 开启背景动画
        startRotation()

        loadSound()

        initViewModel()
        requestMatch()
    }

    override fun onPause() {
        super.onPause()

        Logger.info(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()

        Logger.info(TAG, "onResume userVisibleHint = $userVisibleHint,isFragmentVisible = ${isFragmentVisible()}")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.info(TAG, "setUserVisibleHint userVisibleHint = $userVisibleHint,isFragmentVisible = ${isFragmentVisible()}")
    }

    override fun onStop() {
        super.onStop()

        Logger.info(TAG, "onStop")
        // Fires on every onStop, so leaving the screen looks to the host the same as tapping stop.
        onStopCallback?.invoke()
    }

    /** Whether this is the search screen now attached with its views. */
    internal fun isActive() = isAdded && view != null

    internal fun pauseSearch() {
        Logger.info(TAG, "onInvisible")
        // autoPause and autoResume act on all of the pool's active streams at once.
        soundPool?.autoPause()
        pauseRotation()
    }

    internal fun resumeSearch() {
        Logger.info(TAG, "onVisible")
        soundPool?.autoResume()
        resumeRotation()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Logger.info(TAG, "onDestroyView")

        soundPool?.release()
        // Nulled after release so loadSound builds a fresh pool if the view is recreated.
        soundPool = null

        clearRotation()
    }

    private fun bindStopClick() {
        host_search_tv_stop.setOnClickListener {
            onStopCallback?.invoke()
        }
    }

    private fun startRotation() {
        // 开启动画
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(host_search_swep, "rotation", 0f, 360f)
        }
        // The pivot is set to the layout width and height, so the view turns around that corner of
        // its layout box rather than its center.
        host_search_swep.pivotX = host_search_swep.layoutParams.width.toFloat()
        host_search_swep.pivotY = host_search_swep.layoutParams.height.toFloat()
        //动画的持续时间，执行多久？
        rotateAnimator?.duration = 3000
        //根据不同时间因子计算属性值，LinearInterpolator 一个匀速的旋转的动画因子
        rotateAnimator?.interpolator = LinearInterpolator()
        //重复次数
        rotateAnimator?.repeatCount = ValueAnimator.INFINITE
        //开启动画
        rotateAnimator?.start()
    }

    private fun loadSound() {
        if (soundPool == null) {
            // One stream at most, enough for the single looping track.
            soundPool = SoundPool.Builder().setMaxStreams(1).build()
            soundPool?.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
                override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
                    // Status 0 is a successful load; loop -1 repeats forever. If loading finishes
                    // while the fragment is not visible, nothing is played here.
                    if (isFragmentVisible() && status == 0) {
                        soundPool.play(sampleId, 1f, 1f, 1, -1, 1f)
                    }
                }
            })

        }
        // The load runs on every call; the listener above fires when it completes.
        soundPool?.load(context, HostMatchRes.raw.host_match_search_bgm, 1)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HostMatchViewModel::class.java)
    }

    private fun requestMatch() {
        // currentThreadTimeMillis is the thread's CPU time, not the wall clock, so it seeds the
        // generator rather than timing anything.
        randomValue = Random(SystemClock.currentThreadTimeMillis()).nextInt()
        viewModel.startUserMatch(randomValue)
    }

    private fun resumeRotation() {
        // 恢复动画
        if (rotateAnimator?.isPaused == true) {
            rotateAnimator?.resume()
        }
    }

    private fun pauseRotation() {
        // 暂停动画
        if (rotateAnimator?.isRunning == true) {
            rotateAnimator?.pause()
        }
    }

    private fun clearRotation() {
        // 关闭动画
        rotateAnimator?.cancel()
        // Ends any view Animation as well; nulling the animator makes the next startRotation build
        // a new one.
        host_search_swep.clearAnimation()
        rotateAnimator = null
    }

}
