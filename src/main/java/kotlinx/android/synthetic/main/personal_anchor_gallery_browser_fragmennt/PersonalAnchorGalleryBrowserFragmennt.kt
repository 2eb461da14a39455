// Synthetic view accessors of personal_anchor_gallery_browser_fragmennt, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.personal_anchor_gallery_browser_fragmennt

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R

val Fragment.browserVp2: ViewPager2 get() = requireView().findViewById(R.id.browserVp2)
