package com.dorvarex.channel.component

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.api.channel.IChannelService

class ChannelComponentView : IComponentView {
    private var channelModel: IChannelService? = null

    override fun onInitView(viewResId: ArrayMap<String, Int>?) {}

    fun setChannelModel(channelModel: IChannelService?){
        this.channelModel = channelModel
    }

    override fun onBindViewModel(model: IComponentViewModel) {
        // The unchecked cast throws ClassCastException when the bound view model is not a channel service.
        setChannelModel(model as IChannelService)
    }
}
