package tv.athena.hiido.api

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

/**
 * The Hiido statistics of the app: its device id (hdid) and its reports.
 */
interface IHiidoService {
    fun getHdid(): String
    fun getHiidoSdk(): HiidoSDK
    fun reportStatisticContent(act: String, content: StatisContent)
}
