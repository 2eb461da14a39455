/*
 * Update prompt dialog that reflects one update's state: offering the update, showing download
 * progress, installing the APK, or reporting that none is available. UpdateDialogAdapter fills
 * updateEntity, the helper, the update type and optionally apkFile, then calls show. onViewCreated
 * picks the layout and cancelability from those values and wires the button. The button either
 * starts a download through the helper or installs a file that is already downloaded. The download
 * callbacks then update the same view and dismiss the dialog.
 */
package com.dorvarex.callme.update.view

import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.duowan.appupdatelib.utils.ApkInstaller
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.update.R
import com.dorvarex.callme.update.UpdateService
import java.io.File

class CustomDialog : DialogFragment() {

    /**
     * Must be set before the update button is clicked, since startDownload dereferences it with
     * !!; its des, isForce and isSilentDownload drive the view.
     */
    var updateEntity: UpdateEntity? = null
    private var updateHelper: IUpdateHelper? = null
    private var updateType: Int = UpdateService.UpdateType.AUTO.value
    /**
     * When set, the button of a silent-download update installs this file instead of downloading
     * again.
     */
    var apkFile: File? = null

    private var showUpdateListener: ShowUpdateListener? = null

    /**
     * Re-enables cancel after onDownloadStart disabled it, then installs; silent downloads leave
     * the dialog open.
     */
    fun onDownloadCompleted(file: File, updateEntity: UpdateEntity) {
        Logger2.log("CustomDialog", "update onCompleted")
        isCancelable = true
        installApk(updateEntity, file)
        if (!updateEntity.isSilentDownload) {
            dismissDialog()
        }
    }

    /**
     * Install failures are logged and swallowed; the installer calls beforeInstall first, which
     * dismisses this dialog.
     */
    private fun installApk(updateEntity: UpdateEntity, file: File) {
        try {
            Logger2.log("CustomDialog", "升级installApk")
            ApkInstaller.install(updateEntity, file, object : IUpdateHelper.InstallCallback {
                override fun beforeInstall() {
                    dismissFromInstall(this@CustomDialog)
                }
            })
        } catch (ex: Throwable) {
            ex.printStackTrace()
            Logger2.log("CustomDialog", "升级installApk报错:"+ex.toString())
            ex.printStackTrace()
        }
    }


    fun onDownloadError(throwable: Throwable) {
        dismissDialog()
    }

    fun onDownloadProgress(progress: Long, total: Long) {
        // For example, 30 of 120 gives 0.25 × 100 = 25. A zero total makes the double division
        // non-finite, so toInt yields 0 for 0/0 and Int.MAX_VALUE otherwise.
        val percent = (progress * 1.0 / total * 100).toInt()
        // Calls made before the view exists, or after it is destroyed, are ignored through the
        // null view.
        view?.findViewById<UpdateProgressBar>(R.id.update_bar)?.setProgress(percent)
    }

    fun onDownloadStart() {
        isCancelable = false
        view?.findViewById<TextView>(R.id.btn_update)?.visibility = View.GONE
        view?.findViewById<UpdateProgressBar>(R.id.update_bar)?.visibility = View.VISIBLE
    }

    fun setUpdateHelper(updateHelper: IUpdateHelper?) {
        this.updateHelper = updateHelper
    }

    fun setUpdateType(updateType: Int) {
        this.updateType = updateType
    }

    fun setShowUpdateListener(showUpdateListener: ShowUpdateListener) {
        this.showUpdateListener = showUpdateListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.update_fragment_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any type except NO_UPDARE shows the update offer; NO_UPDARE hides the button, info and
        // title and shows the no-update title.
        if (updateType != UpdateService.UpdateType.NO_UPDARE.value) {
            view.findViewById<TextView>(R.id.btn_update)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_update_info)?.text = updateEntity?.des
            // Cancelable only when the type is not FORCE and the entity is not flagged force; for
            // example, AUTO with isForce true stays non-cancelable.
            if (updateType == UpdateService.UpdateType.FORCE.value) {
                isCancelable = false
            } else if (updateEntity?.isForce == true) {
                isCancelable = false
            } else {
                isCancelable = true
            }
            val silent : Boolean = updateType == UpdateService.UpdateType.SELIENT.value
            view.findViewById<TextView>(R.id.btn_update)
                    .setOnClickListener {
                        // A silent-download update downloads only while apkFile is null and
                        // installs the file otherwise; any other update always starts a download.
                        if (updateEntity?.isSilentDownload == true) {
                            if (this@CustomDialog.apkFile == null) {
                                startDownloadFrom(this, silent)
                            } else {
                                this.apkFile?.let { file -> installApkFrom(this, updateEntity!!, file) }
                            }
                        } else {
                            startDownloadFrom(this, silent)
                        }
                    }
        } else {
            view.findViewById<TextView>(R.id.btn_update)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_update_info)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_no_update_title)?.visibility = View.VISIBLE
        }
        // Fires on every view creation, including the no-update case, which lets the adapter close
        // its loading dialog.
        showUpdateListener?.onShowed()
    }

    /**
     * Does nothing when no helper is set; the callback dismisses the dialog just before
     * installation.
     */
    private fun startDownload(silentUpdate: Boolean) {
        updateHelper?.startDownload(updateEntity!!, silentUpdate, object : IUpdateHelper.InstallCallback {
            override fun beforeInstall() {
                dismissFromInstall(this@CustomDialog)
            }
        })
    }

    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            val cls = Class.forName("android.app.DialogFragment")
            var field = cls.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)
            field = cls.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(this, true)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        // Any fragment already under the same tag is removed in its own transaction before this
        // one is added, so showing again under that tag replaces it.
        try {
            val oldFragment = manager?.findFragmentByTag(tag)
            val ft = manager?.beginTransaction()
            if (oldFragment != null) {
                ft?.remove(oldFragment)
                        ?.commitAllowingStateLoss()
            }
            val ft2 = manager?.beginTransaction()
            ft2?.add(this, tag)
                    ?.commitAllowingStateLoss()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Only this path clears the listener; dismissDialog goes through dismissAllowingStateLoss and
     * keeps the listener set.
     */
    override fun dismiss() {
        showUpdateListener = null
        super.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ShowUpdateListener {
        fun onShowed()
    }

    /**
     * Helpers that forward to the instance's private methods, which the install callbacks and the
     * click listener call.
     */
    companion object {

        private fun dismissFromInstall(dialog: CustomDialog) {
            dialog.dismissDialog()
        }

        private fun installApkFrom(dialog: CustomDialog, updateEntity: UpdateEntity, file: File) {
            dialog.installApk(updateEntity, file)
        }

        private fun startDownloadFrom(dialog: CustomDialog, silentUpdate: Boolean) {
            dialog.startDownload(silentUpdate)
        }

    }
}
