/*
 * Builds a DialogFragment-based dialog with confirm and cancel buttons and an optional title and
 * content. Builder collects settings into a DialogParams, build gives that object to a new
 * NormalDialog, and onViewCreated applies it to the inflated views. onStart then sets the window
 * width to 300dp and applies the cancel flags. Button clicks go through CancelClickListener and
 * ConfirmClickListener, which call the listener and then dismiss. The params live only in a field,
 * so a dialog recreated from saved state has none and dismisses itself in onCreate.
 */
package com.dorvarex.callme.commonresource.dialog

import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorvarex.callme.commonresource.CommonResourceIds
import kotlinx.android.synthetic.main.layout_common_dialog.view_line

class NormalDialog : com.dorvarex.callme.framework.widget.dialog.BaseDialog() {
    private var params: Builder.DialogParams? = null // 参数缓存
    private var titleView: TextView? = null // 标题
    private var contentView: TextView? = null // 内容
    private var confirmView: TextView? = null // 确认按钮
    private var cancelView: TextView? = null // 取消按钮

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored from saved state has lost its params, which are held only in a
        // field. It closes itself rather than show without content or listeners.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, CommonResourceIds.Style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(CommonResourceIds.Layout2.layout_common_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View绑定并缓存
        bindViews(view)
    }

    /**
     * View绑定
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById(CommonResourceIds.Id2.tv_title)
        contentView = view.findViewById(CommonResourceIds.Id2.tv_content)
        cancelView = view.findViewById(CommonResourceIds.Id2.tv_cancel)
        confirmView = view.findViewById(CommonResourceIds.Id2.tv_confirm)
        // If params is null, only the layout's default texts show and no click handlers are
        // attached.
        params?.apply {
            if (!cancelVisible) {
                cancelView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(cancelText)) {
                cancelView?.text = cancelText
            }

            cancelView?.setOnClickListener(CancelClickListener(this, this@NormalDialog))

            // hideCancel also hides the shared divider view_line, unlike cancelVisible, which
            // hides only the button. hideConfirm does the same for the confirm side.
            if (hideCancel) {
                view_line.visibility = View.GONE
                cancelView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(confirmText)) {
                confirmView?.text = confirmText
            }
            confirmView?.setOnClickListener(ConfirmClickListener(this, this@NormalDialog))

            if (hideConfirm) {
                view_line.visibility = View.GONE
                confirmView?.visibility = View.GONE
            }

            // An empty or null title or content hides its view instead of leaving a blank gap.
            if (!TextUtils.isEmpty(title)) {
                titleView?.text = title
            } else {
                titleView?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(content)) {
                // With htmlContent set, content is parsed as HTML markup by Html.fromHtml.
                // Otherwise it is shown as plain text.
                if (htmlContent) {
                    contentView?.text = Html.fromHtml(content)
                } else {
                    contentView?.text = content
                }
            } else {
                contentView?.visibility = View.GONE
            }
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.window
                ?.setLayout(dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null params falls back to false here, whereas DialogParams defaults both flags to
        // true.
        dialog?.setCancelable(params?.cancelable ?: false)
        dialog?.setCanceledOnTouchOutside(params?.canceledOnTouchOutside ?: false)
    }

    /**
     * dp to px
     */
    private fun dpToPx(dp: Int): Int {
        // Uses the system display density. For example, 300 dp at density 2.75 gives 825 px after
        // truncation.
        val metrics = Resources.getSystem().displayMetrics
        return (metrics.density * dp).toInt()
    }

    override fun getDialogTag(): String = "NormalDialog"

    /**
     * Module-visible way for the button listeners to dismiss the dialog.
     */
    internal fun closeDialog() = dismiss()

    class Builder {
        // Each builder has one params object, and every build hands this same instance to a new
        // dialog. Setter calls made after build therefore also change dialogs already built.
        private val params: DialogParams = DialogParams()

        /**
         * 标题
         */
        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        /**
         * 内容
         */
        fun setContent(content: String): Builder {
            params.content = content
            return this
        }

        /**
         * 确认按钮文案
         */
        fun setConfirmText(confirm: String): Builder {
            params.confirmText = confirm
            return this
        }

        /**
         * 取消按钮文案
         */
        fun setCancelText(cancel: String): Builder {
            params.cancelText = cancel
            return this
        }

        /**
         * 确认按钮监听
         */
        fun setOnConfirmListener(listener: OnConfirmListener): Builder {
            params.onConfirmListener = listener
            return this
        }

        /**
         * 取消按钮监听
         */
        fun setOnCancelListener(listener: OnCancelListener): Builder {
            params.onCancelListener = listener
            return this
        }

        /**
         * dialog是否可以取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        /**
         * 点击dialog外面是否可以取消
         */
        fun setCanceledOnTouchOutside(canceled: Boolean): Builder {
            params.canceledOnTouchOutside = canceled
            return this
        }

        /**
         * 创建Dialog
         */
        fun build(): NormalDialog {
            val dialog = NormalDialog()
            dialog.params = params
            return dialog
        }


        // Called when the confirm button is tapped, just before the dialog is dismissed.
        interface OnConfirmListener {
            fun onConfirm()
        }

        // Called when the cancel button is tapped, just before the dialog is dismissed.
        interface OnCancelListener {
            fun onCancel()
        }

        /**
         * 参数
         */
        class DialogParams {
            /**
             * Defaults: both buttons shown, content shown as plain text, and cancel by back press
             * and by outside touch allowed.
             */
            var title: String? = null
            var content: String? = null
            var confirmText: String? = null
            var cancelText: String? = null
            var cancelable = true
            var cancelVisible = true
            var canceledOnTouchOutside = true
            var onConfirmListener: OnConfirmListener? = null
            var onCancelListener: OnCancelListener? = null
            var hideConfirm = false
            var hideCancel = false
            var htmlContent = false
        }
    }
}
