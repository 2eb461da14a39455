package tv.athena.util.hiido

import tv.athena.klog.api.KLog

/**
 * Reports counts, return codes and events to Hiido statistics. No Hiido transport is part of the
 * app, so each report goes to the log.
 */
object HiidoReporter {

    private const val TAG = "HiidoReporter"

    @JvmStatic @JvmOverloads
    fun report(scode: Int, uri: String, countName: String, count: Long, times: Int = 1) =
        KLog.i(TAG, "count scode=%d uri=%s %s=%d times=%d", scode, uri, countName, count, times)

    @JvmStatic
    fun report(scode: Int, uri: String, timeConsumption: Long, code: String) =
        KLog.i(TAG, "return code scode=%d uri=%s time=%d code=%s", scode, uri, timeConsumption, code)

    @JvmStatic
    fun report(act: String, intFields: Map<String, Int>, longFields: Map<String, Long>, stringFields: Map<String, String>) =
        KLog.i(TAG, "event act=%s %s %s %s", act, intFields, longFields, stringFields)
}
