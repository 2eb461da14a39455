/*
 * Deprecated activity that hosts MatchSearchFragment for a MatchInfoBean passed under the extra
 * key_match_info, and closes once a call is accepted. It listens for CallStateEvent on RxBus on
 * the main thread, finishing on acceptance and only logging otherwise. It also finishes whenever
 * paused, and on destroy it disposes the subscription and unregisters UnicastMessage from RxBus.
 */
package com.dorvarex.guestclient.match

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.setStatusBarTextWhite
import com.dorvarex.callme.framework.platform.setTranslucentNavigation
import com.dorvarex.callme.framework.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import tv.athena.service.api.event.UnicastMessage

@Deprecated("this activity never used now, it is the old way of matching")
class MatchSearchActivity : BaseActivity() {
    companion object {

    }
    private var disposable: Disposable? = null
    private val matchSearchViewModel: MatchSearchViewModel by lazy {
        ViewModelProviders.of(this).get(MatchSearchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTextWhite()
        setTranslucentNavigation()
        setupMatchFragment()
    }

    override fun onPause() {
        // The search screen closes as soon as it leaves the foreground
        super.onPause()
        finish()
    }

    private fun setupMatchFragment() {
        intent?.let {
            // Without the extra, no fragment is added and no subscription is made, leaving an
            // empty content area; commitAllowingStateLoss lets the add go through even after state
            // has been saved.
            it.getParcelableExtra<MatchInfoBean>("key_match_info")?.let { matchInfo ->
                supportFragmentManager.beginTransaction()
                    .add(
                        android.R.id.content,
                        MatchSearchFragment.newInstance(matchInfo)
                    )
                    .commitAllowingStateLoss()
                // The subscription handle is kept so that onDestroy can dispose it.
                disposable = RxBus.getInstance()
                    .toObservable(CallStateEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<CallStateEvent> {
                        // Only an accepted call closes the screen; otherwise the event is just
                        // logged.
                        if(it.isAccept()) {
                            Logger2.info("MatchSearchActivity", "已经进入直播间，销毁MatchSearchActivity")
                            finish()
                        }else {
                            Logger2.info("MatchSearchActivity", "对方没有接受进入直播间")
                        }
                    })
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        RxBus.getInstance().unregister(UnicastMessage::class.java)
    }
}
