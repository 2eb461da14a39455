// Synthetic view accessors of personal_anchor_gallery_list_actvity, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.personal_anchor_gallery_list_actvity

import android.app.Activity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R

val Activity.titleTv: CommonTitleView get() = findViewById(R.id.titleTv)
