/*
 * Bridges the update library's dialog callbacks to a single CustomDialog held for the adapter's
 * lifetime. The show methods fill that dialog with the entity, the helper and an
 * UpdateService.UpdateType value, then show it under one tag. onStart, onProgress, onCompleted and
 * onError forward download events to that same dialog. A separate loading dialog can be shown
 * through showLoading. It is dismissed once CustomDialog reports that its view was created.
 */
package com.dorvarex.callme.update.view

import android.app.FragmentManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.update.R
import com.dorvarex.callme.update.UpdateService
import java.io.File

class UpdateDialogAdapter(private val fragmentManager: FragmentManager) : IUpdateDialog {

    private var customDialog: CustomDialog? = null

    /**
     * The listener ties the two dialogs together: once the update dialog's view is created, any
     * loading dialog is closed.
     */
    init {
        customDialog = CustomDialog()
                .apply {
                    setShowUpdateListener(object : CustomDialog.ShowUpdateListener {
                        override fun onShowed() {
                            this@UpdateDialogAdapter.let {
                                dismissLoading()
                            }
                        }
                    })
                }
    }

    override fun fileExsitsPrompt(updateInfo: UpdateEntity, file: File) {

    }

    /**
     * A repeat request while a download runs only shows a toast, and the helper is not used.
     */
    override fun showIsDownloading(updateHelper: IUpdateHelper) {
        tv.athena.util.toast.ToastUtil.show(R.string.update_is_downloading)
    }

    /**
     * A silent download with a non-empty description reopens the dialog for an install from the
     * button. A silent download with an empty description goes to onDownloadCompleted instead,
     * which installs but leaves the dialog open.
     */
    fun onCompleted(file: File, updateEntity: UpdateEntity) {
        Logger2.log("CustomUpdateDialog", "升级onCompleted")
        if (updateEntity.isSilentDownload && updateEntity.des.isNotEmpty()) {
            Logger2.log("CustomUpdateDialog", "升级展示静默弹窗")
            showSilentDialog(file, updateEntity)
        } else {
            customDialog?.onDownloadCompleted(file, updateEntity)
        }
    }

    /**
     * Logs the failure and closes the update dialog.
     */
    fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Logger2.log("CustomUpdateDialog", "升级 onError:"+throwable.toString())
        customDialog?.onDownloadError(throwable)
    }

    fun onProgress(progress: Long, total: Long) {
        customDialog?.onDownloadProgress(progress, total)
    }

    fun onStart() {
        Logger2.log("CustomUpdateDialog", "升级 onStart:")
        customDialog?.onDownloadStart()
    }

    /**
     * Every show method reuses the same dialog and tag, so CustomDialog.show first removes
     * whatever fragment already holds that tag.
     */
    override fun showAutoUpdateDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper) {
        Logger2.log("CustomUpdateDialog", "升级 showAutoUpdateDialog:")
        val customDialog = customDialog ?: CustomDialog()
        customDialog.updateEntity = updateInfo
        customDialog.setUpdateHelper(updateHelper)
        customDialog.setUpdateType(UpdateService.UpdateType.AUTO.value)
        customDialog.show(fragmentManager, "CustomUpdateDialog")
    }

    override fun showForceDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper) {
        Logger2.log("CustomUpdateDialog", "升级 showForceDialog:")
        val customDialog = customDialog ?: CustomDialog()
        customDialog.updateEntity = updateInfo
        customDialog.setUpdateHelper(updateHelper)
        customDialog.setUpdateType(UpdateService.UpdateType.FORCE.value)
        customDialog.show(fragmentManager, "CustomUpdateDialog")
    }

    /**
     * Leaves updateEntity unchanged, since the no-update layout does not read it.
     */
    override fun showNoUpdateDialog(updateHelper: IUpdateHelper) {
        Logger2.log("CustomUpdateDialog", "升级 showNoUpdateDialog:")
        val customDialog = customDialog ?: CustomDialog()
        customDialog.setUpdateHelper(updateHelper)
        customDialog.setUpdateType(UpdateService.UpdateType.NO_UPDARE.value)
        customDialog.show(fragmentManager, "CustomUpdateDialog")
    }

    /**
     * Sets apkFile so the button installs the downloaded file; the helper stays whatever an
     * earlier show set.
     */
    fun showSilentDialog(file: File, updateInfo: UpdateEntity) {
        Logger2.log("CustomUpdateDialog", "升级 showSlientDialog:")
        val customDialog = customDialog ?: CustomDialog()
        customDialog.updateEntity = updateInfo
        customDialog.isCancelable = true
        customDialog.apkFile = file
        customDialog.setUpdateType(UpdateService.UpdateType.SELIENT.value)
        customDialog.show(fragmentManager, "CustomUpdateDialog")
    }

    /**
     * Uses the AUTO update type, as on first use.
     */
    override fun showManualUpdateDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper) {
        Logger2.log("CustomUpdateDialog", "升级 showManualUpdateDialog:")
        val customDialog = customDialog ?: CustomDialog()
        customDialog.updateEntity = updateInfo
        customDialog.setUpdateHelper(updateHelper)
        customDialog.setUpdateType(UpdateService.UpdateType.AUTO.value)
        customDialog.show(fragmentManager, "CustomUpdateDialog")
    }

    /**
     * Tracked so the show listener can dismiss it; null when no loading dialog is tracked.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    fun showLoading() {
        // Dismisses a loading dialog shown earlier before replacing the reference.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialogFragment()
        loadingDialog?.show(fragmentManager, "loading")
        loadingDialog?.showLoading()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Unlike dismissLoading, keeps the reference, so a later update dialog still dismisses it.
     */
    fun hideLoading() {
        loadingDialog?.hideLoading()
    }
}
