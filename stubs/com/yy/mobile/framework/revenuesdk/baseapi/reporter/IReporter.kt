// Stand-in for the YY revenue SDK (billing, not rebuilt here): where the SDK reports its counts,
// return codes and events; the app hands them to its statistics.
package com.yy.mobile.framework.revenuesdk.baseapi.reporter

interface IReporter {
    fun reportCount(scode: Int, uri: String?, countName: String?, count: Long)
    fun reportCount(scode: Int, uri: String?, countName: String?, count: Long, times: Int)
    fun reportReturnCode(scode: Int, uri: String?, timeConsumption: Long, returnCode: String?)
    fun reportStatisticContent(act: String, map: MutableMap<String, String>)
}
