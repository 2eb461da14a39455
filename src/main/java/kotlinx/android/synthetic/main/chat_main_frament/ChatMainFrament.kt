// Synthetic view accessors of chat_main_frament, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.chat_main_frament

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.callme.framework.widget.recyclertablayout.RecyclerTabLayout
import com.im.hide.R

/**
 * Each read searches the fragment's own view, obtained through requireView(), using ids from
 * com.im.hide.R.
 */
val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)
val Fragment.recycler_tab_layout: RecyclerTabLayout get() = requireView().findViewById(R.id.recycler_tab_layout)
/**
 * myPageBtn and myPageRedPoint are also declared under the same names in fragment_match_user's
 * package with another R class. The import a caller uses decides which id is searched.
 */
val Fragment.myPageBtn: BorderSquareImageView get() = requireView().findViewById(R.id.myPageBtn)
val Fragment.myPageRedPoint: View get() = requireView().findViewById(R.id.myPageRedPoint)
val Fragment.host_whitelist_search_iv: ImageView get() = requireView().findViewById(R.id.host_whitelist_search_iv)
