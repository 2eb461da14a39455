// Synthetic view accessors of layout_tags, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.layout_tags.view

import android.view.View
import android.widget.TextView
import com.dorvarex.callme.framework.R
import com.google.android.flexbox.FlexboxLayout

val View.tv_tag_name: TextView get() = findViewById(R.id.tv_tag_name)

val View.tv_option: TextView get() = findViewById(R.id.tv_option)

val View.flexboxLayout: FlexboxLayout get() = findViewById(R.id.flexboxLayout)
