// Synthetic view accessors of fragment_apply_anchor, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_apply_anchor

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.personal.R

val Fragment.apply_anchor_back_btn: ImageView get() = requireView().findViewById(R.id.apply_anchor_back_btn)
val Fragment.apply_anchor_btn: TextView get() = requireView().findViewById(R.id.apply_anchor_btn)
