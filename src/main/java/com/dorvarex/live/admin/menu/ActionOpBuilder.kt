/*
 * Three action items that act on a user through menuOperate and report results through
 * changeListener: toggling admin, toggling a ban, and kicking out. The two toggle items flip their
 * local flag before sending the request, so the row can show the requested state. If the request
 * fails, they flip the flag back. Either way they call refresh, which lets the adapter re-enable
 * and redraw the row. The kick item keeps no state, and a successful kick does not call refresh.
 */
package com.dorvarex.live.admin.menu

import com.dorvarex.live.R
import tv.athena.live.utils.Logger2

class ActionOpBuilder(val menuOperate:IMenuOperate, val changeListener:OnItemChangeListener) {

    companion object {}

    /**
     * Each item reports exactly one of these through its type property.
     */
    enum class Type {
        AdminOp ,BannedOp,KickOffOp
    }


     interface OnItemChangeListener {
         //踢人成功
         fun onKickOut()
         //管理变更
         fun onAdminChange(isAdmin:Boolean)

         //当前项恢复可点击状态
         fun onChange(position: Int)
    }


    private inner class AdminOpItem:ActionOpAdapter.IActionItem{
        /**
         * Starts false, so the first tap requests adding the admin role.
         */
        private var admin = false
        override val descId: Int
            get() {
                return if (admin) {
                    R.string.live_file_admin_delete
                }else {
                    R.string.live_file_admin
                }
            }
        override val iconId: Int
            get() {
                return if (admin) {
                     R.drawable.ico_cancel_admin
                }else {
                     R.drawable.ico_set_admin
                }
            }

        override val type: Type
            get() = Type.AdminOp

        override fun op(refresh: () -> Any) {
            // Flipped before the request, for example false to true, which sends
            // addAdministrator(true) and makes descId show the remove-admin text once the row
            // refreshes.
            admin = !admin
            menuOperate.addAdministrator(admin,object :IMenuOperate.Callback {
                override fun onSuccess() {
                    Logger2.info("ActionOpBuilder","admin success")
                    refresh() 
                   // Runs after refresh and reports the flag as it now stands, which is true when
                   // the role was just granted.
                   changeListener.onAdminChange(isAdmin())
                }
                override fun onFail(code: Int, msg: String?) {
                    Logger2.info("ActionOpBuilder","admin fail,code:$code,msg:$msg")
                    // Restores the state from before the tap, so the row again matches the server.
                    admin = !admin
                    refresh()
                }
            })
        }

        fun isAdmin() = admin

    }



    inner class  BannedOpItem:ActionOpAdapter.IActionItem {
        override val descId: Int
            get() {
                return if (banned) {
                    R.string.unblock
                }else {
                    R.string.block
                }
            }
        override val iconId: Int
            get() {
                return if (banned) {
                    R.drawable.ico_cancel_banned
                }else {
                    R.drawable.ico_banned
                }
            }

        /**
         * Declared below the getters that read it, which is fine because the getters read it only
         * when called; it starts false, so the first tap sends block(true).
         */
        private var banned = false

        override val type: Type
            get() = Type.BannedOp

        override fun op(refresh: () -> Any) {
            // Same optimistic flip as the admin item: true is passed to block to ban, false to
            // lift the ban.
            banned = !banned
            /*禁言，menuOperate.block() 为 true */
            menuOperate.block(banned,object :IMenuOperate.Callback {
                override fun onSuccess() {
                    refresh()
                }

                override fun onFail(code: Int, msg: String?) {
                    // Reverts the flag silently; unlike the other items, this failure is not
                    // logged.
                    banned = !banned
                    refresh()
                }
            })
        }

    }



    private inner class KickOffOpItem:ActionOpAdapter.IActionItem {
        override val descId: Int
            get() = R.string.kick_out
        override val iconId: Int
            get() = R.drawable.ico_kick_off
        override val type: Type
            get() = Type.KickOffOp

        /**
         * Has no state to toggle; success is reported only through onKickOut, and a failure
         * calls refresh so the row is re-enabled.
         */
        override fun op(refresh: () -> Any) {

            menuOperate.kickOut(object :IMenuOperate.Callback{
                override fun onSuccess() {
                    Logger2.info("ActionOpBuilder","kickoff success")
                    // refresh is not called here, so the tapped row stays disabled after a
                    // successful kick.
                    changeListener.onKickOut()
                }
                override fun onFail(code: Int, msg: String?) {
                    Logger2.info("ActionOpBuilder","kickoff fail,code:$code,msg:$msg")
                    refresh()
                }
            })
        }

    }

}
