/*
 * Shows a panel, inside a container, that rates a session with a user. The panel holds the user's
 * avatar, a choice between satisfied and not satisfied, a single-select list of problem labels and
 * a free-text reason. The companion's show removes any earlier instance with the same tag, then
 * adds a new fragment whose user, session id and close callback are set directly on its fields.
 * Once the view exists, the view model's problem list fills the labels, and its commit result
 * either shows a toast or closes the panel. A satisfied click commits at once with readyState,
 * while bt_submit commits assessType, the selected label key and the typed reason.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.donkingliang.labels.LabelsView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.apprate.AppRateUtil
import com.dorvarex.live.R
import com.dorvarex.live.bean.ProblemBean
import com.dorvarex.live.viewmodel.AssessMatchMakerViewModel

import tv.athena.core.axis.Axis
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil
import tv.athena.widget.image.CircleImageView

class AssessMatchMakerFragment : BaseFragment() {

    companion object {

        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            userInfo: UserInfo?,
            sessionId: Long,
            closeCallback: () -> Unit
        ) {
            // The fixed tag lets show run again and again without stacking panels. An earlier
            // instance that is already added is removed in its own transaction before the new one
            // is added.
            val findFragmentByTag = fragmentManager.findFragmentByTag("AssessMatchMakerFragment")

            if (findFragmentByTag != null && findFragmentByTag.isAdded)
                fragmentManager.beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss()

            val fragment = createFragment(userInfo, sessionId, closeCallback)

            val ftActivity = fragmentManager.beginTransaction()

            ftActivity.setCustomAnimations(
                R.anim.dialog_fragment_enter,
                R.anim.dialog_fragment_exit
            )

            ftActivity.add(containerId, fragment, "AssessMatchMakerFragment").commitAllowingStateLoss()
        }

        /**
         * Arguments go into plain fields, not the fragment's arguments Bundle. A fragment that the
         * system re-creates therefore starts with userInfo null, sessionId 0 and no close
         * callback.
         */
        private fun createFragment(
            userInfo: UserInfo?,
            sessionId: Long,
            closeCallback: () -> Unit
        ): AssessMatchMakerFragment {
            return AssessMatchMakerFragment().apply {
                this.userInfo = userInfo
                this.sessionId = sessionId
                this.closeCallback = closeCallback
            }
        }

        /**
         * assessType is the evaluation type sent by the not-satisfied submit. readyState is the
         * type sent by the satisfied click, and it is the value dismissOrComplete compares
         * lastEvaluationType with.
         */
        private val assessType = 0
        val readyState = 1
    }

    private var viewModel: AssessMatchMakerViewModel? = null
    private var userInfo: UserInfo? = null
    private var sessionId: Long = 0
    private var closeCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.assess_fragment, container, false)
    }

    /**
     * bindAvatar runs before observeViewModel. When userInfo is null, its dismissOrComplete call
     * therefore sees viewModel still null and invokes closeCallback directly, and the listeners
     * and observers are still bound afterwards.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAvatar()
        bindListeners()
        observeViewModel()
        Axis.getService(IEventReporter::class.java)?.reportEvent("10129", "0002")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.edit_reason))
    }

    private fun bindAvatar() {
        if (userInfo == null) {
            ToastUtil.show("无法获取主播信息")
            dismissOrComplete()
            return
        }

        val drawableDefault = R.drawable.default_female_icon

        // A missing avatar URL becomes an empty string, so the loader falls back to the default
        // placeholder drawable.
        ImageLoader2.loadWithPlaceholder(
            requireView().findViewById<CircleImageView>(R.id.mm_avatar),
            userInfo?.avatar ?: "",
            drawableDefault
        )
    }

    /**
     * Both observers are registered before queryDissatisfiedReasons is called. The problem list
     * and any later commit result therefore reach showProblems and the toast handler.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(AssessMatchMakerViewModel::class.java)
        viewModel?.let {

            it.getProblems().observe(this, object : Observer<List<ProblemBean>> {
                override fun onChanged(problems: List<ProblemBean>) {
                    showProblems(problems)
                }
            })

            it.getCommitResult().observe(this, object : Observer<Boolean> {
                // A null result is handled like false and only shows the failure toast. Only true
                // shows success and closes the panel.
                override fun onChanged(result: Boolean?) {
                    if (result == true) {
                        ToastUtil.show(R.string.commit_success)
                        dismissOrComplete()
                    } else {
                        ToastUtil.show(R.string.commit_fail)
                    }
                }
            })

            viewModel?.queryDissatisfiedReasons()
        }
    }

    private fun bindListeners() {
        // The close button invokes closeCallback directly and skips the rate-dialog check in
        // dismissOrComplete.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            closeCallback?.invoke()
            Axis.getService(IEventReporter::class.java)?.reportEvent("10124", "0001")
        }

        requireView().findViewById<EditText>(R.id.edit_reason)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

        // Not satisfied only marks the choice and shows the reason group. Nothing is committed
        // until bt_submit is pressed.
        requireView().findViewById<TextView>(R.id.tv_not_satisfied).setOnClickListener {
            with(requireView().findViewById<TextView>(R.id.tv_not_satisfied)) {
                isSelected = true
            }

            requireView().findViewById<TextView>(R.id.tv_satisfied).isSelected = false
            requireView().findViewById<Group>(R.id.not_satisfied_group).visibility = View.VISIBLE

            Axis.getService(IEventReporter::class.java)?.reportEvent("10122", "0001")
        }

        // Satisfied hides the reason group and commits at once with readyState. A missing user
        // sends uid 0, and any labels or text already entered are not sent.
        requireView().findViewById<TextView>(R.id.tv_satisfied).setOnClickListener {
            with(requireView().findViewById<TextView>(R.id.tv_not_satisfied)) {
                isSelected = false
            }

            requireView().findViewById<TextView>(R.id.tv_satisfied).isSelected = true
            requireView().findViewById<Group>(R.id.not_satisfied_group).visibility = View.GONE

            viewModel?.commitEvaluation(userInfo?.uid ?: 0, sessionId, readyState)
            Axis.getService(IEventReporter::class.java)?.reportEvent("10121", "0001")

        }

        requireView().findViewById<TextView>(R.id.bt_submit).setOnClickListener {
            submitAssessment()
        }

        // The cast of data to ProblemBean holds because showProblems is the only code in this file
        // that sets the labels.
        requireView().findViewById<LabelsView>(R.id.rv_labels).setOnLabelSelectChangeListener(object :
            LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(label: TextView?, data: Any?, isSelect: Boolean, position: Int) {
                updateSubmitButton()

                Axis.getService(IEventReporter::class.java)?.reportEvent(
                    "10123",
                    "0001",
                    mapOf("key1" to (data as ProblemBean).key)
                )
            }
        })
    }

    /**
     * The button is enabled when any label is selected or, with no label selected, when the reason
     * is non-empty. For example, no label and "" gives disabled, while no label and "x" gives
     * enabled. Both the text watcher and the label listener call this.
     */
    private fun updateSubmitButton() {
        val button = requireView().findViewById<TextView>(R.id.bt_submit)
        val labelsView = requireView().findViewById<LabelsView>(R.id.rv_labels)

        if (labelsView.selectLabels.isNullOrEmpty()) {
            val reasonEt = requireView().findViewById<EditText>(R.id.edit_reason)
            button.isEnabled = !TextUtils.isEmpty(reasonEt.text)
        } else {
            button.isEnabled = true
        }
    }

    /**
     * Single-select mode keeps at most one label selected, which is why submitAssessment reads
     * only the first selected item. Each label shows its ProblemBean key.
     */
    private fun showProblems(problems: List<ProblemBean>) {
        requireView().findViewById<LabelsView>(R.id.rv_labels).apply {
            setSelectType(LabelsView.SelectType.SINGLE)
        }.setLabels(problems, LabelsView.LabelTextProvider<ProblemBean> { _, _, data -> data.key })
    }

    private fun submitAssessment() {
        val selectedDatas = requireView().findViewById<LabelsView>(R.id.rv_labels).getSelectLabelDatas<ProblemBean>()
        // With no label chosen, the key sent is an empty string, so a reason given only as text
        // can still be submitted.
        val selectedDataKey = if (selectedDatas.isNullOrEmpty()) "" else selectedDatas[0].key

        viewModel?.commitEvaluation(
            userInfo?.uid ?: 0,
            sessionId,
            assessType,
            selectedDataKey,
            requireView().findViewById<EditText>(R.id.edit_reason).text.toString()
        )
    }

    /**
     * The rate dialog is offered only after a readyState commit, and only when AppRateUtil allows
     * it. In that case the panel's view is hidden, not removed, and closeCallback waits until the
     * rate dialog's callback runs. In every other case the panel closes at once.
     */
    private fun dismissOrComplete() {
        if (AppRateUtil.shouldShowRateDialog() && viewModel?.lastEvaluationType == readyState) {
            view?.visibility = View.GONE
            AppRateUtil.showRateDialog(context!!) {
                closeCallback?.invoke()
            }
        } else {
            closeCallback?.invoke()
        }
    }
}
