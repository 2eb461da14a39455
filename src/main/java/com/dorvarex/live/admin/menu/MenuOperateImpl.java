/*
 * Runs channel admin actions against one user in one channel: muting or unmuting, kicking out, and
 * making the user a channel manager. The constructor fixes the user id and channel id, so each
 * instance targets a single user. Each action sends one request through ChannelAdminRequest with
 * an anonymous callback. That callback shows a toast and calls the caller's Callback: onSuccess
 * only when the reply body carries code 0, and onFail otherwise.
 */
package com.dorvarex.live.admin.menu;

import com.dorvarex.live.R;
import com.yy.liveplatform.proto.nano.LpfChannel;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.request.ChannelAdminRequest;
import tv.athena.live.utils.Logger2;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.toast.ToastUtil;

/**
 * 操作实现
 */
public class MenuOperateImpl implements IMenuOperate {

    /**
     * Target user: block and kickOut send it as a one-element uid array, and addAdministrator
     * sends it as a single id.
     */
    private long uid;
    private long channelId;

    public MenuOperateImpl(long uid, long channelId) {
        this.uid = uid;
        this.channelId = channelId;
    }

    @Override
    public void block(final boolean isBlock, final Callback callback) {
        long[] uids = new long[]{uid};
        // isBlock picks the reason text sent with the request: the host-mute label when true, the
        // host-unmute label when false. The same flag also picks which success or failure toast
        // appears.
        String user_blocked = isBlock ? "主播禁言" : "主播取消禁言";

        ChannelAdminRequest.disableUsers(channelId, uids, isBlock, user_blocked, new ServiceUtils.CallBack<LpfChannel.DisableUserResp>() {
            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {

                // On a transport failure the toast matches the direction that was attempted, and
                // the caller gets the failure result's code and reason.
                Logger2.log("MenuOperateImpl", "onError code error.");
                if (isBlock) {
                    ToastUtil.show(R.string.block_failed);
                } else {
                    ToastUtil.show(R.string.block_failed_unblock);
                }
                callback.onFail(result.getCode(), result.getReason());
            }

            @Override
            public void onMessageSuccess(ResponseMessage<LpfChannel.DisableUserResp> resp) {
                // A reply whose body is missing or carries a nonzero code takes the failure path.
                // For body code 3, the failure toast shows and onFail receives the wrapper's
                // getCode and getReason rather than the value 3.
                if (resp == null || resp.getMessage() == null || resp.getMessage().code != 0) {
                    // The log line reads message.code, which throws when the body is missing. The
                    // catch turns that into a log entry, and the toast inside the try is then
                    // skipped.
                    try {
                        Logger2.logFormat("MenuOperateImpl", "onError code %d error.", resp.getMessage().code);
                        if (isBlock) {
                            ToastUtil.show(R.string.block_failed);
                        } else {
                            ToastUtil.show(R.string.block_failed_unblock);
                        }
                    } catch (Exception e) {
                        Logger2.log("MenuOperateImpl", "resp.getMessage is null");
                    }

                    callback.onFail(resp.getCode(), resp.getReason());
                } else {
                    if (isBlock) {
                        ToastUtil.show(R.string.block_success);
                    } else {
                        ToastUtil.show(R.string.block_success_unblock);
                    }
                    callback.onSuccess();
                }
            }

            @Override
            public LpfChannel.DisableUserResp get() {
                return new LpfChannel.DisableUserResp();
            }
        });
    }

    @Override
    public void kickOut(final Callback callback) {
        long[] uids = new long[]{uid};
        // Same one-user batch as block; the fixed number 7200 and the kick-out-of-live-room reason
        // text are passed as given.
        ChannelAdminRequest.kickUsers(channelId, uids, 7200, "踢出直播间", new ServiceUtils.CallBack<LpfChannel.KickUserResp>() {
            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                Logger2.log("MenuOperateImpl", "onError code error.");

                // A transport failure and a nonzero reply code share this failure toast.
                ToastUtil.show(R.string.kick_out_failed);
                callback.onFail(result.getCode(), result.getReason());

            }

            // A delivered reply counts as success only when its reply code is zero.
            @Override
            public void onMessageSuccess(ResponseMessage<LpfChannel.KickUserResp> resp) {
                if (resp.getMessage() != null && resp.getMessage().code == 0) {
                    ToastUtil.show(R.string.kick_out_success);
                    callback.onSuccess();
                } else {
                    ToastUtil.show(R.string.kick_out_failed);
                    // The body code is not forwarded; onFail gets the wrapper's code and reason.
                    callback.onFail(resp.getCode(), resp.getReason());
                }

            }

            @Override
            public LpfChannel.KickUserResp get() {
                return new LpfChannel.KickUserResp();
            }
        });
    }

    /**
     * isAutoMode goes unchanged into the boolean argument of editChannelManager. That is the same
     * slot UserManagerListFragment sets to false when it removes a manager.
     */
    @Override
    public void addAdministrator(boolean isAutoMode, final Callback callback) {
        ChannelAdminRequest.editChannelManager(channelId, uid, isAutoMode, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>() {
            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                ToastUtil.show(R.string.live_operate_failed);
                callback.onFail(result.getCode(), result.getReason());
            }

            @Override
            public void onMessageSuccess(ResponseMessage<LpfChannel.EditChannelManagerResp> response) {
                if (response.getMessage() != null && response.getMessage().code == 0) {
                    // Here onSuccess runs before the success toast, the reverse of the order used
                    // by the other actions.
                    callback.onSuccess();
                    ToastUtil.show(R.string.live_operate_success);

                } else if (response.getMessage() != null && response.getMessage().code == 7) {
                    // Body code 7 gets its own live_admin_full toast. Any other nonzero code, or a
                    // missing body, falls to the generic failure toast below.
                    ToastUtil.show(R.string.live_admin_full);
                    callback.onFail(response.getCode(), response.getReason());
                } else {
                    ToastUtil.show(R.string.live_operate_failed);
                    callback.onFail(response.getCode(), response.getReason());
                }
            }

            @NotNull
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();
            }
        });
    }

}
