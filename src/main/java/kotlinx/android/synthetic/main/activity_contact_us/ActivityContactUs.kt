// Synthetic view accessors of activity_contact_us, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_contact_us

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorvarex.guestclient.R

/**
 * Each accessor runs findViewById on the activity at every read, with no caching. The declared
 * type is non-null, so an id missing from the current layout makes the read throw instead of
 * returning null.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
val Activity.setting_logout_btn: TextView get() = findViewById(R.id.setting_logout_btn)
val Activity.txv_current_version: TextView get() = findViewById(R.id.txv_current_version)
val Activity.v_apply_anchor: TextView get() = findViewById(R.id.v_apply_anchor)
val Activity.v_contact_feedback: TextView get() = findViewById(R.id.v_contact_feedback)
val Activity.v_contact_whatsapp: TextView get() = findViewById(R.id.v_contact_whatsapp)
