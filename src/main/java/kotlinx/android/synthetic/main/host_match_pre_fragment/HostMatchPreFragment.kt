// Synthetic view accessors of host_match_pre_fragment, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.host_match_pre_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.record.ui.BoostRewardLayout
import com.dorvarex.callme.hostmatch.view.OnLineToggleStatusView

/**
 * Resolves the view from the fragment's current root on every read, with no caching. requireView()
 * throws IllegalStateException when the fragment has no view, such as before onCreateView returns
 * or after onDestroyView.
 */
val Fragment.online_toggle_view: OnLineToggleStatusView get() = requireView().findViewById(R.id.online_toggle_view)
val Fragment.shadow_bg_view: View get() = requireView().findViewById(R.id.shadow_bg_view)
val Fragment.topglobalMapBg: ImageView get() = requireView().findViewById(R.id.topglobalMapBg)
val Fragment.click_into_match_page_text: TextView get() = requireView().findViewById(R.id.click_into_match_page_text)
/**
 * Looked up through a generic findViewById, so a missing id or a view of another class fails with
 * an exception at the read rather than yielding null.
 */
val Fragment.host_pre_match: LottieAnimationView get() = requireView().findViewById(R.id.host_pre_match)
val Fragment.click_match_tip: TextView get() = requireView().findViewById(R.id.click_match_tip)
val Fragment.iv_host_call_history: ImageView get() = requireView().findViewById(R.id.iv_host_call_history)
val Fragment.boost_reward_layout: BoostRewardLayout get() = requireView().findViewById(R.id.boost_reward_layout)
