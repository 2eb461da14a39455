// Synthetic view accessors of layout_common_dialog, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.layout_common_dialog

import android.view.View
import androidx.fragment.app.Fragment
import com.dorvarex.callme.commonresource.R

val Fragment.view_line: View get() = requireView().findViewById(R.id.view_line)
