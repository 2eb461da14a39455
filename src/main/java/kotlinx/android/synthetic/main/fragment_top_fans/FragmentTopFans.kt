// Synthetic view accessors of fragment_top_fans, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_top_fans

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.dorvarex.callme.personal.R

val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.dating_refresh_layout: DatingStateLayout get() = requireView().findViewById(R.id.dating_refresh_layout)
