// Synthetic view accessors of person_anchor_gallery_preview_item_fragmennt, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.person_anchor_gallery_preview_item_fragmennt

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.personal.R

val Fragment.coverIv: ImageView get() = requireView().findViewById(R.id.coverIv)
val Fragment.playIconIv: ImageView get() = requireView().findViewById(R.id.playIconIv)
val Fragment.deleteView: View get() = requireView().findViewById(R.id.deleteView)
