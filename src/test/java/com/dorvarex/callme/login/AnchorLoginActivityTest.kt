package com.dorvarex.callme.login

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.application.BaseApplication
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.login.activity.AnchorLoginActivity
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.yy.platform.loginserver.LoginServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.commonresource.util.CommonResourceHolder
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@Config(application = BaseApplication::class)
class AnchorLoginActivityTest {

    private lateinit var activity: AnchorLoginActivity

    @Before
    fun openPhoneLogin() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        MmkvPreferences.getInstance().init(app)
        CommonResourceHolder.BoxStoreHolder.init(AppConfig2.appContext)
        val loginService = AxisHub.getService(ILoginService::class.java)!!
        loginService.init(10001)
        loginService.toAnchorLoginActivity(app)
        activity = Robolectric.buildActivity(AnchorLoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<TextView>(R.id.btn_phone_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun closeStore() = CommonResourceHolder.getBoxStore().close()

    @Test
    fun phoneLogsInWithTheSmsCodeTheServerSent() {
        val code = activity.findViewById<TextView>(R.id.tv_regioncode).text.toString().removePrefix("+")
        activity.findViewById<EditText>(R.id.et_phone).setText("9876543210")
        activity.findViewById<TextView>(R.id.btn_request_sms).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The countdown holds the button until it ends.
        assertFalse(activity.findViewById<TextView>(R.id.btn_request_sms).isEnabled)

        activity.findViewById<EditText>(R.id.et_sms).setText(LoginServer.lastSmsCode("00${code}9876543210"))
        assertTrue(activity.findViewById<TextView>(R.id.btn_login).isEnabled)
        activity.findViewById<TextView>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthState.isLogin())
        assertTrue(AuthState.getAccount().isNewUser)
    }

    @Test
    fun countryPickedInThePickerSetsTheCallingCode() {
        activity.findViewById<TextView>(R.id.tv_regioncode).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker: ActivityController<CountrySelectActivity> = Robolectric.buildActivity(CountrySelectActivity::class.java, pick.intent).setup()
        val list = picker.get().findViewById<RecyclerView>(R.id.rv_country)
        // Row 0 is the letter A, row 1 its first country (Argentina, +54).
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(picker.get().isFinishing)

        val result = shadowOf(picker.get())
        shadowOf(activity).receiveResult(pick.intent, result.resultCode, result.resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("+54", activity.findViewById<TextView>(R.id.tv_regioncode).text.toString())
    }
}
