/*
 * Configures the update library and starts update checks that report through a new dialog adapter
 * for each check. init() builds UpdateParams from testMode and the package name, then passes them
 * to init(UpdateParams), which pushes app, device, user, OS and channel details into
 * UpdateManager. Because of this, setTest must run before init() to take effect. checkUpdateNormal
 * and checkUpdateAuto both go through checkUpdate. It checks for a network only on manual checks,
 * then builds an UpdateManager with the adapter and listeners for the given activity.
 */
package com.dorvarex.callme.update

import android.app.Activity
import android.os.Build
import com.duowan.appupdatelib.UpdateManager
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.ChannelHelper
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.update.view.UpdateDatabaseProvider
import com.dorvarex.callme.update.view.UpdateDialogAdapter
import com.dorvarex.callme.update.R
import tv.athena.annotation.ServiceRegister
import tv.athena.util.NetworkUtil

@ServiceRegister(serviceInterface = IUpdateService::class)
class UpdateService : IUpdateService {

    /**
     * Dialog modes read by CustomDialog: FORCE makes it non-cancelable, SELIENT passes silent
     * download to the helper, and NO_UPDARE swaps in the no-update title.
     */
    enum class UpdateType(val value: Int) {
        AUTO(0),
        SELIENT(1),
        FORCE(2),
        NO_UPDARE(3)
    }

    /**
     * The value is passed to checkForUpdate, so AUTO_CHECK sends 0 and NORMAL_CHECK sends 1.
     */
    enum class UpdateCheckType(val value: Int) {
        AUTO_CHECK(0),
        NORMAL_CHECK(1)
    }

    companion object {
        const val SHOW_UPDATE_TIME = "show_update_time"

    }

    /**
     * Read only by init(), so changing it afterwards does not reach UpdateManager.
     */
    private var testMode = false

    /**
     * Resolved once when the service is constructed, and empty when no IHiido service is
     * registered.
     */
    private var deviceId : String = fetchDeviceId()


    override fun checkUpdateAuto(activity: Activity?) {
        val lastTime = MmkvPreferences.getInstance()
                .getLong(SHOW_UPDATE_TIME, 0L)
        // Auto checks skip the NetworkUtil.isNetworkAvailable(activity) test that manual checks must pass.
        checkUpdate(activity, UpdateCheckType.AUTO_CHECK)
    }

    override fun setTest(isTest: Boolean) {
        testMode = isTest
    }

    private fun checkUpdate(activity: Activity?, type: UpdateCheckType) {
        // Only manual checks stop early here and show update_network_error when NetworkUtil.isNetworkAvailable(activity) is
        // false.
        if (type == UpdateCheckType.NORMAL_CHECK && !NetworkUtil.isNetworkAvailable(activity)) {
            tv.athena.util.toast.ToastUtil.show(R.string.update_network_error)
            return
        }
        // A null activity turns the check into a no-op after the network test.
        activity?.let {
            val updateDialog = UpdateDialogAdapter(it.fragmentManager)
            UpdateManager.newBuilder(it)
                    .setUpdateDialog(updateDialog)
                    .setFileDownloadListener(UpdateFileDownloadListener(updateDialog))
                    .setCheckListener(UpdateCheckListener(updateDialog, activity, type))
                    .build()
                    .checkForUpdate(type.value)
        }
    }

    override fun checkUpdateNormal(activity: Activity?) {
        checkUpdate(activity, UpdateCheckType.NORMAL_CHECK)
    }


    override fun init(updateParams: UpdateParams) {
        UpdateManager.setAppId(updateParams.getAppId())
                .setVersionName(tv.athena.util.VersionUtil.getVersionName(AppConfig2.appContext))
                .setHdid(deviceId)
                .setAutoInstall(updateParams.isAutoInstall())
                .setCacheName(updateParams.getCacheName())
                .setTest(updateParams.isTest())
                .setSourceVersion(updateParams.getSourceVersion())
                .setDebug(updateParams.isDebug())
                .setWifiOnly(true)
                .setOsVersion(Build.VERSION.RELEASE)
                .setUid(tv.athena.auth.api.AuthState.getUid().toString())
                .setDatabaseProvider(UpdateDatabaseProvider())
                .setRegion(updateParams.getRegion())
                .setChannel(ChannelHelper.getChannel())
                .init(AppConfig2.appContext)

    }

    override fun init() {
        // The package name plus "_update" becomes the cache name; for example, a.b becomes
        // a.b_update.
        val channel = AppConfig2.appContext.packageName.plus("_update")
        init(UpdateParams.Builder("YOUR_UPDATE_APP_ID")
                .setAutoInstall(true)
                .setTest(testMode)
                .setDebug(false)
                .setCacheName(channel)
                .build()
        )
    }

    private fun fetchDeviceId() : String {
        return tv.athena.core.axis.AxisHub.getService(IHiido::class.java)?.hdid ?: ""
    }

}
