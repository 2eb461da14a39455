// Synthetic view accessors of activity_my, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_my

import android.app.Activity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R

val Activity.titleBar: CommonTitleView get() = findViewById(R.id.titleBar)
