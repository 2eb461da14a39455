/*
 * Shows a list of agreement and terms rows and logs each row tap under its view id. Rows are wired
 * in onViewCreated, after onCreateView has inflated the layout. The order-learning row also pushes
 * OrderLearningFragment over the activity's content area.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.R
import kotlinx.android.synthetic.main.fragment_agreement.*

/**
 *@Description: 协议/服务条款
 */
class AgreementFragment : BaseFragment() {

    companion object Factory {
        fun newInstance() = AgreementFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The synthetic view properties used by bindItemClicks only resolve once the inflated view
        // exists, so the listeners are bound here rather than in onCreateView.
        bindItemClicks()
    }

    private fun bindItemClicks() {
        order_learning_item_btn.setOnClickListener { showOrderLearning() }
        salary_settlement_item_btn.setOnClickListener { showSalarySettlement() }
        app_permission_item_btn.setOnClickListener { showAppPermission() }
        etiquette_item_btn.setOnClickListener { showEtiquette() }
        requirements_service_item_btn.setOnClickListener { showRequirementsService() }
    }

    // `also` runs its block after logging, so the log entry always comes before the transaction.
    private fun showOrderLearning() =
        Logger2.log("AgreementFragment","order_learning_item_btn").also { addOrderLearningFragment() }

    private fun showSalarySettlement() =
        Logger2.log("AgreementFragment","salary_settlement_item_btn").also {
        }

    private fun showAppPermission() =
        Logger2.log("AgreementFragment","app_permission_item_btn").also {
        }

    private fun showEtiquette() =
        Logger2.log("AgreementFragment","etiquette_item_btn").also {
        }

    private fun showRequirementsService() =
        Logger2.log("AgreementFragment","requirements_service_item_btn").also {
        }

    private fun addOrderLearningFragment() {
        // `activity?.run` skips the transaction when the fragment has no host activity.
        activity?.run {
            // Adding over android.R.id.content covers the whole screen, and the back stack entry
            // lets Back pop OrderLearningFragment to show this list again.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, OrderLearningFragment.newInstance(), "OrderLearningFragment")
                .addToBackStack("OrderLearningFragment")
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
