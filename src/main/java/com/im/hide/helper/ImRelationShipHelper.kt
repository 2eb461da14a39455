/*
 * Keeps a user's block state in step between the Hummer IM blacklist service and the server-side
 * blacklist kept by BlackListManager. block and unblock first require the IM state to be Opened
 * and a network to be present, and otherwise fail at once. The IM change runs first, and the
 * server call is made only after the IM side succeeds. If the server call then fails,
 * updateBlackListState reverses the IM change before failure is reported. An IM error with code
 * 2005 is reported as success and skips the server call.
 */
package com.im.hide.helper

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.hummer.im.HMR
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import tv.athena.util.NetworkUtil

object ImRelationShipHelper {
    private const val TAG = "ImRelationShipHelper"

    /**
     * Completion that ignores both outcomes. It is used for rollback calls whose result is never
     * reported, and is created lazily once and then shared.
     */
    private val emptyCompletion by lazy {
        object : HMR.Completion {
            override fun onSuccess() {
            }

            override fun onFailed(err: com.hummer.im.Error?) {
            }

        }
    }

    /**
     * Looked up once, on first use; the result is nullable, so every call goes through ?. and is
     * skipped when it is null.
     */
    private val blackListService by lazy {
        HMR.getService(BlacklistService::class.java)
    }

    /**
     * Both steps must succeed for onSuccess to run, in this order: IM block, then server
     * addBlackList. The only exception is IM error 2005, which counts as success on its own.
     */
    fun block(
        userId: Long,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        if (!isImAvailable()) {
            onFailed.invoke()
            return
        }
        blackListService?.block(User(userId), object : HMR.Completion {
            override fun onSuccess() {
                Logger2.info(TAG, "HMR.block success!")
                // The server is called only after the IM block succeeds, so any rollback only ever
                // has to undo the IM side.
                moveToBlackList(
                    userId,
                    onSuccess,
                    onFailed
                )
            }

            override fun onFailed(err: com.hummer.im.Error?) {
                Logger2.error(
                    TAG,
                    "block#onFailed: err = $err" )
                // Any error other than 2005, including a null err, goes to onFailed; code 2005
                // calls onSuccess without contacting the server.
                if (err?.code != 2005) {
                    onFailed.invoke()
                } else {
                    onSuccess.invoke()
                }
            }

        })
    }

    /**
     * Mirror of block: IM unblock first, then server delBlackList, with the same availability
     * check and the same handling of code 2005.
     */
    fun unblock(userId: Long, onSuccess: () -> Unit, onFailed: () -> Unit) {
        if (!isImAvailable()) {
            onFailed.invoke()
            return
        }
        blackListService?.unblock(User(userId), object : HMR.Completion {
            override fun onSuccess() {
                Logger2.info(TAG, "HMR.unblock success!")
                removeFromBlackList(
                    userId,
                    onSuccess,
                    onFailed
                )
            }

            override fun onFailed(err: com.hummer.im.Error?) {
                Logger2.error(
                    TAG,
                    "unblock#onFailed: err = $err" )
                if (err?.code != 2005) {
                    onFailed.invoke()
                } else {
                    onSuccess.invoke()
                }
            }
        })
    }

    /**
     * On server failure, rollback type 1 unblocks the user on the IM side before failure is
     * invoked.
     */
    private fun moveToBlackList(userId: Long, success: () -> Unit, failure: () -> Unit) {
        BlackListManager.addBlackList(userId, object : IMessageCallback3<Boolean> {
            // Neither response nor code is checked, so any transport-level success counts as
            // success here.
            override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
                Logger2.info(TAG, "moveToBlackList#onMessageSuccess: code = $code, msg = $msg, response = $response")
                success.invoke()
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                Logger2.error(TAG, "moveToBlackList#onMessageFail: errorCode = $errorCode, ex = $ex")
                updateBlackListState(userId, 1)
                failure.invoke()
            }

        })
    }

    /**
     * On server failure, rollback type 2 blocks the user again on the IM side before failure is
     * invoked.
     */
    private fun removeFromBlackList(userId: Long, success: () -> Unit, failure: () -> Unit) {
        BlackListManager.delBlackList(userId, object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
                Logger2.info(TAG, "removeToBlackList#onMessageSuccess: code = $code, msg = $msg, response = $response")
                success.invoke()
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                Logger2.error(TAG, "removeToBlackList#onMessageFail: errorCode = $errorCode, ex = $ex")
                updateBlackListState(userId, 2)
                failure.invoke()
            }

        })
    }

    /**
     * Both conditions are checked before touching the IM service, so an unavailable channel is
     * reported to the caller synchronously.
     */
    private fun isImAvailable(): Boolean {
        if (HMR.getState() != HMR.State.Opened)
            return false
        if (!NetworkUtil.isNetworkAvailable(AppConfig2.getAppContext())) {
            return false
        }
        return true
    }

    /**
     * IM侧操作成功但业务侧黑名单接口调用失败时，恢复IM侧的黑名单状态。
     * @param userId 用户id 。
     * @param type 1：拉黑失败，解除IM侧拉黑；2：解除拉黑失败，重新在IM侧拉黑。
     */
    private fun updateBlackListState(userId: Long, type: Int) {
        // Other type values do nothing. The rollback's own outcome is ignored through
        // emptyCompletion, so if it fails, the IM and server lists can still disagree.
        when (type) {
            1 -> blackListService?.unblock(User(userId), emptyCompletion)
            2 -> blackListService?.block(User(userId), emptyCompletion)
        }
    }

}
