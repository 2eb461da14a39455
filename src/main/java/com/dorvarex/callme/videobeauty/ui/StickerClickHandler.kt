package com.dorvarex.callme.videobeauty.ui

import android.view.View
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRender.EffectRenderBuilder

/**
 * A stateless singleton, so one instance serves every adapter.
 */
object StickerClickHandler : StickerViewAdapter.ArStickerItemClickListener {

    override fun onItemClick(view: View?, position: Int, item: BeautyFileInfo?) {
        LogWrapper.info("StickerDialogFragment","onClick-> $position");
        // Requires a non-null item. DONE applies the sticker, FAIL or NONE starts a download, and
        // any other state is ignored.
        if (item!!.state == BeautyFileInfo.FileState.DONE) {
            var videoProcess =
                AxisHub.serviceHolder.getService(IVideoEffectService::class.java)
            // If no video effect service is registered, tapping a ready sticker does nothing.
            if (videoProcess != null) {
                var builder = EffectRenderBuilder()
                val srcPath = item.path
                LogWrapper.info("StickerDialogFragment", "effect [path : $srcPath]")
                builder.setStickerDirPath(srcPath)
                builder.setWitnessEffectParam(0.6f)
                builder.lookupTableParam = 1.0f
                // The sticker is recorded as chosen before the effect is sent.
                StickerDataManager.getInstance().updateChosenSticker(item)
                val effectRender = builder.build()
                videoProcess.consumeEffect(effectRender)
            }
        } else if (item.state == BeautyFileInfo.FileState.FAIL ||
            item.state == BeautyFileInfo.FileState.NONE
        ) {
            StickerDataManager.getInstance().downloadArSticker(item)
        }
    }

}
