// Synthetic view accessors of near_by_host_view, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.near_by_host_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.guestclient.R

val View.distanceTv: TextView get() = findViewById(R.id.distanceTv)
val View.iconBg: ImageView get() = findViewById(R.id.iconBg)
val View.iconIv: ImageView get() = findViewById(R.id.iconIv)
