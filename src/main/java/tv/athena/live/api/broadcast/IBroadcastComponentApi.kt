package tv.athena.live.api.broadcast

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.basesdk.thunderblotwrapper.IThunderBlotApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener

/**
 * Defaults declared here, such as audioSourceType = 2 in startLive, match the StartLiveParams
 * default. Kotlin does not let implementations redeclare them, so they apply to every
 * implementation. A bare stopLive() resolves to the parameterless overload, not the one whose
 * extend and callback default to null, because Kotlin prefers a candidate that needs no default
 * values. Two startLive overloads exist: one takes a StartLiveParams object, the other takes the
 * same fields as separate arguments. This interface also extends IThunderBlotApi, so
 * implementations must provide those members as well.
 */
interface IBroadcastComponentApi : IComponentApi, IThunderBlotApi {

    /**
     * 初始化接口
     * @param liveParams 直播需要的必要信息，uid   IUserService  提供
     *                  直播bizType通过 proxy.endpoint = "live_config" 的unid filed_name =
     *                  fromContainer 中获取 ,这样可以保证直播类型的唯一，以防直播类型更新，代码没更新，导致2个服务所见的
     *                  的bizType不一致
     */
    fun bindLiveInfo(liveParams: StartLiveParams)

    /**
     * 开始直播
     * @param startLiveParams 开播参数
     */
    fun startLive(startLiveParams: StartLiveParams)

    /**
     * 直播类型切换
     * @param params 需要的切换类型
     * @param callBack 直播切换类型回调回调
     */
    fun changeLiveRoomType(params: LiveRoomTypeParams,callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>)

    /**
     * 停止直播
     */
    fun stopLive(extend: String? = null,callback: IDataCallback<LpfMedia.EndLiveResp>? = null)

    /**
     * 停止直播
     */
    fun stopLive(callback: IDataCallback<LpfMedia.EndLiveResp>?)

    /**
     * 绑定回调
     */
    fun registerAbsThunderEventListener(listener: ThunderEventListener)

    /**
     * 移除回调
     */
    fun unRegisterAbsThunderEventListener(listener: ThunderEventListener)


    /**
     * 移除所有回调
     */
    fun unRegisterAllAbsThunderEventListener()

    /**
     * 缩略图
     * 上传frame数据
     * @param imagePath 需要上传的文件地址  @NotNull
     *  uri 需要添加参数： "expt": 2,
     *                  "pri": "yyfile",
     *                  "uid": "YourUid",
     *                  ext:yyfile.jpg
     */
    fun uploadCoverUrl(imagePath:String,callback: IDataCallback<String>?)

    /**
     * 切换视频显示容器
     */
    fun switchLocalVideoContainer(viewGroup: ViewGroup?)


    /**
     * 开始预览
     */
    fun startPreview(viewGroup: ViewGroup?)

    /**
     * 结束预览
     */
    fun stopPreview()


    /**
     * 设置本地视频视图是否应该在 surfaceView 顶层
     *
     * @param onTop true 该视频渲染视图在最前面   false将本地视频视图重置为默认z顺序
     *
    */
    fun setPreviewZOrderOnTop(onTop: Boolean)

    /**
     * @param callBack thunder 回调
     */
    fun startLive(title: String,coverUrl: String,extend:String?,liveBzType: Int, callBack: IDataCallback<Int>?,audioSourceType: Int? = 2)


    /**
     * 暂停直播
     */
    fun stopLive()
    /**
     * 取消绑定
     */
    fun unBindLiveInfo(extend:String? = null,callBack: IDataCallback<Int>? = null)

    /**
     * 直播前置检测
     */
    fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>)

    /**
     * 是否推到cdn
     */
    fun isPushToCDN(mediaType: Int?= 0,push: Boolean)

    /**
     * 打开/关闭上麦通道
     */
    fun takeMic(isEnable: Boolean)


    /**
     * 准备上麦
     */
    fun prePublishStream(uid: Long,liveBzType: Int,bzSid :String? = "",callBack: IDataCallback<Int>?)

    /**
     * 切换直播状态
     * @param mediaType @see  LpfMediaType
     * @param callBack 回调
     */
    fun changeLiveMediaType(mediaType: Int, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>)

    /**
     * 获取音频播放
     */
    fun getAudioFilePlayer(): IAudioFilePlayer?

    /**
     * 监听音视频直播质量上报。
     */
    fun observeLivePublishQuality(startReport: Boolean,iLivePublishQualityListener:ILivePublishQualityListener?)

    /**
     * @param isEnable 关闭打开麦克风
     */
    @Deprecated("该方法通过 请使用stopLocalAudioStream")
    fun enableAudio(isEnable: Boolean)
    /**
     * 切换摄像头
     */
    @Deprecated("该方法通过 请使用switchFrontCamera")
    fun switchCamera()
    /**
     * 销毁
     */
    fun onDestroy()
}
