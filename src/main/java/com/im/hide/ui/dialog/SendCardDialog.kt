package com.im.hide.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.DialogUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.hummer.im.model.chat.Message
import com.im.hide.ResourceIds.LayoutIds
import com.im.hide.ResourceIds.StyleIds
import com.im.hide.ResourceIds.ViewIds
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.model.UserInfoCardInfo
import com.im.hide.repository.UserInfoRepository
import com.im.hide.viewmodel.ChatActivityViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

class SendCardDialog(context: Context, private val toUid: Long, private val viewModel: ChatActivityViewModel) : BaseDialog(context, StyleIds.DialogStyleWithDim) {

    override fun getLayoutId(): Int {
        return LayoutIds.dialog_send_card
    }

    override fun setWindowLayout() {
        window?.run {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            attributes = lp
        }

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        touchOutsideListener = object : ITouchOutsideListener {
            override fun touchOutsideCancel() {
                DialogUtils.dismiss(this@SendCardDialog)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupOkButton()
        setOnDismissListener {
            val editText: EditText? = findViewById(ViewIds.contentView)
            editText?.run { KeyboardUtils.hideSoftInput(this) }
        }
    }

    private fun setupOkButton() {
        findViewById<Button>(ViewIds.okButton)!!.setOnClickListener {
            val editText: EditText = findViewById(ViewIds.contentView)!!
            val newText = editText.text.toString()
            val uid = newText.toLongOrNull()
            if (TextUtils.isEmpty(newText) || uid == null) {
                ToastUtil.showToast("请输入正确的uid")
            } else {
                dismiss()
                val params = hashMapOf("fromUid" to uid, "toUid" to toUid)
                val callback = SendCardCallback(SendCardMessageCallback())
                val extraMaps = hashMapOf<String, String>()
                // an empty map is sent as an empty JSON object
                var json = "{}"
                if (params.isNotEmpty()) {
                    try {
                        json = Gson().toJson(params)
                    } catch (e: JsonIOException) {
                        Logger2.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                        e.printStackTrace()
                    }
                }
                ServiceMessenger.sendMessage("callme_anchor", "sendBusinessCard", json, callback, "", extraMaps, true)

                UserInfoRepository.getUserInfo(uid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            viewModel.getChat()?.target?.let { target ->
                                viewModel.sendIfNotBlocked(Message(target, UserInfoCardContent(UserInfoCardInfo(it.uid ?: 0,it.nickname,it.avatar,it.age ?: 0,it.sex ?: 0,it.country,it.region,it.regionIcon))))
                            }
                        }, { e ->
                            Logger2.error("SendCardDialog", "getUserInfo $uid failed, msg --> ${e.message}")
                        })

            }
        }
    }

    override fun initViews() {
    }
}
