// Synthetic view accessors of fragment_callme_live, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_callme_live

import android.view.View
import androidx.fragment.app.Fragment
import com.dorvarex.live.R

val Fragment.mask_video_close: View get() = requireView().findViewById(R.id.mask_video_close)
