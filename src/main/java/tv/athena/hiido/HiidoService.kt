package tv.athena.hiido

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import tv.athena.annotation.ServiceRegister
import tv.athena.hiido.api.IHiidoService
import tv.athena.util.AppContext

@ServiceRegister(serviceInterface = IHiidoService::class)
class HiidoService : IHiidoService {

    override fun getHdid(): String = HiidoSDK.instance().getHdid(AppContext.getContext()) ?: ""

    override fun getHiidoSdk(): HiidoSDK = HiidoSDK.instance()

    override fun reportStatisticContent(act: String, content: StatisContent) = HiidoSDK.instance().reportStatisticContent(act, content)
}
