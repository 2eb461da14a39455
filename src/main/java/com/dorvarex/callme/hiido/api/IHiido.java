package com.dorvarex.callme.hiido.api;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;

/**
 * The statistics service: the device id (hdid) and the reports sent to it.
 */
public interface IHiido {

    void init(Context context);

    String getHdid();

    HiidoSDK getHiidoSdk();

    void reportReturnCode(int scode, String uri, long timeConsumption, String code);

    void reportStatisticContent(String act, StatisContent content);
}
