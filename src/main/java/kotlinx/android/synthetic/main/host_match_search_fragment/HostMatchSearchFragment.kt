// Synthetic view accessors of host_match_search_fragment, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.host_match_search_fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.hostmatch.R

val Fragment.host_search_swep: ImageView get() = requireView().findViewById(R.id.host_search_swep)
val Fragment.host_search_tv_stop: TextView get() = requireView().findViewById(R.id.host_search_tv_stop)
