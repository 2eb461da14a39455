// Synthetic view accessors of activity_client_gallery_brower, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_client_gallery_brower

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.personal.R

val Activity.tv_page_num: TextView get() = findViewById(R.id.tv_page_num)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
