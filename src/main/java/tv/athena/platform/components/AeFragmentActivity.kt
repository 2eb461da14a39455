package tv.athena.platform.components

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tv.athena.core.sly.Sly

/**
 * Base activity of the app. While it lives it is subscribed to Sly, so the @MessageBinding
 * handlers of its class and superclasses receive their messages.
 */
open class AeFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Sly.subscribe(this)
    }

    override fun onDestroy() {
        Sly.unSubscribe(this)
        super.onDestroy()
    }
}
