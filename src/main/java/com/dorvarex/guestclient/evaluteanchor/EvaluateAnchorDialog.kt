/*
 * Shows the anchor evaluation form as a fragment added into a given container and fills it from
 * the form cached in EvaluateAnchorCache. onViewCreated reads the anchor id from the arguments,
 * obtains the view model, binds the views, then observes the commit result. That order means the
 * view model exists before the click handlers and the observer use it. The closing choice goes to
 * one MultipleRadioButtonView, and the detail questions go to a RecyclerView whose delegates write
 * each choice back into its DetailBean. Pressing commit gathers those selections and the remark
 * into an AnchorEvaluateCommitBean for the view model; a true result finishes the host activity,
 * and a false one only shows a toast.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import com.dorvarex.guestclient.bean.AnchorEvaluateVo
import tv.athena.klog.api.LogWrapper
import tv.athena.util.toast.ToastUtil

/**
 * @Description 点评主播页
 */
class EvaluateAnchorDialog : BaseFragment() {
    companion object {

        /**
         * Stores the anchor id in the arguments bundle under the key anchorId, where onViewCreated
         * reads it back.
         */
        fun newInstance(anchor: Long): EvaluateAnchorDialog {
            val evaluateAnchorDialog:EvaluateAnchorDialog =EvaluateAnchorDialog()
            evaluateAnchorDialog.arguments = Bundle().apply { putLong("anchorId", anchor) }
            return evaluateAnchorDialog
        }
    }

    /**
     * Null until onViewCreated runs; buildCommitBean sends 0 while it is still null.
     */
    private var anchorId: Long? = null
    /**
     * Initialized only when the cached form has detail items; buildCommitBean checks isInitialized
     * before reading it.
     */
    private lateinit var mEvaluateListAdapter: EvaluateAnchorAdapter
    /**
     * Set in initViewModel; the commit listener and observeResult do nothing while it is null.
     */
    private var viewModel: EvaluateAnchorViewModel? = null

    /**
     * Removes any fragment already held under the same tag, then adds this one into container
     * resId, so at most one form stays attached under that tag. Any exception thrown by either
     * transaction is logged and not rethrown.
     */
    fun show(fragmentManager: FragmentManager, resId: Int) {
        try {
            val TAG = "EvaluateAnchorDialog"
            var dialog = fragmentManager.findFragmentByTag(TAG)
            if (dialog != null) {
                fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss()
            }
            // Runs the add synchronously instead of scheduling it, after the earlier removal has
            // been queued.
            fragmentManager.beginTransaction().add(resId, this, TAG).commitNowAllowingStateLoss()
        } catch (e: Throwable) {
            LogWrapper.error("EvaluateAnchorDialog", "showDialog fail", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.LayoutRes.layout_evaluate_anchor, container, false)
    }

    private fun setupViews() {
        // With no cached form, only the close and commit buttons are wired.
        val vo = EvaluateAnchorCache.getEvaluateVo()
        vo?.run {
            // The cached form is shared by every evaluation, so each one starts unanswered.
            finalWord?.forEach { it.selectItem = null }
            detail?.forEach { it.selectItem = null }
            // The radio view shows only finalWord[0]; later entries are not displayed.
            if (null != finalWord && finalWord.size > 0) {
                requireView().findViewById<MultipleRadioButtonView>(AppResources.IdRes.opinion_select_view).bindDetail(finalWord[0])
                requireView().findViewById<MultipleRadioButtonView>(AppResources.IdRes.opinion_select_view).setDesc("")
            }
            // An empty detail list skips setupRecycler, which leaves mEvaluateListAdapter
            // uninitialized.
            if (this.detail != null && this.detail.size > 0) {
                setupRecycler(this.detail)
            }
        }
        requireView().findViewById<ImageView>(AppResources.IdRes.close_icon).setOnClickListener {
            removeSelf()
        }
        // Each press builds a fresh bean from the current selections and submits it, so repeated
        // presses send repeated requests.
        requireView().findViewById<TextView>(AppResources.IdRes.commit).setOnClickListener {
            val commitBean = buildCommitBean()
            viewModel?.submitEvaluate(commitBean)
        }


    }

    /**
     * Captures the form at submit time: anchorId (0 when unset), the current uid, the key of the
     * option chosen in the closing radio view (null if nothing is chosen), the remark text, and
     * one CommitDetailBean for each detail item. For example, a form with three detail items
     * yields a detail list of three entries, whether or not each one was answered.
     */
    private fun buildCommitBean(): AnchorEvaluateCommitBean {
        val commitBean: AnchorEvaluateCommitBean = AnchorEvaluateCommitBean()
        commitBean.anchorId = anchorId ?: 0
        commitBean.uid = UidResolver.getUid()
        commitBean.finalWord = requireView().findViewById<MultipleRadioButtonView>(AppResources.IdRes.opinion_select_view).getSelectItem()?.selectItem?.key
        commitBean.remark = requireView().findViewById<EditText>(AppResources.IdRes.edit_text_et).text.toString()
        val commitBeanList: ArrayList<AnchorEvaluateCommitBean.CommitDetailBean> = ArrayList()
        // With no detail items no list was built, and no details are sent.
        val beans = if (::mEvaluateListAdapter.isInitialized) mEvaluateListAdapter.getDetails() else emptyList()
        for (index in 0 until beans.size) {
            commitBeanList.add(AnchorEvaluateCommitBean.createCommitDetailBean(beans[index]))
        }
        commitBean.setDetail(commitBeanList)
        return commitBean
    }

    /**
     * Builds the adapter over the cached DetailBean list; the item delegates write each checked
     * option into these same objects. The click listener ignores item clicks because the radio
     * views record the choices.
     */
    private fun setupRecycler(details: List<AnchorEvaluateVo.DetailBean>) {
        val context = AppConfig.appContext
        mEvaluateListAdapter = EvaluateAnchorAdapter(context, details)
        mEvaluateListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            }

        })
        val linearLayoutManager = LinearLayoutManager(AppConfig.appContext)

        val listview: RecyclerView = requireView().findViewById<RecyclerView>(AppResources.IdRes.rate_recycler)
        listview.adapter = mEvaluateListAdapter
        listview.layoutManager = linearLayoutManager
        listview.setHasFixedSize(true)
    }

    /**
     * Removes only this fragment and leaves the host activity open; because the commit allows
     * state loss, it can run after the state has been saved.
     */
    private fun removeSelf() {
        val fm: FragmentManager? = getFragmentManager()
        val trans: FragmentTransaction? = fm?.beginTransaction()
        trans?.remove(this)
        trans?.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the arguments, which a fragment that the system recreates keeps.
        anchorId = arguments?.getLong("anchorId")
        initViewModel()
        setupViews()
        observeResult()
        Logger.debug("EvaluateAnchorDialog", "EvaluateAnchorDialog onViewCreated")
    }

    /**
     * Observes with the fragment as lifecycle owner and acts only while isAlive() is true. On
     * success it shows a toast and finishes the host activity; on failure it shows a toast and
     * leaves the form open for another try.
     */
    private fun observeResult() {
        viewModel?.let {
            it.getCommitResult().observe(this, Observer<Boolean> {
                if (isAlive()) {
                    if (it) {
                        ToastUtil.show(AppResources.StringRes.commit_success)
                        activity?.finish()
                    } else {
                        ToastUtil.show(AppResources.StringRes.commit_fail)
                    }
                }
            })
        }
    }

    /**
     * Scoped to this fragment, so the view model and its LiveData last as long as this fragment
     * instance.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(EvaluateAnchorViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
