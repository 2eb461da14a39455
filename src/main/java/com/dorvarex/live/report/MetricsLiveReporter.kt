package com.dorvarex.live.report

import com.dorvarex.callme.framework.log.Logger2
import tv.athena.core.axis.AxisHub
import tv.athena.hiido.api.IHiidoService

/**
 * Collects live-room timing costs and sends them to the Hiido service, using a description of each
 * report type as the key.
 */
object MetricsLiveReporter {

    var startTime: Long = 0L

    var costTime: Long = 0L

    private var firstFrameTime: Long = 0L

    fun setFirstFrameTime(time: Long) {
        firstFrameTime = time
    }

    /**
     * Sends a report only when the Hiido service is available and reportType is nonzero. Every
     * report goes under the same return code 50362 with result "200", and the cost is the value.
     */
    fun reportCostTime(cost: Long, reportType: Int) {
        val hiidoService = AxisHub.getService(IHiidoService::class.java)
        if (hiidoService != null && reportType != 0) {
            Logger2.info(
                "MetricsLiveReporter",
                "MetricsLiveReporter reportType:$reportType costTime:$cost desc:${describeReportType(
                    reportType
                )}"
            )
            hiidoService.reportReturnCode(
                50362,
                describeReportType(reportType),
                cost,
                "200"
            )
            return
        }
        Logger2.warn("MetricsLiveReporter", "no hiido service")
    }


    /**
     * Unknown codes map to an empty string, which is then used as the report key.
     */
    private fun describeReportType(reportType: Int): String {
        return when (reportType) {
            50353 -> "匹配模式，发送邀请方，开始匹配到发送连麦邀请时间差"
            50354 -> "匹配模式，被邀请方，开始匹配到接受连麦邀请时间差"
            50355 -> "匹配模式，发送邀请方，首帧时间"
            50356 -> "匹配模式，被邀请方，首帧时间"
            50357 -> "私密模式，发送邀请方，拨打到对方接听时间差"
            50358 -> "私密模式，被邀请方，来电到接听时间差"
            50359 -> "私密模式，发送邀请方，首帧时间"
            50360 -> "私密模式，被邀请方，首帧时间"
            50361 -> "匹配模式，发送邀请方，发送连麦邀请到对方接受连麦时间差"
            50460 -> "StartLive_Time"
            50461 -> "Publish_Stream_Time"
            50462 -> "Accept_Link_Mic_Time"
            50463 -> "Invite_On_Mic_Time"
            else -> ""
        }
    }

    /**
     * Retained at runtime and applicable to type uses.
     */
    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LiveCostReportType

}
