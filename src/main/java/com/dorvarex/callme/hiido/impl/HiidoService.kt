/*
 * Holds one context for the process and forwards every call to HiidoSDK.instance(); getHdid uses
 * the stored context, or AppContext's when init has not run.
 */
package com.dorvarex.callme.hiido.impl

import android.content.Context
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import tv.athena.hiido.api.IHiidoService
import tv.athena.util.AppContext

/**
 * The statistics service, handing on to the statistics SDK that the application started.
 */
object HiidoService : IHiidoService {

    private var context: Context? = null

    override fun init(context: Context) {
        // Keeps the application context so no Activity is held for the process's life; the given
        // context is kept when that is null.
        this.context = context.applicationContext ?: context
    }

    override fun getHdid(): String = HiidoSDK.instance().getHdid(context ?: AppContext.getContext())

    override fun getHiidoSdk(): HiidoSDK = HiidoSDK.instance()

    override fun reportReturnCode(scode: Int, uri: String, timeConsumption: Long, code: String) {
        HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, code)
    }

    override fun reportStatisticContent(act: String, content: StatisContent) {
        HiidoSDK.instance().reportStatisticContent(act, content)
    }
}
