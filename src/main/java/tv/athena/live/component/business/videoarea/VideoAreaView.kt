package tv.athena.live.component.business.videoarea

import android.content.Context
import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel

/** The video area has no views of its own: the callers hand it the containers to play in. */
class VideoAreaView(private val context: Context?) : IComponentView {

    override fun onInitView(viewResId: ArrayMap<String, Int>?) {
    }

    override fun onBindViewModel(model: IComponentViewModel?) {
    }
}
