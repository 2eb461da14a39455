package com.dorvarex.channel.component

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.component.business.channel.b

class ChannelComponentView : IComponentView {
    private var channelModel: b? = null

    override fun onInitView(viewResId: ArrayMap<*, *>?) {}

    fun setChannelModel(channelModel: b?){
        this.channelModel = channelModel
    }

    override fun onBindViewModel(model: IComponentViewModel) {
        // The unchecked cast throws ClassCastException when the bound view model is not a b.
        setChannelModel(model as b)
    }
}
