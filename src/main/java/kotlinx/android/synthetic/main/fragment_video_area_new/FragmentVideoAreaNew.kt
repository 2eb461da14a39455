// Synthetic view accessors of fragment_video_area_new, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_video_area_new

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dorvarex.live.R

val Fragment.bigVideoContainer: FrameLayout get() = requireView().findViewById(R.id.bigVideoContainer)
val Fragment.smallVideoContainer: FrameLayout get() = requireView().findViewById(R.id.smallVideoContainer)
val Fragment.root_video_layout: ConstraintLayout get() = requireView().findViewById(R.id.root_video_layout)
