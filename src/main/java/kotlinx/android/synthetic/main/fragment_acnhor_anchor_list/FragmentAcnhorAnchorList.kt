// Synthetic view accessors of fragment_acnhor_anchor_list, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_acnhor_anchor_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.dorvarex.guestclient.R

val Fragment.mXRefreshView: DatingStateLayout get() = requireView().findViewById(R.id.mXRefreshView)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
