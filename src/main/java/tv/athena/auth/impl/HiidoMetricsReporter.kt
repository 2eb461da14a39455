/*
 * Created by AbsAuth.init from its metricsScode argument and handed to the login core, which calls
 * these methods with its own scodes. The count and return-code reports are sent first under the
 * core's scode, then repeated unchanged under extraScode.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.ILoginliteListener

import java.util.LinkedHashMap

import tv.athena.util.hiido.HiidoReporter

/**
 * Forwards login-library metrics to HiidoReporter and also sends the scode reports under extraScode
 * when that value is positive. A statistic content report has no scode and is sent once.
 */
internal class HiidoMetricsReporter(private val extraScode: Int) : ILoginliteListener.ILoginliteHiidoMetricsStatisApi {

    /**
     * For example, extraScode 0 sends one report and extraScode 5 sends two, identical except for
     * the scode.
     */
    override fun reportCount(scode: Int, uri: String, countName: String, count: Long) {
        HiidoReporter.report(scode, uri, countName, count)
        if (extraScode > 0) {
            HiidoReporter.report(extraScode, uri, countName, count)
        }
    }

    override fun reportCount(scode: Int, uri: String, countName: String, count: Long, times: Int) {
        HiidoReporter.report(scode, uri, countName, count, times)
        if (extraScode > 0) {
            HiidoReporter.report(extraScode, uri, countName, count, times)
        }
    }

    override fun reportReturnCode(scode: Int, uri: String, timeConsumption: Long, code: String) {
        HiidoReporter.report(scode, uri, timeConsumption, code)
        if (extraScode > 0) {
            HiidoReporter.report(extraScode, uri, timeConsumption, code)
        }
    }

    override fun reportStatisticContentTemporary(act: String?, intFields: MutableMap<String, Int>?, longFields: MutableMap<String, Long>?, stringFields: MutableMap<String, String>?) {
        // The int fields are copied into an insertion-ordered map; a null map of fields becomes
        // empty and a null act becomes "".
        val map = LinkedHashMap<String, Int>()
        intFields?.forEach {
            map[it.key] = it.value
        }
        HiidoReporter.report(act ?: "", map, longFields ?: emptyMap(), stringFields ?: emptyMap())
    }
}
