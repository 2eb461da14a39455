/*
 * A dialog that lists match types from a MatchUserViewModel shared with the parent fragment or,
 * when there is none, the activity, and shows the live coin balance. onCreateView binds the view
 * model. onViewCreated then wires the list, registers for coin changes and reports an event. The
 * list observer keeps the adapter in step with matchTypeList and the current selection. Clicks
 * write back to the shared view model through selectMatchType, matchEnabled and matchSwitch, then
 * dismiss, so the host reacts through that view model. The coin listener is removed in
 * onDestroyView.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.match.adapter.MatchTypeListAdapter
import tv.athena.core.axis.AxisHub

class MatchTypeListDialog : BaseDialog() {
    companion object {
        fun newInstance(): MatchTypeListDialog {
            return MatchTypeListDialog()
        }
    }

    override fun getDialogTag(): String {
        return "MatchTypeListDialog"
    }

    private lateinit var matchUserViewModel: MatchUserViewModel
    /**
     * Writes into coinTv through requireView, so it must only run while the view exists.
     * Registering in onViewCreated and unregistering in onDestroyView keep it within that span.
     */
    private val coinsListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            Logger2.debug("MatchTypeListDialog", "coinsBalance：$coinsBalance")
            requireView().findViewById<TextView>(AppResources.IdRes2.coinTv).apply {
                text = coinsBalance.toString()
            }
        }
    }

    /**
     * Runs from onCancel only, that is when the dialog is cancelled. It doesn't run when dismiss()
     * is called from the click handlers below.
     */
    var cancelCallback: (() -> Unit)? = null

    private lateinit var matchTypeListAdapter: MatchTypeListAdapter
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        createdDialog.window?.attributes?.windowAnimations = AppResources.StyleRes2.DialogFragmentAnim
        return createdDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The parent fragment takes priority, so a dialog shown from a fragment shares that
        // fragment's instance; the activity's instance is used only when there is no parent
        // fragment.
        if (parentFragment != null) {
            parentFragment?.let {
                matchUserViewModel = ViewModelProviders
                    .of(it)
                    .get(MatchUserViewModel::class.java)
            }
        } else if (activity != null) {
            activity?.let {
                matchUserViewModel = ViewModelProviders
                    .of(it)
                    .get(MatchUserViewModel::class.java)
            }
        }

        return inflater.inflate(AppResources.LayoutRes2.dialog_match_type_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        registerCoinsListener()

        AxisHub.getService(IEventReporter::class.java)
            ?.reportEvent("10627", "0002", null)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    private fun initViews() {
        // The observer is registered before the adapter is assigned below. This works because
        // LiveData delivers to an observer only once its lifecycle is started, which comes after
        // onViewCreated returns.
        matchUserViewModel.matchTypeList.observe(this, Observer {

            // A null or empty list falls back to one entry, the current or default type, and
            // leaves the selection untouched.
            if (it == null || it.isEmpty()) {
                val type = matchUserViewModel.getCurMatchTypeOrDefault()
                matchTypeListAdapter.setDatas(arrayListOf<MatchTypeBean>().apply {
                    add(type)
                })

            } else {
                val type = matchUserViewModel.getCurMatchTypeOrDefault()
                // The current type is matched by id. For example, a current type with id 2 selects
                // the list entry with id 2 and highlights its index. If no entry matches, the list
                // is shown without changing the selection.
                val defaultType = it.find { l -> l.id == type.id }
                if (defaultType != null) {
                    matchUserViewModel.selectMatchType(defaultType)
                    updateSelected(it.indexOf(defaultType))
                }

                matchTypeListAdapter.setDatas(it)
            }



        })

        matchTypeListAdapter = MatchTypeListAdapter(
            activity!!,
            arrayListOf()
        )

        requireView().findViewById<RecyclerView>(AppResources.IdRes2.matchTypeRv).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = matchTypeListAdapter
            isNestedScrollingEnabled = false
        }

        matchTypeListAdapter.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val type = matchTypeListAdapter.getItem(position)
                type?.let {
                    AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                        "10604", "0001",
                        hashMapOf(
                            "key1" to type.name
                        )
                    )
                }

                val typeId = type?.id
                // Ids below 3 become the selected type and then close the dialog. Id 3 sets
                // matchEnabled to true and closes. Any larger id only closes.
                if (typeId!! < 3) {
                    type?.let {
                        matchUserViewModel.selectMatchType(type)
                    }

                    updateSelected(position)
                    dismiss()
                } else {
                    if (type?.id == 3) {
                        matchUserViewModel.matchEnabled.value = true
                    }
                    dismiss()
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {

                return false
            }
        })

        // The dialog closes first, then matchSwitch is set to true for the host to act on.
        requireView().findViewById<TextView>(AppResources.IdRes2.rechargeTv).setOnClickListener {
            dismiss()
            matchUserViewModel.matchSwitch.value = true
        }

        // Loading starts last, once the observer and the adapter are both in place.
        matchUserViewModel.loadMatchTypeList()
    }

    /**
     * Redraws only the two rows whose highlight changed; moving from 0 to 2, for example, redraws
     * rows 2 and 0. Tapping the row that is already selected does nothing.
     */
    private fun updateSelected(position: Int) {
        val lastPosition = matchTypeListAdapter.selectedPosition
        if (position != lastPosition) {
            matchTypeListAdapter.selectedPosition = position
            matchTypeListAdapter.notifyItemChanged(position)
            matchTypeListAdapter.notifyItemChanged(lastPosition)
        }
    }

    /**
     * The listener is registered before the balance refresh is requested, so a refreshed balance
     * can reach coinsListener and fill coinTv.
     */
    private fun registerCoinsListener() {
        AxisHub.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)
        AxisHub.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AxisHub.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
    }
}
