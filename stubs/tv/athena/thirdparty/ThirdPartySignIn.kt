// Stand-in for the Google and Facebook sign-in SDKs (sign-in services, not rebuilt): the sign-in
// call answers, on the main thread, with this device's account of the product (an id derived from
// the device id) and a token for it.
package tv.athena.thirdparty

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import tv.athena.thirdparty.api.ThirdPartyProduct
import java.util.UUID

object ThirdPartySignIn {

    class Account(val id: String, val token: String)

    fun signIn(activity: Activity, product: ThirdPartyProduct, onResult: (Account?) -> Unit) {
        val id = product.getKey() + "_" + DeviceProxy.getHdid(activity)
        val account = Account(id, UUID.nameUUIDFromBytes(id.toByteArray()).toString())
        Handler(Looper.getMainLooper()).post { onResult(account) }
    }
}
