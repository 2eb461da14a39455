// Synthetic view accessors of fragment_edit_country, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_edit_country

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R

/**
 * An accessor named title is also declared in fragment_edit_language's package. The import decides
 * which one is used, though both read R.id.title from the same personal R class.
 */
val Fragment.title: CommonTitleView get() = requireView().findViewById(R.id.title)
val Fragment.edit_country_completed_iv: ImageView get() = requireView().findViewById(R.id.edit_country_completed_iv)
val Fragment.country_recylerview: RecyclerView get() = requireView().findViewById(R.id.country_recylerview)
