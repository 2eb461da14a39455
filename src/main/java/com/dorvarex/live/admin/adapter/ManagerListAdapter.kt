/*
 * Lists room managers, one LpfUser.UserInfo per entry of the inherited dataList, in rows built
 * from live_layout_manager_list_item. Each row shows the avatar (with a placeholder) and the
 * nickname. Tapping the cancel text calls cancelManager, and tapping the row calls clickItem.
 * Unlike BlockListAdapter, the listener is private and is reached only through getListener and
 * setListener.
 */
package com.dorvarex.live.admin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.live.admin.ui.BaseViewHolder
import com.dorvarex.live.R
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.widget.image.CircleImageView

class ManagerListAdapter(context: Context) : BaseRecycleAdapter(context) {

    interface OnManagerListener {
        fun cancelManager(user: LpfUser.UserInfo)
        fun clickItem(user: LpfUser.UserInfo)
    }

    companion object {
        private const val TAG = "ManagerListAdapter"
    }

    /**
     * It stays null until setListener is called, and while it is null every tap is ignored.
     */
    private var listener: OnManagerListener?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_layout_manager_list_item, parent, false)
        return ManagerItemViewHolder(view)
    }

    private inner class ManagerItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Click listeners are replaced on each bind, so a recycled row never reports the user it
         * showed earlier.
         */
        override fun bind(position: Int) {
            val bean = dataList.get(position)
            ImageLoader2.loadWithPlaceholder(itemView.findViewById<CircleImageView>(R.id.iv_avatar), 
                bean.avatarUrl, R.drawable.default_img_avatar_bg)
            itemView.findViewById<TextView>(R.id.tv_name).text = bean.nickName
            itemView.findViewById<TextView>(R.id.tv_cancel_manager).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // getListener is called when the click happens, so the listener registered at
                    // that moment receives the event; bean is captured at bind time.
                    getListener()?.cancelManager(bean)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getListener()?.clickItem(bean)
                }
            })
        }
    }

    fun getListener(): OnManagerListener? {
        return listener
    }

    /**
     * Passing null detaches the listener, and from then on taps on rows and cancel buttons do
     * nothing.
     */
    fun setListener(managerListener: OnManagerListener?) {
        this.listener = managerListener
    }
}
