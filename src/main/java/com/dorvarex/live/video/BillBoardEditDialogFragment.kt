/*
 * Shows a small dialog placed beside a screen anchor that displays a room billboard text and, for
 * the host, lets it be edited and saved. Callers build it through newInstance, which packs anchor
 * coordinates, host flag, uid and entry type into the arguments. onActivityCreated then reads
 * them, subscribes to the activity-scoped LiveRoomBillBoardViewModel and wires the views. Content
 * emitted by the ViewModel flows into applyContent, which fills the text field and then hides,
 * reveals or opens editing. Saving sends the edited text back through the ViewModel, and its
 * saveSuccess result comes back as a toast.
 */
package com.dorvarex.live.video

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import tv.athena.util.common.KeyboardUtils as KeyboardHelper
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveRoomBillBoardViewModel
import com.dorvarex.live.R

import java.util.concurrent.TimeUnit

import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil
import tv.athena.live.utils.DensityUtils as DimensUtils
import io.reactivex.android.schedulers.AndroidSchedulers

class BillBoardEditDialogFragment : BaseDialog() {
    private var anchorX: Int = 0
    private var anchorY: Int = 0
    private var isHost: Boolean = false
    /**
     * An enter type of 1 selects compact mode (see isCompactMode); any other value gives the full
     * layout.
     */
    private var enterType: Int = 2
    private var uid: Long = 0L
    /**
     * Assigned at the end of observeViewModel; the host click and text listeners read it, so they
     * only work once that has run.
     */
    private lateinit var mViewModel: LiveRoomBillBoardViewModel

