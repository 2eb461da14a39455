// Synthetic view accessors of activity_call_record, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_call_record

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.dorvarex.guestclient.R

val Activity.tool_bar: Toolbar? get() = findViewById(R.id.tool_bar)
val Activity.mXRefreshView: DatingStateLayout get() = findViewById(R.id.mXRefreshView)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
