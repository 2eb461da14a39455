/*
 * Implements the update library's IFileDownloadListener by passing each callback, with its
 * arguments unchanged, to the method of the same name on UpdateDialogAdapter. That adapter alone
 * decides what the user sees.
 */
package com.dorvarex.callme.update

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.dorvarex.callme.update.view.UpdateDialogAdapter
import java.io.File

/** Hands each step of the download to the dialogs. */
class UpdateFileDownloadListener(private val updateDialog: UpdateDialogAdapter) : IFileDownloadListener {

    override fun onStart() = updateDialog.onStart()

    /**
     * progress and total are passed as they are; no percentage is computed here.
     */
    override fun onProgress(progress: Long, total: Long) = updateDialog.onProgress(progress, total)

    override fun onCompleted(file: File, updateEntity: UpdateEntity) = updateDialog.onCompleted(file, updateEntity)

    override fun onError(throwable: Throwable) = updateDialog.onError(throwable)
}
