// Synthetic view accessors of activity_anchor_list, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_anchor_list

import android.app.Activity
import android.widget.ImageView
import com.dorvarex.guestclient.R

val Activity.iv_call_record: ImageView get() = findViewById(R.id.iv_call_record)
val Activity.iv_collapse: ImageView get() = findViewById(R.id.iv_collapse)
val Activity.iv_gold: ImageView get() = findViewById(R.id.iv_gold)
val Activity.iv_help: ImageView get() = findViewById(R.id.iv_help)
