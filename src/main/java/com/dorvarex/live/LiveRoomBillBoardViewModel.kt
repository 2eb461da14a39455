/*
 * Holds a user's billboard text and a translated copy of it. loadBillboard fetches the text
 * through the user-info service and, on success, starts a translation whose result lands in
 * translatedContent. saveBillboard sends new text and updates billboardContent only when the
 * service reports success. billboardContent stays null until a load succeeds, and that is what
 * isContentLoaded checks.
 */
package com.dorvarex.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.personal.api.IUserInfoService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.AxisHub

class LiveRoomBillBoardViewModel : ViewModel() {

    val billboardContent = MutableLiveData<String>()
    val saveSuccess = SingleLiveEvent<Boolean>()
    val translatedContent = MutableLiveData<String>()

    fun loadBillboard(uid: Long) {
        AxisHub.getService(IUserInfoService::class.java)?.getBillboard(uid, object : IMessageCallback3<String> {
            override fun onMessageSuccess(data: String?, errorCode: Int, msg: String) {
                // A non-zero errorCode counts as a failure and sets the content to null, so
                // isContentLoaded then reports false.
                if (errorCode == 0) {
                    billboardContent.value = data ?: ""
                    // Only non-empty text is translated; a failed translation, including text
                    // already in the device language, sets translatedContent to null.
                    if (!data.isNullOrEmpty() && !translateDisabled) {
                        translate(data).subscribe(Consumer { translated ->
                            translatedContent.value = translated
                        }, Consumer { translatedContent.value = null })
                    }
                } else {
                    billboardContent.value = null
                }
            }

            override fun onMessageFail(errorCode: Int, msg: Exception?) {
                billboardContent.value = null
            }
        })
    }

    /**
     * Read inside the load callback, not when loadBillboard is called, so it only has to be set
     * before that callback runs.
     */
    var translateDisabled = false

    /** Whether the billboard came from the server (it is null until then, and after a failed load). */
    fun isContentLoaded() = billboardContent.value != null

    /**
     * The work runs on the io scheduler and results arrive on the main thread, so subscribers can
     * set LiveData values directly.
     */
    fun translate(message: String): Observable<String> {
        return Observable.create(TranslationSubscriber(message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveBillboard(newContent: String, uid: Long) {
        (AxisHub.getService<IUserInfoService>(IUserInfoService::class.java))?.saveBillboard(uid,
            newContent
        ) { success ->
            saveSuccess.value = success
            // A failed save leaves the shown billboard unchanged.
            if (success) {
                billboardContent.value = newContent
            }
        }
    }
}
