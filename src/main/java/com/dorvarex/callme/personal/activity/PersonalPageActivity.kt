/*
 * Opens a user's page in one of three forms by putting a single fragment into the window's content
 * area. The companion starters write either a uid, an anchor state and a source code into the
 * intent, or only an edit flag. onCreate reads these back under the same keys and defaults, so a
 * key renamed on one side silently falls back to the default. The edit flag is checked first.
 * Otherwise the requested uid is compared with the signed-in uid to choose between the own-page
 * and the other-user fragment. A matching result returned to this activity can show a
 * recommendation dialog.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.fragment.ClientPersonalPageFragment
import com.dorvarex.callme.personal.fragment.EditPageFragment
import com.dorvarex.callme.personal.fragment.PersonalPageFragment
import com.dorvarex.guestclient.IGuestClientService
import com.gyf.immersionbar.ImmersionBar
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.AxisHub

class PersonalPageActivity: BaseActivity() {

    companion object {
        /**
         * Both nullable Int arguments go into the intent as given. A null there reads back later
         * as the getIntExtra default (-1 or 0).
         */
        fun start(context: Context, uid: Long, goddessAnchorState:Int? = -1, from:Int? = 0) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            // A non-Activity context has no task to join, so the page is started in a new task.
            // From an Activity, it opens in the caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("key_goddess_list_anchor_state", goddessAnchorState)
            intent.putExtra("key_uid", uid)
            intent.putExtra("key_from", from)
            context.startActivity(intent)
        }

        /**
         * 直接进入编辑页面
         */
        fun startEditPage(context: Context) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("editPage", true)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In edit mode the uid, source and anchor-state extras are never read.
        val editPage = intent.getBooleanExtra("editPage", false)
        if (editPage) {
            // The status bar and navigation bar are made white with dark icons for the edit page.
            ImmersionBar.with(this).apply {
                ImmersionBar.with(this@PersonalPageActivity).navigationBarColor(ResourceIds.ColorRes.white).statusBarColor(ResourceIds.ColorRes.white).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
            }.init()
            // Adding to android.R.id.content means no layout is inflated, and the fragment fills
            // the window.
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, EditPageFragment.newInstance(), "EditPageFragment")
                    .commit()
        } else {
            // A missing uid reads as 0. For example, if the page is launched with uid 1001 while
            // signed in as 1001, the own page is shown; any other uid shows the client page.
            val uid = intent.getLongExtra("key_uid", 0)
            val isMine = uid == AuthInfo.getUid()
            val toFrom = intent.getIntExtra("key_from",0)
            val goddessAnchorState = intent.getIntExtra("key_goddess_list_anchor_state", -1)
            //// 是自己的
            if (isMine) {
                supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, PersonalPageFragment.newInstance(uid), "PersonalPageFragment")
                        .commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, ClientPersonalPageFragment.newInstance(uid, goddessAnchorState,toFrom), "ClientPersonalPageFragment")
                        .commit()
            }
        }
    }

    /**
     * Only request code 5821 returning with result code 5822 is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 带回推荐主播时检查是否弹出推荐弹窗
        if (requestCode == 5821 && resultCode == 5822) {
            // The anchor uid stays 0 when no data comes back or the key is absent.
            var defaultRecommendAnchor = 0L
            if (data != null) {
                defaultRecommendAnchor = data.getLongExtra("key_recommend_anchor_uid", 0L)
            }
            // If the service lookup returns null, the safe call skips the dialog.
            AxisHub[IGuestClientService::class.java]?.checkShowRecommendDialog(this,defaultRecommendAnchor)
        }
    }
}
