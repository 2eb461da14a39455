package com.dorvarex.callme.personal.utils

import android.annotation.SuppressLint
import com.dorvarex.callme.personal.api.bean.TokenBean
import com.selnovel.service.callback.IMessageCallback3
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Uploads a photo: asks the server for an upload token, puts the file into the object storage it
 * names, and hands the file's URL (on the token's CDN domain when replaceHost) to the callback on
 * the main thread.
 */
object PhotoUploader {

    @SuppressLint("CheckResult")
    fun uploadPhoto(srcPath: String, callback: IMessageCallback3<String>, replaceHost: Boolean = false) {
        val tokenBean = Ref.ObjectRef<TokenBean?>()
        Observable.create(UploadTokenSubscriber(File(srcPath).name))
            .observeOn(Schedulers.io())
            .map { token ->
                tokenBean.element = token
                UploadUtils.putObject(token, srcPath)
            }
            .map(UploadUrlMapper.instance)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadUrlConsumer(replaceHost, tokenBean, callback), UploadErrorConsumer(callback))
    }
}
