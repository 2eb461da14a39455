/*
 * Shows the chat with one user, whose uid comes from the intent. The view model's LiveData feeds
 * the message list, the header, the like state, the price banner and the reward strip. Taps in the
 * list reach this screen as RxBus events, and the text, voice, photo and card inputs go back to
 * the view model's send methods. onDestroy disposes the bus subscriptions, detaches the adapter's
 * listeners and stops any voice clip that is playing.
 */
package com.im.hide.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.dralavo.imageselector.ResourceSelectorAPI
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.id.Identifiable
import com.im.hide.R
import com.im.hide.adapter.MessageListAdapter
import com.im.hide.event.ChatInitFailedEvent
import com.im.hide.event.ListAvatarClickEvent
import com.im.hide.event.ListImageClickEvent
import com.im.hide.event.ListVideoClickEvent
import com.im.hide.event.ResendMessageEvent
import com.im.hide.event.SendMsgLackCoinsEvent
import com.im.hide.helper.AudioPlaybackHelper
import com.im.hide.model.ChatMessage
import com.im.hide.ui.adapter.AnchorChatCoinsAdapter
import com.im.hide.ui.dialog.ImRewardHeaderTipDialogFragment
import com.im.hide.ui.dialog.ImUseCoinDialogFragment
import com.im.hide.ui.dialog.SendCardDialog
import com.im.hide.viewmodel.ChatActivityViewModel
import com.im.hide.widget.VoiceRecorderView
import com.selnovel.live.gift.WalletApi
import com.ysbing.ypermission.PermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import tv.athena.core.axis.AxisHub

/**
 * The chat screen with one user or session, opened through its intent builder.
 */
class ChatActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything reads it; reading it earlier throws.
     */
    lateinit var viewModel: ChatActivityViewModel

    /** The user on the other side, once the view model has loaded them. */
    var peerUser: UserInfo? = null

    /**
     * The observers return early while this is null.
     */
    var messageAdapter: MessageListAdapter? = null

    /** The steps of a rewarded chat's reward (the anchor's side). */
    var rewardAdapter: AnchorChatCoinsAdapter? = null

    /** Whether every step of the chat's reward is gained. */
    var isRewardFinished = false

    /**
     * The "uid" extra, 0 when the intent has none.
     */
    private var uid = 0L
    /**
     * Holds the bus subscriptions so that onDestroy can end them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        uid = intent.getLongExtra("uid", 0L)
        // Without a nickname extra the title shows the uid, so uid 1234 shows "1234".
        findViewById<TextView>(R.id.conversation_title).text = intent.getStringExtra("nickname") ?: uid.toString()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        messageAdapter = MessageListAdapter(this)
        findViewById<RecyclerView>(R.id.message_list).apply {
            layoutManager = SafeLinearLayoutManager(this@ChatActivity, this@ChatActivity)
            adapter = messageAdapter
        }

        rewardAdapter = AnchorChatCoinsAdapter()
        findViewById<RecyclerView>(R.id.rv_reward_coins).apply {
            layoutManager = LinearLayoutManager(this@ChatActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = rewardAdapter
        }
        findViewById<View>(R.id.iv_reward_tip).setOnClickListener { ImRewardHeaderTipDialogFragment.create().show(this) }

        // The observers and bus subscriptions are in place before initWithUid starts loading.
        viewModel = ViewModelProviders.of(this).get(ChatActivityViewModel::class.java)
        observeViewModel()
        subscribeEvents()
        setupInput()
        setupActions()
        viewModel.initWithUid(uid)
        // The like state is checked only for a uid that is not the system user.
        if (!viewModel.isSystemUser(uid)) viewModel.checkLikeUser(uid)
    }

    private fun observeViewModel() {
        viewModel.userInfoLiveData.observe(this, PeerInfoObserver(this))
        // That observer leaves the system chat's header alone: its title is the name the view model gives the system user.
        viewModel.userInfoLiveData.observe(this) { info -> if (viewModel.isSystemUser()) updateHeader(info?.second, info?.third) }
        // Each page of history is older than what the list shows, so it goes on top.
        viewModel.messageListLiveData.observe(this) { page -> showHistory(page) }
        // Each new message goes to the adapter, and the list then jumps to its last row.
        viewModel.newMessageLiveData.observe(this) { message ->
            messageAdapter?.updateMessage(message)
            scrollToBottom()
        }
        // A uuid that matches no shown row, such as one not loaded yet, changes nothing.
        viewModel.revokeMessageLiveData.observe(this) { uuid ->
            val adapter = messageAdapter ?: return@observe
            val index = adapter.messages.indexOfFirst { it.message.uuid == uuid }
            if (index >= 0) {
                adapter.messages.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
        // A null value counts as not liked; the selected state decides at the like button whether
        // a tap likes or unlikes.
        viewModel.whetherLikeUserData.observe(this) { liked ->
            findViewById<View>(R.id.iv_like).isSelected = liked == true
        }
        // The banner reads the LiveData's current value, not the value passed in.
        viewModel.otherUserPriceEvent.observe(this) { refreshBanner() }
        viewModel.anchorChatCoinsEvent.observe(this, RewardCoinsObserver(this))
    }

    /**
     * Rows whose uuid is already shown are dropped before the page is inserted at the top. For
     * example, with A,B shown, the page [X,A] inserts only X, giving X,A,B. Only the first page
     * scrolls to the bottom, so loading older pages does not move the reader's place.
     */
    private fun showHistory(page: List<ChatMessage>) {
        val adapter = messageAdapter ?: return
        val first = adapter.messages.isEmpty()
        val older = page.filter { message -> adapter.messages.none { it.message.uuid == message.message.uuid } }
        adapter.messages.addAll(0, older)
        adapter.notifyItemRangeInserted(0, older.size)
        if (first) scrollToBottom()
    }

    /**
     * An empty list is skipped, which avoids scrolling to position -1.
     */
    private fun scrollToBottom() {
        val count = messageAdapter?.itemCount ?: 0
        if (count > 0) findViewById<RecyclerView>(R.id.message_list).scrollToPosition(count - 1)
    }

    /**
     * Handlers that touch views or start activities observe on the main thread. The avatar handler
     * has no observeOn, so it runs on the thread the bus emits on.
     */
    private fun subscribeEvents() {
        val bus = RxBus.getDefault()
        disposables.add(bus.register(ResendMessageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewModel.sendIfNotBlocked(it.message) })
        disposables.add(bus.register(ListImageClickEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val image = event.message.content as? Image ?: return@subscribe
                startActivity(Intent(this, ImageViewActivity::class.java).putExtra(ImageViewActivity.CONTENT_IMAGE_URL, image.originUrl))
            })
        disposables.add(bus.register(ListVideoClickEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val video = event.message.content as? Video ?: return@subscribe
                AxisHub.getService(IPersonalPageService::class.java)?.toBrowserPhotoPage(this, video.videoUrl, true)
            })
        disposables.add(bus.register(ListAvatarClickEvent::class.java).subscribe(ListAvatarClickConsumer.instance))
        // The event's message is not used here; the screen only offers ways to get coins.
        disposables.add(bus.register(SendMsgLackCoinsEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { showUseCoinDialog() })
        // A failed chat setup closes the screen.
        disposables.add(bus.register(ChatInitFailedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupInput() {
        val input = findViewById<EditText>(R.id.et_input)
        findViewById<View>(R.id.btn_send).setOnClickListener {
            val text = input.text.toString()
            // Blank text such as "   " is not sent and stays in the input.
            if (text.isBlank()) return@setOnClickListener
            // The text goes out in the peer's language too, when theirs is not the device's.
            viewModel.sendText(text, peerUser?.lastLanguage)
            input.setText("")
        }
        val recorder = findViewById<VoiceRecorderView>(R.id.voice_recorder)
        // The recorder's second argument is ignored; only the file path is sent.
        recorder.callback = { path, _ -> viewModel.sendVoice(path) }
        findViewById<View>(R.id.btn_record).setOnTouchListener { v, event ->
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Returning false leaves the touch unconsumed, so recording does not start until
                // permission is granted and the button is pressed again.
                PermissionManager.requestPermission(this, arrayOf(Manifest.permission.RECORD_AUDIO), ChatActivityPermissionListener())
                false
            } else {
                recorder.onTouch(v, event)
            }
        }
        findViewById<View>(R.id.btn_more).setOnClickListener { showMenu() }
    }

    /** The attach menu: public or private photo, and for an anchor the business card. */
    private fun showMenu() {
        // Each item is an int array: index 0 is the string resource shown and index 2 the action
        // code. Items with code 7 are removed, and codes other than 1, 9 and 11 do nothing when
        // tapped.
        val items = viewModel.getChatMenuItems(viewModel.getSelfUserInfo()?.type == 2.toByte())
            .filter { it[2] != 7 }
        AlertDialog.Builder(this)
            .setItems(items.map { getString(it[0]) }.toTypedArray()) { _, which ->
                when (items[which][2]) {
                    1 -> pickImage(REQUEST_PUBLIC_PHOTO)
                    9 -> pickImage(REQUEST_PRIVATE_PHOTO)
                    11 -> SendCardDialog(this, uid, viewModel).show()
                }
            }
            .show()
    }

    private fun pickImage(requestCode: Int) {
        // Picks at most one image, starting from no selection; the request code tells the result
        // apart.
        ResourceSelectorAPI.from(this).imageLoader(ImageSelectorLoader::class.java)
            .type(1).maxNumber(1).selectedList(null).requestCode(requestCode).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, empty results and other request codes are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode != REQUEST_PUBLIC_PHOTO && requestCode != REQUEST_PRIVATE_PHOTO) return
        val picked = ResourceSelectorAPI.obtainResult(resultCode, data)?.firstOrNull() ?: return
        // Only the first picked item is sent. It is private when the request was
        // REQUEST_PRIVATE_PHOTO (2002).
        viewModel.sendImage(picked.path, requestCode == REQUEST_PRIVATE_PHOTO)
    }

    private fun setupActions() {
        findViewById<View>(R.id.iv_like).setOnClickListener {
            // The selected state mirrors whetherLikeUserData, so a tap flips it.
            if (it.isSelected) viewModel.unlikeUser(uid) else viewModel.likeUser(uid)
        }
        findViewById<View>(R.id.iv_report).setOnClickListener {
            // Each report reason maps to its own code for reportUser; cancel sends nothing.
            ReportDialog(this, object : IReportLiveListener {
                override fun incorrectInfo() = viewModel.reportUser(uid, 3)
                override fun politically() = viewModel.reportUser(uid, 5)
                override fun pornFraud() = viewModel.reportUser(uid, 1)
                override fun harassment() = viewModel.reportUser(uid, 4)
                override fun cancel() {}
            }).show()
        }
        // Tapping before the peer is loaded does nothing.
        findViewById<View>(R.id.iv_video_call).setOnClickListener { peerUser?.let { showDatingDialog(it) } }
    }

    private fun showUseCoinDialog() {
        UseCoinDialogReporter()
        val wallet = AxisHub.getService(WalletApi::class.java)
        // The first callback opens the coins page and the second the VIP page; both do nothing
        // when WalletApi is unavailable. The third callback is empty.
        ImUseCoinDialogFragment.create({ wallet?.toGetCoinsActivity(this, 2) }, { wallet?.toVipPage(this, 2) }, {})
            .show(supportFragmentManager, "ImUseCoinDialogFragment")
    }

    /** The reward panel's line for the next step: its coins, while the reward isn't finished. */
    fun showRewardAnimation(animate: Boolean, nextCoin: Int, gainCoin: Int, totalCoin: Int) {
        findViewById<TextView>(R.id.tv_reward_next).apply {
            // With nextCoin 5, gainCoin 20 and totalCoin 50 the line shows; with gainCoin 50 of
            // 50, or nextCoin 0, it hides, though its text is still set.
            visibility = if (nextCoin > 0 && gainCoin < totalCoin) View.VISIBLE else View.GONE
            text = getString(R.string.im_reward_next, nextCoin)
            if (animate) startAnimation(AnimationUtils.loadAnimation(this@ChatActivity, android.R.anim.fade_in))
        }
    }

    /** Invites the peer to a video call. */
    fun showDatingDialog(user: UserInfo) {
        // A null uid is passed as 0.
        AxisHub.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(this, user.uid ?: 0L, user.nickname, 1, true)
    }

    fun updateHeader(user: UserInfo?, blocked: Boolean?) {
        findViewById<TextView>(R.id.conversation_title).text = user?.nickname ?: uid.toString()
        // Only true shows the blocked hint; null or false hides it.
        findViewById<View>(R.id.tv_blocked_hint).visibility = if (blocked == true) View.VISIBLE else View.GONE
    }

    /** The buttons that act on the peer show once the peer is known. */
    fun bindUser(user: UserInfo?) {
        findViewById<View>(R.id.chat_actions).visibility = if (user != null) View.VISIBLE else View.GONE
    }

    /** The banner tells what a video call with the peer costs. */
    fun refreshBanner() {
        val price = viewModel.otherUserPriceEvent.value
        findViewById<TextView>(R.id.tv_price).apply {
            // A missing price, or a video price of 0, hides the banner; the text then falls back
            // to 0.
            visibility = if (price != null && price.videoChat > 0) View.VISIBLE else View.GONE
            text = getString(R.string.im_video_call_price, price?.videoChat ?: 0)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        messageAdapter?.removeStateListeners()
        // The player is a process-wide object, so without this a clip would keep playing after the
        // screen closes.
        AudioPlaybackHelper.stop()
        super.onDestroy()
    }

    /**
     * Builds the intent that opens a chat with uid; a non-activity context opens it in a new task.
     */
    class ChatActivityIntentBuilder(private val context: Context?, uid: Long) {
        /**
         * Of these extras, onCreate here reads only "uid" and "nickname".
         */
        private val intent = Intent(context, ChatActivity::class.java).putExtra("uid", uid)

        fun setNickName(nickName: String?) = apply { intent.putExtra("nickname", nickName) }

        fun setAvatarUrl(avatarUrl: String?) = apply { intent.putExtra("avatar", avatarUrl) }

        /**
         * A null sex leaves the extra out instead of writing null.
         */
        fun setSex(sex: Int?) = apply { sex?.let { intent.putExtra("sex", it) } }

        fun setOnlineState(onlineState: Int) = apply { intent.putExtra("online_state", onlineState) }

        fun setFromPersonalPage(fromPersonalPage: Boolean) = apply { intent.putExtra("from_personal_page", fromPersonalPage) }

        /**
         * Stores the key of identifiable, or null when there is none.
         */
        fun setIdentifiable(identifiable: Identifiable?) = apply { intent.putExtra("identifiable", identifiable?.key()) }

        fun start() {
            // A null context makes start do nothing.
            val context = context ?: return
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startReorderToFront() {
            // An existing ChatActivity in the task is brought forward instead of a new one being
            // created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            start()
        }
    }

    companion object {
        /**
         * The two request codes let onActivityResult tell a public photo from a private one.
         */
        private const val REQUEST_PUBLIC_PHOTO = 2001
        private const val REQUEST_PRIVATE_PHOTO = 2002
    }
}