    companion object BillBoardFactory {
        /**
         * Pixel sizes are computed once when the companion is first loaded; onStart uses them to
         * place the window.
         */
        private val dialogWidthPx = DimensUtils.dp2px(270f)
        private val arrowWidthPx = DimensUtils.dp2px(35f)
        private val marginPx = DimensUtils.dp2px(16f)

        fun newInstance(
                anchorX: Int,
                anchorY: Int,
                isHost: Boolean,
                uid: Long,
                enterType: Int
        ): BaseDialog {
            val args = Bundle()
            // These keys must match the ones read back in readArguments.
            args.putInt("ANCHOR_X_ARG", anchorX)
            args.putInt("ANCHOR_Y_ARG", anchorY)
            args.putBoolean("IS_HOST_ARG", isHost)
            args.putLong("UID_ARG", uid)
            args.putInt("ENTER_TYPE_ARG", enterType)
            return BillBoardEditDialogFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_billboard_dialog_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // readArguments must run first because observeViewModel uses isHost and uid. LiveData only
        // calls observers once the fragment is started, so the compact-mode hiding in
        // bindListeners is in place before the first applyContent.
        readArguments()
        observeViewModel()
        bindListeners()
    }

    private fun observeViewModel() {
        val liveRoomBillBoardViewModel = ViewModelProviders.of(requireActivity()).get(LiveRoomBillBoardViewModel::class.java)
        liveRoomBillBoardViewModel.translateDisabled = isHost
        // Every emission, with null turned into an empty string, goes through applyContent, so an
        // empty billboard still triggers the compact-mode dismiss or the host edit path.
        liveRoomBillBoardViewModel.billboardContent.observe(this, Observer {
            applyContent(it ?: "")
        })
        // 首次进入房间拉取接口的信息
        if (liveRoomBillBoardViewModel.billboardContent.value == null || !liveRoomBillBoardViewModel.isContentLoaded())
            liveRoomBillBoardViewModel.loadBillboard(uid)
        liveRoomBillBoardViewModel.saveSuccess.observe(this, Observer {
            // True shows the saved toast; false or null shows the not-saved toast.
            ToastUtil.showToast(if (it == true) getString(R.string.billboard_content_saved_toast) else getString(R.string.billboard_content_not_saved_toast))
        })
        // The translation observer is registered only if isContentLoaded() is false at this
        // moment. Its separator icon, both separator lines and the text view always share one
        // visibility, shown only for non-empty text.
        if (!liveRoomBillBoardViewModel.isContentLoaded()) {
            liveRoomBillBoardViewModel.translatedContent.observe(this, Observer {
                val visibility = if (it?.isNotEmpty() == true) {
                    requireView().findViewById<TextView>(R.id.translated_content).apply {
                        text = it
                        // Lets a long translation scroll inside its own view.
                        movementMethod = ScrollingMovementMethod.getInstance()
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }
                arrayOf(
                        requireView().findViewById<ImageView>(R.id.translate_content_seperate_icon),
                        requireView().findViewById<TextView>(R.id.translated_content),
                        requireView().findViewById<View>(R.id.separate_line_1),
                        requireView().findViewById<View>(R.id.separate_line_2)
                ).forEach { item ->
                    item.visibility = visibility
                }
            })
        }
        mViewModel = liveRoomBillBoardViewModel
    }

    private fun applyContent(content: String) {
        requireView().findViewById<EditText>(R.id.billboard_content).apply {
            // For the host, setText fires the TextWatcher, so the count is refreshed. The save
            // button ends up disabled because the text now equals the ViewModel's value.
            setText(content)
        }
        if (isCompactMode()) {
            // 如果是精简模式且content为空，则直接关闭界面
            if (content.trim().isEmpty()) {
                dismiss()
                return
            } else {
                // Reveals the view that bindListeners made invisible in compact mode.
                getView()?.visibility = View.VISIBLE
            }
        } else {
            if (isHost) {
                // 如果是房主且content为空，需要键盘弹起
                updateCountText(content)
                if (content.trim().isEmpty()) {
                    // performClick runs the open_edit_button listener, so edit mode and its event
                    // report happen as if the host had tapped it.
                    requireView().findViewById<TextView>(R.id.open_edit_button).performClick()
                    // The keyboard is requested again 300 ms later on the main thread. The view
                    // may be gone by then, hence the null return.
                    AndroidSchedulers.mainThread().scheduleDirect({
                        val buttonText = view?.findViewById<EditText>(R.id.billboard_content) ?: return@scheduleDirect
                        KeyboardHelper.showKeyboard(buttonText)
                    }, 300, TimeUnit.MILLISECONDS)
                }
            }
        }
        // Raises the dim from the 0 set in onStart once content has been applied; a compact-mode
        // dismiss returns before reaching this.
        dialog?.window?.setDimAmount(0.3f)
    }

    private fun readArguments() {
        // The fallbacks after ?: apply only when arguments is null. Bundle getters return 0 or
        // false for a missing key, so a bundle without the enter type yields 0, not 2.
        anchorX = arguments?.getInt("ANCHOR_X_ARG") ?: 0
        anchorY = arguments?.getInt("ANCHOR_Y_ARG") ?: 0
        isHost = arguments?.getBoolean("IS_HOST_ARG") ?: false
        uid = arguments?.getLong("UID_ARG") ?: 0L
        enterType = arguments?.getInt("ENTER_TYPE_ARG") ?: 2
    }

    private fun bindListeners() {
        if (isHost) {
            requireView().findViewById<TextView>(R.id.open_edit_button).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.open_edit_button).setOnClickListener {
                setEditMode(true)
                AxisHub.getService(IEventReporter::class.java)?.reportEvent("20011", "0001")
            }

            requireView().findViewById<Button>(R.id.host_save_button).setOnClickListener {
                // Saves the current text for uid and leaves edit mode at once, without waiting for
                // saveSuccess.
                mViewModel.saveBillboard(
                        requireView().findViewById<EditText>(R.id.billboard_content).text.toString(),
                        uid
                )
                setEditMode(false)

                AxisHub.getService(IEventReporter::class.java)?.reportEvent("20012", "0001")
            }

            requireView().findViewById<EditText>(R.id.billboard_content).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateCountText(s?.toString() ?: "")
                    // Save is enabled only while the text differs from the ViewModel's latest
                    // content, so typing back the original text disables it again.
                    val changed = s.toString() != mViewModel.billboardContent.value
                    requireView().findViewById<Button>(R.id.host_save_button).isEnabled = changed
                    requireView().findViewById<Button>(R.id.host_save_button).isClickable = changed
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.open_edit_button).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.billboard_content).hint = getString(R.string.live_room_billboard_empty_tips)
        }
        // 如果是精简模式，那么隐藏，等设置content完成后再显示
        if (isCompactMode()) {
            getView()?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    private fun isCompactMode() = enterType == 1

    /**
     * Switches the field between editable and read-only; only host paths call this.
     */
    private fun setEditMode(isEdit: Boolean) {
        if (isEdit) {
            requireView().findViewById<TextView>(R.id.open_edit_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bottom_text_input_count).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.host_save_button).let { button ->
                button.visibility = View.VISIBLE
                // Save starts disabled until the TextWatcher sees a change.
                button.isEnabled = false
                button.isClickable = false
            }
            requireView().findViewById<ConstraintLayout>(R.id.edit_text_parent).setBackgroundResource(R.drawable.live_billboard_edit_text_bg)

            requireView().findViewById<EditText>(R.id.billboard_content).apply {
                this.isFocusable = true
                this.isFocusableInTouchMode = true
                this.isLongClickable = true
                // The 500-character cap matches the "/500" shown by updateCountText.
                this.filters = arrayOf(InputFilter.LengthFilter(500))
                this.requestFocus()
                KeyboardHelper.showKeyboard(this)
                // Puts the caret after the existing text.
                setSelection(requireView().findViewById<EditText>(R.id.billboard_content).text.length)
            }
        } else {
            requireView().findViewById<TextView>(R.id.open_edit_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.host_save_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bottom_text_input_count).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.edit_text_parent).background = null
            KeyboardHelper.hideKeyboard(requireView().findViewById<View>(R.id.billboard_content))
            requireView().findViewById<EditText>(R.id.billboard_content).apply {
                this.clearFocus()
                // Making the field non-focusable keeps it read-only until edit mode is entered
                // again.
                this.isFocusable = false
                this.isFocusableInTouchMode = false
                this.isLongClickable = false
            }
        }
    }

    private fun updateCountText(content: String) {
        val text = String.format("%s/500", content.length)
        requireView().findViewById<TextView>(R.id.bottom_text_input_count).text = text
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let {
                var x = 0
                var y = 0
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // No dim until content arrives; applyContent later sets 0.3.
                it.setDimAmount(0f)
                it.getAttributes().apply {
                    // START|TOP makes x and y offsets from the screen's top-left.
                    gravity = Gravity.START or Gravity.TOP
                    width = BillBoardEditDialogFragment.dialogWidthPx
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // 根据锚点位置计算弹框的偏移
                    x = this@BillBoardEditDialogFragment.anchorX - (BillBoardEditDialogFragment.dialogWidthPx - BillBoardEditDialogFragment.arrowWidthPx - BillBoardEditDialogFragment.marginPx / 2)
                    y = this@BillBoardEditDialogFragment.anchorY
                    this.x = x
                    this.y = y
                    it.setAttributes(this)
                }
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    override fun getDialogTag(): String = "BillBoardEditDialogFragment"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
