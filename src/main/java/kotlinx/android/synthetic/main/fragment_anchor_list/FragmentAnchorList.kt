// Synthetic view accessors of fragment_anchor_list, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_anchor_list

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.recyclertablayout.RecyclerTabLayout
import com.dorvarex.guestclient.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Every property searches requireView() again on each access. Code that reads one property many
 * times, such as in a loop, repeats the search every time, so keep the result in a local when
 * reusing it.
 */
val Fragment.iv_dual_anchor: ImageView get() = requireView().findViewById(R.id.iv_dual_anchor)
val Fragment.iv_dual_anchor_light: ImageView get() = requireView().findViewById(R.id.iv_dual_anchor_light)
val Fragment.iv_recharge: ImageView get() = requireView().findViewById(R.id.iv_recharge)
val Fragment.iv_sort_more: ImageView get() = requireView().findViewById(R.id.iv_sort_more)
val Fragment.rv_anchor_list: RecyclerView get() = requireView().findViewById(R.id.rv_anchor_list)
val Fragment.tv_goddess: TextView get() = requireView().findViewById(R.id.tv_goddess)
/**
 * recycler_tab_layout is also declared in chat_main_frament's package against another R class, and
 * imports decide which one a call binds to.
 */
val Fragment.recycler_tab_layout: RecyclerTabLayout get() = requireView().findViewById(R.id.recycler_tab_layout)
/**
 * Cast to SmartRefreshLayout, so the layout must use that class for this id or the read throws
 * ClassCastException.
 */
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
