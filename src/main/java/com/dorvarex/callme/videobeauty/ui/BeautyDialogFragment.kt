/*
 * Shows a bottom-docked beauty panel: a horizontal list of effects and one seek bar that edits the
 * selected effect. The "from" argument from the factory methods decides the items: 0 includes skin
 * smoothing, 1 leaves it out. The view is inflated, then onViewCreated builds the adapter before
 * it wires the listeners, then onResume moves the bar to the stored value of the selected effect.
 * Each bar change goes to the caller's listener and is written to BeautyEffectStore.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.BeautyEffectType
import com.dorvarex.callme.videobeauty.OnBeautyProgressChangedListener
import com.dorvarex.callme.videobeauty.R
import com.dorvarex.callme.videobeauty.utils.BeautyEffectStore
import tv.athena.util.common.SizeUtils

class BeautyDialogFragment : BaseDialog() {

    /**
     * 美颜适配器
     */
    private var adapter: BeautyAdapter? = null

    /**
     *  美颜进度条监听器
     */
    private var progressListener: OnBeautyProgressChangedListener? = null

    /**
     *  来源类型
     */
    private var fromType = 0

    companion object {
        /**
         * This instance uses from = 0, so the list has four effects with skin smoothing first.
         */
        fun newFullInstance(
            callback: OnBeautyProgressChangedListener
        ): BeautyDialogFragment {
            val dialogFragment = BeautyDialogFragment()
            // The listener is held in a field, not in the arguments bundle.
            dialogFragment.progressListener = callback
            val bundle = Bundle()
            bundle.putInt("from", 0)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * This instance uses from = 1, so the list starts at whitening and has three effects.
         */
        fun newCompactInstance(
            callback: OnBeautyProgressChangedListener
        ): BeautyDialogFragment {
            val dialogFragment = BeautyDialogFragment()
            dialogFragment.progressListener = callback
            val bundle = Bundle()
            bundle.putInt("from", 1)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before super.onCreate, so that the dialog created later is
        // full-screen with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)
        context?.let {
            // The preferences are initialised here in onCreate, which runs before any view or item
            // is built.
            MmkvPreferences.getInstance().init(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.videobeauty_fragment_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup is skipped if the fragment is detached and has no context. In that case adapter
        // stays null and the later adapter?.let blocks do nothing.
        context?.let {
            setupRecycler(it, view)
            // bindListeners depends on setupRecycler having already assigned adapter. Otherwise
            // the item click listener is never attached.
            bindListeners()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar is resynced on every resume, so a value changed elsewhere in BeautyEffectStore
        // shows up when the panel returns.
        syncSeekBar()
    }

    /**
     * fromType is read again from the arguments each time, and any value other than 0 gives the
     * compact list. Each initial value comes from BeautyEffectStore.
     */
    private fun createEffectItems(): ArrayList<BeautyEffectBean> {
        arguments?.let {
            fromType = it.getInt("from", 0)
        }
        val items: ArrayList<BeautyEffectBean> = ArrayList()
        if (fromType == 0) {
            items.add(
                BeautyEffectBean(
                    BeautyEffectType.BUFF_SKIN,
                    getString(R.string.smooth_skin),
                    R.drawable.selector_buff_skin_icon,
                    BeautyEffectStore.getEffectValue(BeautyEffectType.BUFF_SKIN)
                )
            )
        }

        items.add(
            BeautyEffectBean(
                BeautyEffectType.WHITENING,
                getString(R.string.white_skin),
                R.drawable.selector_whitening_icon,
                BeautyEffectStore.getEffectValue(BeautyEffectType.WHITENING)
            )
        )
        items.add(
            BeautyEffectBean(
                BeautyEffectType.THIN_FACE,
                getString(R.string.beauty_face),
                R.drawable.selector_face_icon,
                BeautyEffectStore.getEffectValue(BeautyEffectType.THIN_FACE)
            )
        )
        items.add(
            BeautyEffectBean(
                BeautyEffectType.BIG_EYES,
                getString(R.string.big_eyes),
                R.drawable.selector_big_eyes_icon,
                BeautyEffectStore.getEffectValue(BeautyEffectType.BIG_EYES)
            )
        )
        return items
    }

    private fun setupRecycler(context: Context, root: View) {
        // Item 0 starts selected, which is skin smoothing in the full list and whitening in the
        // compact one.
        adapter = BeautyAdapter(context, createEffectItems(), 0)
        root.findViewById<RecyclerView>(R.id.beauty_rcy)?.apply {
            // The qualified `this@` is needed because inside apply, `adapter` refers to the
            // RecyclerView's own property.
            adapter = this@BeautyDialogFragment.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * The bar reads the value from BeautyEffectStore, not from the bean. If setting progress
     * changes it, onProgressChanged fires with isChanged false, and the value is dispatched and
     * stored again.
     */
    private fun syncSeekBar() {
        adapter?.let { adapt ->
            requireView().findViewById<InheritedSeekBar>(R.id.beauty_seek_bar).run {
                adapt.datas[adapt.selectedPosition].also {
                    progress = BeautyEffectStore.getEffectValue(it.type)
                }
            }
        }
    }

    private fun bindListeners() {
        requireView().findViewById<InheritedSeekBar>(R.id.beauty_seek_bar).run {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(bar: SeekBar?) {
                }

                override fun onStopTrackingTouch(bar: SeekBar?) {
                }

                // The change is always applied to the currently selected item, whether it came
                // from the user or from syncSeekBar.
                override fun onProgressChanged(bar: SeekBar?, value: Int, isChanged: Boolean) {
                    adapter?.let { adapt ->
                        val data = adapt.datas[adapt.selectedPosition]
                        Logger2.log("BeautyDialogFragment", "onProgressChanged progress = $value,data = $data")
                        // The bean is updated so the listener receives the current value.
                        data.value = value
                        dispatchProgressChanged(bar, value, isChanged, data)
                    }
                }
            })
        }
        adapter?.let { adapt ->
            adapt.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, i: Int) {
                    // A tap on the row that is already selected does nothing.
                    if (i != adapt.selectedPosition) {
                        val prePosition = adapt.selectedPosition
                        adapt.selectedPosition = i
                        //更新选中条目
                        adapt.notifyItemChanged(prePosition)
                        adapt.notifyItemChanged(i)
                        // The shared bar then jumps to the new effect's stored value. For example,
                        // after moving from whitening at 40 to big eyes at 10, it shows 10.
                        syncSeekBar()
                    }
                }

                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    i: Int
                ): Boolean {
                    return false
                }
            })
        }
    }

    private fun dispatchProgressChanged(
        bar: SeekBar?,
        progress: Int,
        isChanged: Boolean,
        beautyEffect: BeautyEffectBean
    ) {
        // The listener is told first and the value is stored afterwards, both on every progress
        // change.
        progressListener?.onProgressChanged(bar, progress, isChanged, beautyEffect)
        BeautyEffectStore.setEffectValue(beautyEffect.type, progress)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is cancelable by an outside touch and gets a transparent, undimmed window, so
        // the content behind stays visible.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setWindowAnimations(R.style.DialogAnimation)
                setBackgroundDrawable(ColorDrawable(0))
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // The window fills the width, is 140dp tall and is anchored to the bottom of the
            // screen.
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(140.0f)
            )
            window!!.setGravity(Gravity.BOTTOM)
            // Back dismisses the dialog and consumes the key. Other keys pass through.
            setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    true
                } else {
                    false
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogName(): String = "BeautyDialogFragment"
}
