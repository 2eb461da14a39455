package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.ResourceIds

/**
 * Only inflates a fixed layout. It keeps no state and reads no arguments, so newInstance takes
 * no parameters.
 */
class OrderLearningFragment : BaseFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_order_learning, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): OrderLearningFragment {
            return OrderLearningFragment()
        }
    }
}
