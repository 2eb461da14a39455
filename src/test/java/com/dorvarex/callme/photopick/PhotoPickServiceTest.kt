package com.dorvarex.callme.photopick

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.feedback.R
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.framework.bean.PhotoCode
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.TestMediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PhotoPickServiceTest {

    class Caller : Fragment() {
        var paths: Array<String>? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 7 && resultCode == Activity.RESULT_OK) paths = data?.getStringArrayExtra("portrait_clip_key")
        }
    }

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    /** Opens the activity [from] started for a result, and hands its result back once it finishes. */
    private fun <T : Activity> next(from: Activity, screen: Class<T>, use: (T) -> Unit) {
        lateinit var request: Intent
        lateinit var opened: T
        waitFor { shadowOf(from).peekNextStartedActivityForResult() != null }
        instrumentation.runOnMainSync {
            request = shadowOf(from).nextStartedActivityForResult.intent
            assertEquals(screen.name, request.component!!.className)
            opened = Robolectric.buildActivity(screen, request).setup().get()
        }
        use(opened)
        waitFor { opened.isFinishing }
        instrumentation.runOnMainSync { shadowOf(from).receiveResult(request, shadowOf(opened).resultCode, shadowOf(opened).resultIntent) }
    }

    @Test
    fun aPhotoPickedFromAnAlbumReturnsToTheCaller() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        val app = instrumentation.targetContext.applicationContext as android.app.Application
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = TestMediaStore.putPicture(app.getExternalFilesDir("Camera")!!, "cat.png")
        val caller = Caller()
        lateinit var host: FragmentActivity
        instrumentation.runOnMainSync {
            host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
            AxisHub.get(IPhotoPickService::class.java)!!.takePhoto(null, caller, 7,
                PictureTakerActivity.Method.SELECT_FROM_ALBUM, PhotoCode.Style.defaultStyle(), arrayListOf(), 1, 0, false)
        }
        next(host, PictureTakerActivity::class.java) { taker ->
            next(taker, com.dorvarex.callme.feedback.photopick.AlbumPickActivity::class.java) { albums ->
                val list = { albums.findViewById<ListView>(R.id.listview) }
                waitFor { list().count == 1 && list().childCount == 1 }
                instrumentation.runOnMainSync { list().performItemClick(list().getChildAt(0), 0, 0) }
                next(albums, com.dorvarex.callme.feedback.photopick.PhotoPickActivity::class.java) { photos ->
                    val grid = { photos.findViewById<ListView>(R.id.listview) }
                    waitFor { grid().childCount == 1 }
                    instrumentation.runOnMainSync {
                        grid().getChildAt(0).findViewById<android.view.View>(R.id.container1).findViewById<CheckBox>(R.id.selected).performClick()
                        photos.findViewById<android.view.View>(R.id.complete).performClick()
                    }
                }
            }
        }
        // The picture comes back as a copy in the app's storage, named by its size.
        val copy = File(caller.paths!!.single())
        assertEquals(true, copy.exists() && copy.name.startsWith("${picture.length()}-") && copy.name.endsWith(".png"))
    }
}
