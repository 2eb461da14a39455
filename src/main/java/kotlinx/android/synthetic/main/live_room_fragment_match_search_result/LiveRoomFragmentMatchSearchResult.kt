// Synthetic view accessors of live_room_fragment_match_search_result, as the Kotlin Android
// extensions give them.
package kotlinx.android.synthetic.main.live_room_fragment_match_search_result

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.live.R
import com.opensource.svgaplayer.SVGAImageView

/**
 * A fresh findViewById under requireView() on every read, valid only while the fragment has its
 * view. The id must exist in that layout, or the non-null return fails instead of giving null.
 */
val Fragment.svgaIcon: SVGAImageView get() = requireView().findViewById(R.id.svgaIcon)
val Fragment.userIconIv: ImageView get() = requireView().findViewById(R.id.userIconIv)
val Fragment.userBgIconIv: ImageView get() = requireView().findViewById(R.id.userBgIconIv)
val Fragment.userNameTv: TextView get() = requireView().findViewById(R.id.userNameTv)
val Fragment.userSexIv: ImageView get() = requireView().findViewById(R.id.userSexIv)
val Fragment.userInfoTv: TextView get() = requireView().findViewById(R.id.userInfoTv)
