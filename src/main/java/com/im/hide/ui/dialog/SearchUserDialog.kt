/*
 * Lets the user type a numeric uid, looks that user up through IUserInfoService, and opens a chat
 * with them through IIMUI when the lookup returns a profile. The base dialog hooks supply the
 * layout and window: getLayoutId gives the view, and setWindowLayout centres the window and makes
 * it cancelable. onCreate then wires the input field and the go button. All feedback goes to the
 * error text view, which is cleared on every edit and filled on bad input or a failed lookup. Each
 * service is fetched from AxisHub only at the moment it is needed.
 */
package com.im.hide.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.im.api.IIMUI
import com.im.hide.ResourceIds
import tv.athena.core.axis.AxisHub

class SearchUserDialog(context: Context) :
    BaseDialog(context, ResourceIds.StyleRes.DialogStyleWithDim) {
    companion object {}

    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.dialog_search_user
    }

    override fun initViews() {

    }

    /**
     * Cancelling by outside touch and by back press are both enabled, and the base class's
     * touchOutsideListener hook gets a handler that dismisses the dialog through DialogUtils.
     */
    override fun setWindowLayout() {
        val window: Window? = getWindow()
        val layoutParams: WindowManager.LayoutParams? = window?.getAttributes()
        layoutParams?.gravity = Gravity.CENTER

        window?.setAttributes(layoutParams)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        touchOutsideListener = object : ITouchOutsideListener {
            override fun touchOutsideCancel() {
               DialogUtils.dismiss(this@SearchUserDialog)
            }
        }
    }

    /**
     * setupSearchListeners runs after super.onCreate and looks up its views with !!, so it throws
     * unless a content view holding those ids is in place by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        setupSearchListeners()
    }

    private fun setupSearchListeners() {
        findViewById<EditText>(ResourceIds.ViewIds.dialog_search_et)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit, including deleting text, clears the previous error, so old feedback does
            // not stay beside new input.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_error)!!.text = ""
            }
        })
        findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_go)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val et = findViewById<EditText>(ResourceIds.ViewIds.dialog_search_et)!!
                val s = et.text.toString()
                // Empty input gets the hint without any lookup.
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_error)!!.text = "请输入正确的uid"
                } else {
                    // Input that is not a valid Long gets the same hint instead of crashing
                    val uid = s.toLongOrNull()
                    // toLongOrNull does not trim, so " 42" is rejected here while "42" becomes 42.
                    // A leading minus such as "-5" parses and goes on to the lookup.
                    if (uid == null) {
                        findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_error)!!.text = "请输入正确的uid"
                        return
                    }

                    // If no IUserInfoService is registered, apply is skipped and the click ends
                    // with no message shown.
                    var userInfoService: IUserInfoService? = AxisHub.getService(IUserInfoService::class.java)
                    userInfoService?.apply {
                        // Results arrive through this listener. onCache only calls the base
                        // behaviour, so only onError and onRemote change the screen.
                        getUserInfo(uid, 1 shl 4, object: OnValueListener<UserInfo> {
                            override fun onCache(info: UserInfo?) {
                                super.onCache(info)
                            }

                            override fun onError(errorCode: Int, e: Throwable?) {
                                super.onError(errorCode, e)
                                // The shown message includes the service's error code, while the
                                // throwable's message is only logged.
                                findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_error)!!.text =
                                    "找不到该用户，错误 errorCode=$errorCode"
                                Logger2.info(
                                    "SearchUserDialog",
                                    "getUserInfo error = ${e?.message}"
                                )
                            }

                            override fun onRemote(info: UserInfo?, code: Int, msg: String) {
                                super.onRemote(info, code, msg)
                                // A remote reply can still carry a null profile, and that case is
                                // reported the same way as a missing user.
                                if (info != null) {
                                    startChat(info)
                                } else {
                                    findViewById<TextView>(ResourceIds.ViewIds.dialog_search_tv_error)!!.text =
                                        "找不到该用户，UserInfo is null"
                                    Logger2.info(
                                        "SearchUserDialog",
                                        "getUserInfo user info  is null"
                                    )
                                }

                            }
                        })
                    }
                }
            }
        })
    }


    private fun startChat(userInfo: UserInfo) {
        // Because of !!, a missing IIMUI service throws here.
        val chatUI: IIMUI = AxisHub.getService(IIMUI::class.java)!!
        // A null uid makes startChat return without doing anything. Otherwise the builder is
        // started only if the service returned one.
        val builder = chatUI.applyChatActivityBuilder(context,userInfo.uid ?: return)
        builder?.start()
    }

    private fun initData() {}
}
