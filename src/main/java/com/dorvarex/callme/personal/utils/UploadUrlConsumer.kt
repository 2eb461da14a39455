/*
 * Turns the URL of an uploaded file into the callback's result with code 200 and message success.
 * When cdn is set and the shared token reference holds a token, the scheme and host are replaced
 * by the token's cdnDomain. A value that does not start with "http" fails with -110110.
 */
package com.dorvarex.callme.personal.utils

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.personal.api.bean.TokenBean
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class UploadUrlConsumer (private val cdn: Boolean, private val tokenBean: Ref.ObjectRef<TokenBean?>, private val callback: IMessageCallback3<String>):Consumer<String> {


    override fun accept(uploadedPath: String?) {
        handleUploadedPath(uploadedPath)
    }

    private fun handleUploadedPath(uploadedPath: String?) {
        if (uploadedPath!!.length > 4 && uploadedPath.substring(0, 4) == "http") {
            // The Ref is read at accept time, so a token stored in it after construction is seen.
            if (cdn && tokenBean.element != null) {
                var relativePath: String? = uploadedPath
                var index: Int
                // 去掉协议和域名，只保留相对路径
                for (
                i: Int in 0..2
                ) {
                    index = relativePath!!.indexOf("/") + 1
                    relativePath = relativePath.substring(index)
                }
            Logger2.debug(UploadUtils.TAG, "str:$relativePath")

                callback.onMessageSuccess("${tokenBean.element!!.cdnDomain}/$relativePath", 200, "success")
                return
            }
            callback.onMessageSuccess(uploadedPath, 200, "success")
        } else {
            callback.onMessageFail(-110110, Exception((-110110).toString()))
        }
    }

}
