/*
 * A FrameLayout that fills itself with the live guide layout as soon as it is built. It can
 * therefore be placed from XML or code without any further setup.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorvarex.guestclient.AppResources

class LiveGuideView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr){

    init {
        // Passing this as the root attaches the inflated views directly as children of this frame.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.live_guide_layout, this)
    }
}
