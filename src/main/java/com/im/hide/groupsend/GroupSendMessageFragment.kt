/*
 * Panel for writing a bulk text message. newInstance puts the remaining count and an optional
 * target into the arguments, and onViewCreated reads them back before it wires up the button and
 * listeners. afterTextChanged caps the input at 100 characters, keeps it in text, and enables
 * sending only for non-blank input. Without a positive target, a send goes through sendText. On
 * success it lowers remainTimes, posts GroupSendEvent and StringEvent, and finishes the activity.
 */
package com.im.hide.groupsend

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.event.StringEvent
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.R
import com.im.hide.event.GroupSendEvent
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

/**
 *
 * 发送文本消息
 *
 */
class GroupSendMessageFragment : Fragment(), TextWatcher, View.OnClickListener {
    /**
     * Once arguments are read, getLong gives 0 for a missing key, so 0 means no target to
     * isToPersonal.
     */
    private var toPersonal: Long? = null
    private var sending = false
    /**
     * The default of 3 is replaced by the argument value in onViewCreated.
     */
    private var remainTimes: Long = 3 // 群发剩余次数
    /**
     * The latest capped input, which sendText checks and sends.
     */
    private var text = ""

    companion object {
        fun newInstance(remainTimes: Long, toPersonal: Long?): GroupSendMessageFragment {
            return GroupSendMessageFragment().apply {
                val args = Bundle()
                // The target key is stored only when toPersonal is non-null, so absence reads back
                // as 0.
                toPersonal?.let {
                    args.putLong("args_to_personal", it)
                }
                args.putLong("args_remain_times", remainTimes)
                arguments = args
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_send_message, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            toPersonal = getLong("args_to_personal")
            remainTimes = getLong("args_remain_times")
        }

        initSendButton()
        updateButtonText()
        setupListeners()
    }

    private fun initSendButton() {
        // The button stays disabled until afterTextChanged sees non-blank text. It is bound so
        // that the progress calls in startLoading and setLoadingText can draw on it.
        requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).isEnabled = false
        bindProgressButton(requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv))
    }

    private fun updateButtonText() {
        if (!isToPersonal()) {
            // Only group mode shows the count; for example, remainTimes 2 is formatted into the
            // send label.
            requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).text = String.format(getString(R.string.str_group_send_panel_send), remainTimes)
        }
    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.close_send_msg_panel).apply { setOnClickListener(this@GroupSendMessageFragment) }
        requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).apply { setOnClickListener(this@GroupSendMessageFragment) }
        requireView().findViewById<EditText>(R.id.group_send_edit).apply { addTextChangedListener(this@GroupSendMessageFragment) }
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
        var content = s.toString()
        // For 105 characters, substring(0..99) keeps 100. setText runs this method again with
        // exactly 100 characters, which skips this branch, so the recursion ends.
        if (content.length > 100) {
            content = content.substring(0..99)
            requireView().findViewById<EditText>(R.id.group_send_edit).setText(content)
        }

        requireView().findViewById<TextView>(R.id.text_limit).text = "${content.length}/100"
        text = content
        // setText resets the cursor, so it is moved back to the end.
        requireView().findViewById<EditText>(R.id.group_send_edit).setSelection(text.length)
        // Whitespace-only input keeps the button disabled.
        requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).isEnabled = text.trim().isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun isToPersonal() = null != toPersonal && toPersonal!! > 0

    private fun startLoading() {
        requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).showLoadingProgress()
    }

    private fun setLoadingText(str: String) {
        requireView().findViewById<LoadingButton>(R.id.send_msg_send_tv).hideLoadingWithText(str)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.close_send_msg_panel -> {
                KeyboardUtils.hideSoftInput(activity)
                activity?.onBackPressed()
            }
            // A positive target goes to sendToPersonal, and anything else goes to the group send.
            R.id.send_msg_send_tv -> if (isToPersonal()) sendToPersonal()
            else sendText()
        }
    }

    private fun sendToPersonal() {
    }

    private fun sendText() {
        // The sending flag blocks a second request while one is in flight. Each callback clears
        // it.
        if (text.trim().isNotEmpty() && remainTimes > 0 && !sending) {
            startLoading()
            sending = true
            // For example, remainTimes 3 gives 1, and remainTimes 1 gives 3. The value is passed
            // to batchSendText after the callback.
            val to = 4 - remainTimes.toInt()
            Axis.getService(IIM::class.java)?.batchSendText(object : IMsgBatchSendCallback{
                override fun sendFail(code: Int, errorMsg: String?) {
                    // This is cleared before the activity check, so a later send is not blocked
                    // even if the screen is gone.
                    sending = false
                    if (activity == null || activity!!.isDestroyed) {
                        return
                    }
                    // Code 17 skips the log and toast, but the button label is still restored
                    // below.
                    if (code != 17) {
                        Logger2.info("GroupSendPhotoFragment", getString(R.string.str_send_fail) + ":" + errorMsg)
                        ToastUtil.show(getString(R.string.str_send_fail) + ":" + errorMsg)
                    }
                    setLoadingText(String.format(getString(R.string.str_group_send_panel_send), remainTimes))
                }

                override fun sendSuccess() {
                    sending = false
                    if (activity == null || activity!!.isDestroyed) {
                        return
                    }
                    Logger2.info("GroupSendPhotoFragment", "sendSuccess")
                    ToastUtil.show(getString(R.string.str_send_success))
                    // The guard keeps the count from going below zero.
                    if (remainTimes > 0) {
                        remainTimes -= 1
                    }
                    setLoadingText(String.format(getString(R.string.str_group_send_panel_send), remainTimes))
                    // Posts the new remaining count so listeners can update.
                    Sly.postMessage(GroupSendEvent(2, remainTimes))

                    RxBus.getInstance().post(StringEvent("message"))
                    activity?.finish()
                }

            }, to, text)
        }else {
            // The daily-limit toast takes priority over the empty-text toast. A blocked attempt
            // with valid text and a send in progress shows nothing.
            if (remainTimes <= 0) {
                ToastUtil.show(getString(R.string.str_group_send_limited_today))
            } else {
                if (text.trim().isEmpty()) {
                    ToastUtil.show(getString(R.string.str_send_msg_empty))
                }
            }
        }
    }
}
