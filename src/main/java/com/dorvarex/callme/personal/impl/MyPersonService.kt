/*
 * Registers an IMyPersonService implementation that starts MyActivity and returns the MyFragment
 * class object to callers.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.personal.fragment.MyFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMyPersonService::class)
class MyPersonService : IMyPersonService{
    override fun toMy(context: Context) {
        MyActivity.start(context)
    }

    /**
     * Returns the class itself, not an instance.
     */
    override fun getMyFragmentCls(): Class<*> {
        return MyFragment::class.java
    }

}
