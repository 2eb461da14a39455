// Synthetic view accessors of fragment_card_guide, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_card_guide

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.guestclient.R

/**
 * Each accessor searches the fragment's view from requireView() on every read. Before the view is
 * created or after it is destroyed, a read throws rather than returning null.
 */
val Fragment.contentView: View get() = requireView().findViewById(R.id.contentView)
val Fragment.bsi_anchor: BorderSquareImageView get() = requireView().findViewById(R.id.bsi_anchor)
val Fragment.bsi_my: BorderSquareImageView get() = requireView().findViewById(R.id.bsi_my)
/**
 * lottie_view, loading_lottie_view and loading_lottie_view_1 are three distinct ids, each looked
 * up separately.
 */
val Fragment.lottie_view: LottieAnimationView get() = requireView().findViewById(R.id.lottie_view)
val Fragment.loading_lottie_view: LottieAnimationView get() = requireView().findViewById(R.id.loading_lottie_view)
val Fragment.loading_lottie_view_1: LottieAnimationView get() = requireView().findViewById(R.id.loading_lottie_view_1)
/**
 * Cast to ConstraintLayout, so callers can make constraint-specific calls without a further cast,
 * provided the layout declares that class here.
 */
val Fragment.cl_center: ConstraintLayout get() = requireView().findViewById(R.id.cl_center)
val Fragment.tv_waiting: TextView get() = requireView().findViewById(R.id.tv_waiting)
val Fragment.tv_start_match: TextView get() = requireView().findViewById(R.id.tv_start_match)
