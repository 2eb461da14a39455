/*
 * Forwards metrics to the HiidoSDK singleton. The overloads differ only in which SDK report they
 * reach, chosen by their parameters. Count reports can carry a times value, return-code reports
 * carry a duration and a code, and the map form builds one StatisContent.
 */
package tv.athena.util.hiido

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

/**
 * Metrics reports (counts, return codes, statistic contents) sent to the statistics service.
 */
object HiidoReporter {

    fun report(scode: Int, uri: String, countName: String, count: Long) {
        HiidoSDK.instance().reportCount(scode, uri, countName, count)
    }

    fun report(scode: Int, uri: String, countName: String, count: Long, times: Int) {
        HiidoSDK.instance().reportCount(scode, uri, countName, count, times)
    }

    fun report(scode: Int, uri: String, timeConsumption: Long, code: String) {
        HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, code)
    }

    fun report(act: String, intFields: Map<String, Int>, longFields: Map<String, Long>, stringFields: Map<String, String>) {
        val content = StatisContent()
        // Fields are put int first, then long, then string. With all three maps empty, the act is
        // reported with a content that has no fields.
        intFields.forEach { content.put(it.key, it.value) }
        longFields.forEach { content.put(it.key, it.value) }
        stringFields.forEach { content.put(it.key, it.value) }
        HiidoSDK.instance().reportStatisticContent(act, content)
    }
}
