// Synthetic view accessors of activity_image_view, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_image_view

import android.app.Activity
import android.widget.ProgressBar
import com.im.hide.R
import com.im.hide.ui.view.PinchImageView

val Activity.display_image: PinchImageView get() = findViewById(R.id.display_image)
val Activity.display_iv_progress_bar: ProgressBar get() = findViewById(R.id.display_iv_progress_bar)
