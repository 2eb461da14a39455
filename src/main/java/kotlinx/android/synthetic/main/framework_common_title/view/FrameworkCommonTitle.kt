// Synthetic view accessors of framework_common_title, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.framework_common_title.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.R

val View.titleView: TextView get() = findViewById(R.id.titleView)

val View.back_icon: ImageView get() = findViewById(R.id.back_icon)

val View.back: View get() = findViewById(R.id.back)
