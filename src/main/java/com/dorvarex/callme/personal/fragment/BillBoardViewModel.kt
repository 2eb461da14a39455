/*
 * Holds the billboard text and the save outcome as LiveData for the fragment, fetching and saving
 * through IUserInfoService found via AxisHub. Both calls default to the uid read when the view
 * model is built. If the service is not found, nothing is posted and observers get no value.
 */
package com.dorvarex.callme.personal.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.AxisHub

class BillBoardViewModel: ViewModel() {

    /**
     * null means the load failed; a successful load with no text gives an empty string.
     */
    val billboardContent = MutableLiveData<String>()
    val saveResult = MutableLiveData<Boolean>()
    /**
     * Read once at construction, so later uid changes need an explicit argument.
     */
    private var userId: Long = UidResolver.getUid()

    fun requestBBContent(uid: Long = userId) {
        AxisHub.getService(IUserInfoService::class.java)?.apply {
            getBillboard(uid, object : IMessageCallback3<String> {
                override fun onMessageSuccess(result: String?, resultCode: Int, msg: String) {
                    // Only result code 0 counts as success; any other code posts null just as a
                    // transport failure does.
                    if (resultCode == 0) {
                        billboardContent.value = result ?: ""
                    } else {
                        billboardContent.value = null
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    billboardContent.value = null
                }

            })
        }
    }

    fun saveBBContent(newContent: String, uid: Long = userId) {
        // Setting value directly requires this callback to arrive on the main thread.
        AxisHub.getService(IUserInfoService::class.java)?.saveBillboard(uid, newContent) {
            saveResult.value = it
        }
    }

}
