// Synthetic view accessors of fragment_edit_language, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_edit_language

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R

/**
 * Reads go through requireView() each time, so edit_language_completed_iv and language_recylerview
 * are searched afresh on every access. Keep them in locals when using them repeatedly.
 */
val Fragment.title: CommonTitleView get() = requireView().findViewById(R.id.title)
val Fragment.edit_language_completed_iv: ImageView get() = requireView().findViewById(R.id.edit_language_completed_iv)
val Fragment.language_recylerview: RecyclerView get() = requireView().findViewById(R.id.language_recylerview)
