// Synthetic view accessors of fragment_agreement, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_agreement

import android.view.View
import androidx.fragment.app.Fragment
import com.dorvarex.callme.personal.R

/**
 * All five are typed as plain View, which is enough for setOnClickListener without a cast. Every
 * read repeats findViewById inside the fragment's view and needs that view to exist.
 */
val Fragment.order_learning_item_btn: View get() = requireView().findViewById(R.id.order_learning_item_btn)
val Fragment.salary_settlement_item_btn: View get() = requireView().findViewById(R.id.salary_settlement_item_btn)
val Fragment.app_permission_item_btn: View get() = requireView().findViewById(R.id.app_permission_item_btn)
val Fragment.etiquette_item_btn: View get() = requireView().findViewById(R.id.etiquette_item_btn)
val Fragment.requirements_service_item_btn: View get() = requireView().findViewById(R.id.requirements_service_item_btn)
