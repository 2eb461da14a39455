/*
 * Builds a new IMUIImpl every time Axis asks for IIMUI.
 */
package com.im.api

import com.im.hide.IMUIImpl
import tv.athena.core.axis.AxisProvider

class `IIMUI$$AxisBinder` : AxisProvider<IIMUI> {

    override fun buildAxisPoint(clazz: Class<IIMUI>): IIMUI {
        return IMUIImpl()
    }
}
