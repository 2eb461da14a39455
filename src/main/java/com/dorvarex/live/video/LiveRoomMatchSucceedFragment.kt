/*
 * Shows the matched user's avatar, nickname, sex icon and age/region line after a match succeeds.
 * show() adds the fragment at once, with the uid in its arguments. onViewCreated may play a match
 * sound, starts an asynchronous SVGA parse and observes the activity-scoped LiveViewModel before
 * asking it to load that uid. When sync is enabled, it reports an event instead of playing the
 * sound. The SoundPool and the SVGA animation are released or stopped in onDestroyView.
 */
package com.dorvarex.live.video

import android.media.SoundPool
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.live_room_fragment_match_search_result.*
import tv.athena.core.axis.AxisHub
import tv.athena.util.common.SizeUtils

/**
 * 匹配成功后展示对方用户信息的结果页
 */
class LiveRoomMatchSucceedFragment : BaseFragment() {
    /**
     * Holds 0 when the arguments lack "uid_arg", and that 0 is still passed to getUserInfo.
     */
    private var userUid = 0L
    private var svgaParser: SVGAParser? = null
    private var soundPool: SoundPool? = null

    companion object Factory {
        fun show(uid: Long, fragmentManager: FragmentManager, containerId: Int, tag: String) {
            // The transaction executes synchronously and is allowed even after state is saved, so
            // the add may be lost if the activity is later restored.
            fragmentManager.beginTransaction().add(containerId, createFragment(uid), tag).commitNowAllowingStateLoss()
        }

        private fun createFragment(uid: Long): Fragment {
            return LiveRoomMatchSucceedFragment().apply {
                val param = Bundle().apply { putLong("uid_arg", uid) }
                arguments = param
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_room_fragment_match_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playMatchSound()
        // This must be set before observeUserInfo, which requests the user info with this uid.
        userUid = arguments?.getLong("uid_arg") ?: 0
        loadSvgaAnimation()
        observeUserInfo()

        if (AppConfig2.isSyncEnabled()) {
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10603", "0003", null)
        }
    }

    private fun playMatchSound() {
        if (!AppConfig2.isSyncEnabled()) {
            // Loading is asynchronous, so playback happens in the listener. A status of 0 means
            // the sample loaded successfully.
            val soundPool = SoundPool.Builder().setMaxStreams(1).build()
            soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
                if(status == 0)
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
            soundPool.load(requireContext(), R.raw.audio_host_match_success, 1)
            // The pool is kept so onDestroyView can release it. It stays null when sync is
            // enabled.
            this.soundPool = soundPool
        }
    }

    private fun observeUserInfo() {
        // The ViewModel is scoped to the activity, so any user info it already holds is delivered
        // as soon as the observer attaches.
        val liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        val liveDataOfUserInfo = liveViewModel.userInfoData
        // The observer is bound to the fragment's own lifecycle, and null values are ignored.
        liveDataOfUserInfo.observe(this, Observer<UserInfo> {
            it?.let {
                showAvatar(it.avatar)
                showNickname(it.nickname)
                showUserDetails(it.age, it.sex, it.region)
            }
        })
        // The load is requested after observing so the result reaches the observer.
        liveViewModel.getUserInfo(userUid)
    }

    private fun loadSvgaAnimation() {
        val parser = SVGAParser(requireContext())
        parser.parse("match_search_user_shape.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Parsing finishes later, so this check stops svgaIcon from being touched once the
                // fragment is detached or destroyed.
                if(checkFragmentActive()) {
                    svgaIcon.setVideoItem(videoItem)
                    svgaIcon.startAnimation()
                }
            }

            override fun onError() {
            }
        })
        svgaParser = parser
    }

    private fun checkFragmentActive(): Boolean {
        return activity != null && this.isAdded && !isDestroyed()
    }

    private fun showAvatar(avatarUrl: String?) {
        ImageLoader2.loadRoundedCrop(userIconIv, avatarUrl, R.drawable.default_img_avatar_bg, SizeUtils.dp2px(50f), 0)
        ImageLoader2.loadTransformed(userBgIconIv, avatarUrl, 0, 0, 1, 0, 0)
    }

    private fun showNickname(name: String?) {
        // A null or empty name clears the text.
        userNameTv.text = if(TextUtils.isEmpty(name)) "" else name
    }

    private fun showUserDetails(age: Int?, sex: Int?, region: String?) {
        if(activity == null) {
            return
        }
        // A sex of 1 shows male and 2 shows female. Any other value, including null, shows the
        // unknown icon.
        when (sex) {
            1 -> userSexIv.setImageResource(R.drawable.match_result_male)
            2 -> userSexIv.setImageResource(R.drawable.match_result_female)
            else -> userSexIv.setImageResource(R.drawable.match_result_gender_unknow)
        }
        // With age 25 and region "X", this gives "·25·X". Through string concatenation, a null age
        // or region appears as "null".
        userInfoTv.text = "\u00b7" + age + "\u00b7" + region
    }

    override fun onDestroyView() {
        // Releasing frees the pool's resources. Nulling it keeps it from being used after release.
        soundPool?.release()
        soundPool = null
        // The animation is stopped before the view is torn down.
        if (svgaIcon.isAnimating) {
            svgaIcon.stopAnimation(true)
        }
        super.onDestroyView()
    }
}
