/*
 * Declares bank H5 payment operations: fetching the pay config as an RxJava Observable, or reading
 * it as a nullable bean that callers must check, storing a bean, and opening the H5 page. The url
 * argument defaults to null and may be omitted. Listeners for config retrieval are registered and
 * unregistered in pairs.
 */
package com.selnovel.live.gift

import android.app.Activity
import io.reactivex.Observable
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.IH5PayConfigListener

interface IH5BankPayService {

    /**
     * 获取银行H5支付配置
     */
    fun getH5PayConfig(): Observable<H5PayConfigBean>

    /**
     * 获取银行H5支付配置
     */
    fun getH5PayConfigBean(): H5PayConfigBean?

    fun setH5PayConfigBean(bean: H5PayConfigBean)

    /**
     * 拉起H5页面
     * @param activity 页面上下文
     * @param from 入口
     */
    fun jumpH5BankPay(activity: Activity, from: Int, url: String? = null)

    /**
     * 注册获取H5配置监听
     */
    fun registerH5PayConfigListener(listener: IH5PayConfigListener)

    /**
     * 解绑获取H5配置监听
     */
    fun unRegisterH5PayConfigListener(listener: IH5PayConfigListener)

}
