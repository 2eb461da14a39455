// Synthetic view accessors of item_anchor_card, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.item_anchor_card.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.guestclient.R

/**
 * Each accessor searches the receiver's own subtree on every read, so an adapter that reads one
 * repeatedly repeats the search. Call it on the inflated item root, since another view may not
 * contain these ids.
 */
val View.bt_anchor_uid: TextView get() = findViewById(R.id.bt_anchor_uid)
val View.iv_anchor: ImageView get() = findViewById(R.id.iv_anchor)
val View.iv_rank: ImageView get() = findViewById(R.id.iv_rank)
val View.tv_current_state: TextView get() = findViewById(R.id.tv_current_state)
val View.tv_info: TextView get() = findViewById(R.id.tv_info)
val View.tv_name: TextView get() = findViewById(R.id.tv_name)
val View.tv_self_tag: TextView get() = findViewById(R.id.tv_self_tag)
val View.tv_skills: TextView get() = findViewById(R.id.tv_skills)
