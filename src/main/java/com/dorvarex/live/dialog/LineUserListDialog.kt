package com.dorvarex.live.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder
import com.dorvarex.callme.framework.widget.dialog.FixHeightBottomSheetDialog
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.api.IDataCallback
import tv.athena.widget.image.CircleImageView

/**
 * User list dialog, use for stream interconnection
 *
 */
class LineUserListDialog : BottomSheetDialogFragment() {

    companion object

    private var liveViewModel : LiveViewModel? = null
    /** The mic position the listed users are invited to; the opener sets it. */
    var position = -1
    private var adapter: LineUserListAdapter? = null

    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so this dialog shares the live screen's LiveViewModel.
        // activity!! throws if the fragment is detached.
        liveViewModel = ViewModelProviders.of(activity!!)?.get(LiveViewModel::class.java)
        return LayoutInflater.from(context).inflate(R.layout.live_dialog_online_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        // The adapter is created with the view, so it only exists while the view does.
        adapter = LineUserListAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onCreateDialog runs before onCreateView. The no-title feature must be requested before
        // any content is set.
        val dialog = FixHeightBottomSheetDialog(activity!!, R.style.UserCardBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        // A transparent window lets the layout's own background and shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    inner class LineUserListAdapter(context: Context?) : BaseRecycleAdapter<LineUserListAdapter.ViewHolder>(context) {

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
            // This cast always succeeds because createItemViewHolder only returns ViewHolder.
            return createItemViewHolder(group, viewType) as ViewHolder
        }

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_line_user_list, parent, false)
            return ViewHolder(itemView)
        }

        open inner class ViewHolder(itemView: View?) : BaseViewHolder(itemView) {
            private var avatarView: CircleImageView = itemView!!.findViewById(R.id.civ_avatar)
            private var nicknameView: TextView = itemView!!.findViewById(R.id.tv_nickname)
            private var inviteView: TextView = itemView!!.findViewById(R.id.tv_invite)

            override fun bindItem(position: Int) {
                // Items must be LpfUser.UserInfo; any other type throws ClassCastException.
                val item = dataList[position] as LpfUser.UserInfo

                ImageLoader2.loadWithPlaceholder(avatarView,item.avatarUrl,R.drawable.default_img_avatar_bg)
                nicknameView.text = item.nickName
                // The listener is replaced on every bind, so a recycled holder invites the user it
                // currently shows.
                inviteView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Log.i("tv_accept", "tv_accept")
                        sendInvite(item.uid)
                    }
                })
            }
        }

        private fun sendInvite(uid: Long) {
            // Invites go out only when position is greater than 1. Anything else drops the click
            // silently.
            if (this@LineUserListDialog.position <= 1) {
                return
            }
            // This is the same activity-scoped instance as liveViewModel. activity!! throws if the
            // dialog is detached by click time.
            ViewModelProviders.of(this@LineUserListDialog.activity!!).get(LiveViewModel::class.java).apply {
                // With no liveSdkInstance or linkMicApi no request is sent, and a null
                // commonViewModel sends 0L.
                getLiveSdkInstance()?.getLinkMicApi()?.sendInviteReq(uid, commonViewModel?.sid ?: 0L, this@LineUserListDialog.position,
                        1, "", object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                    override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                    }
                })
            }
        }
    }

}
