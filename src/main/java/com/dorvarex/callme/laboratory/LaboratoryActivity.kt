/*
 * Shows a preference screen of test switches and shortcuts, hosted full-screen by an activity. The
 * nested fragment loads its preferences from XML, registers itself as the change listener for most
 * of them, and shows stored values as summaries. Edits are sent to one `when` on the preference
 * key, which opens pages through services looked up in AxisHub or restarts the process. Plain
 * clicks on other entries go through onPreferenceTreeClick instead.
 */
package com.dorvarex.callme.laboratory

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.preference.EditTextPreference
import android.preference.Preference
import android.preference.Preference.OnPreferenceChangeListener
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast

import com.selnovel.live.gift.IH5BankPayService
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.setTransparentStatus
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.webview.api.IWebViewService
import tv.athena.core.axis.AxisHub

class LaboratoryActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with an explicit intent built from the given context.
         */
        fun startLaboratory(context: Context) {
            context.startActivity(Intent(context, LaboratoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatus(false)
        // 添加fragment
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .replace(android.R.id.content, LaboratoryFragment())
                .commit()
        }
    }

    /**
     * Acts as both the preference UI and its own change listener, so every registered key ends in
     * onPreferenceChange.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class LaboratoryFragment : PreferenceFragment(), OnPreferenceChangeListener {
        private lateinit var openHiidoTestEnvPref: Preference
        private lateinit var hiidoTestIpPref: Preference

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.laboratory_pref_laboratory)
            // 强制显示 options-menu
            this.setHasOptionsMenu(true)
            // Both fields are filled here before any listener runs, and the "open_hiido_test_env"
            // branch reads hiidoTestIpPref later.
            openHiidoTestEnvPref = findPreference("open_hiido_test_env")
            hiidoTestIpPref = findPreference("hiido_test_ip")

            val hiido = AxisHub.getService(IHiido::class.java)
            // If the IHiido service is missing, the summary shows "Unknown" instead of an id.
            val hdid = hiido?.getHdid() ?: "Unknown"

            val pref = findPreference("show_hiido_id_key")
            pref.setSummary(hdid)

            arrayOf(
                openHiidoTestEnvPref,
                hiidoTestIpPref,
                findPreference("restart_app_process"),
                findPreference("http_test_env"),
                findPreference("open_url"),
                findPreference("h5_bank_pay_url"),
                findPreference("web_view_debug"),
                findPreference("crash"),
                findPreference("show_user_info_page")
            ).forEach {
                it.setOnPreferenceChangeListener(this)
            }

            // 初始化设定值和摘要
            openHiidoTestEnvPref.setDefaultValue(
                preferenceManager.sharedPreferences.getBoolean(
                    "open_hiido_test_env",
                    false
                )
            )
            // Shows the saved test IP as the summary, or an empty summary when none is stored.
            hiidoTestIpPref.summary = preferenceManager.sharedPreferences.getString("hiido_test_ip", "")
        }

        /**
         * Returning true tells the framework to store newValue for every key, even on the early
         * returns after an error toast.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            when (preference.key) {
                "restart_app_process" -> {
                    restartApp()
                }
                "web_view_debug" -> {
                }
                "open_hiido_test_env" -> {
                    if (newValue is Boolean && newValue) {
                        // 自动打开 iddio 测试ip
                        hiidoTestIpPref.onPreferenceChangeListener.onPreferenceChange(hiidoTestIpPref, "http://datatest.hiido.com/c.gif")
                    } else {
                        hiidoTestIpPref.onPreferenceChangeListener.onPreferenceChange(hiidoTestIpPref, "")
                    }

                    showRestartToast()
                }
                "open_url" -> {
                    var url = newValue.toString()
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(activity, "URL 不能为空", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    if (!url.startsWith("http")) {
                        url = "http://" + url
                    }

                    // If no web view service is registered, nothing opens, but the typed value is
                    // still stored.
                    val webService = AxisHub.getService(IWebViewService::class.java) ?: return true
                    webService.toJSSupportedWebView(activity, url)
                }
                "hiido_test_ip" -> {
                    preference.summary = newValue.toString()
                    (preference as EditTextPreference).text = newValue.toString()
                    showRestartToast()
                }
                "http_test_env" -> {
                    showRestartToast()
                }
                "show_user_info_page" -> {
                    // Non-numeric input becomes 0 through the catch. For example, "abc" gives 0
                    // and "-5" gives -5, and the next check rejects both.
                    val userId = try {
                        newValue.toString().toLong()
                    } catch (e: Exception) {
                        0L
                    }
                    if (userId <= 0) {
                        Toast.makeText(activity, "用户id输入错误， id->$newValue", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    // A missing personal-page service silently skips navigation.
                    val service = AxisHub.getService(IPersonalPageService::class.java) ?: return true
                    service.toPersonalPage(activity, userId)
                }
                "h5_bank_pay_url" -> {
                    val url = newValue.toString()
                    val bankPayService = AxisHub.getService(IH5BankPayService::class.java) ?: return true
                    bankPayService.jumpH5BankPay(activity, 0, url)
                }
            }
            return true
        }

        /**
         * Handles entries that act on click rather than on a value change, and then defers to the
         * default handling.
         */
        override fun onPreferenceTreeClick(preferenceScreen: PreferenceScreen?, preference: Preference?): Boolean {
            when (preference?.key) {
                "crash" -> {
                    @Suppress("DIVISION_BY_ZERO")
                    1 / 0
                }
                "open_feed_back_page" -> {
                    val feedbackLogService = AxisHub.getService(IFeedbackLogService::class.java)
                    feedbackLogService?.toFeedback(activity, 0)
                }
                "open_app_setting_page" -> {
                    // The "package:" URI points the system app-details screen at this app's own
                    // package.
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.parse("package:" + activity.packageName)
                    }
                    startActivity(intent)
                }
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference)
        }

        /**
         * Schedules a relaunch and then ends the current process. The alarm must be set before the
         * kill, or nothing would start the app again.
         */
        @SuppressLint("WrongConstant")
        private fun restartApp() {
            val activity = activity!!
            val packageName = activity.applicationInfo.packageName
            val intent = buildLaunchIntent(packageName)

            val am = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            val restartIntent = PendingIntent.getActivity(
                activity.applicationContext,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )

            // An RTC alarm at the current time is due right away. It does not wake a sleeping
            // device.
            am.set(
                AlarmManager.RTC,
                System.currentTimeMillis(),
                restartIntent
            )

            // The alarm lives in the system AlarmManager, so it survives this process being killed
            // and reopens the launch activity.
            Process.killProcess(Process.myPid())
            System.exit(0)
            System.gc()
        }

        /**
         * Uses the application context so the toast is not tied to this activity's window.
         */
        private fun showRestartToast() {
            val activity = activity!!
            Toast.makeText(activity.applicationContext, "需要重启APP生效！！", Toast.LENGTH_SHORT).show()
        }

        /**
         * Looks for an activity in the package with the INFO category first and falls back to
         * LAUNCHER. It returns null when neither query finds a match.
         */
        private fun buildLaunchIntent(packageName: String): Intent? {
            val manager = activity.packageManager
            val intent = Intent("android.intent.action.MAIN")
            intent.addCategory("android.intent.category.INFO")
            intent.setPackage(packageName)


            var info = manager.queryIntentActivities(intent, 0)
            if (info == null || info.size <= 0) {
                intent.removeCategory("android.intent.category.INFO")
                intent.addCategory("android.intent.category.LAUNCHER")
                intent.setPackage(packageName)
                info = manager.queryIntentActivities(intent, 0)
            }

            if (info != null && info.size > 0) {
                // Copies the query intent and pins it to the first matching activity. NEW_TASK
                // together with CLEAR_TASK makes the launch start in a fresh task.
                val launchIntent = Intent(intent)
                launchIntent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                launchIntent.setClassName(info[0].activityInfo.packageName, info[0].activityInfo.name)
                return launchIntent
            }
            return null
        }
    }
}
