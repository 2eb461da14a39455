// Synthetic view accessors of activity_invited_live_room_call, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.activity_invited_live_room_call

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.guestclient.R
import com.opensource.svgaplayer.SVGAImageView

/**
 * These read through requireView(), which throws IllegalStateException before the fragment's view
 * is created or after it is destroyed. Use them only while the view exists; every read repeats the
 * lookup.
 */
val Fragment.anchor_nickname: TextView get() = requireView().findViewById(R.id.anchor_nickname)
val Fragment.bonus_mission: TextView get() = requireView().findViewById(R.id.bonus_mission)
/**
 * Cast to SVGAImageView, so the layout must declare that class under this id or the read throws
 * ClassCastException.
 */
val Fragment.invite_liveroom_svga_imageview: SVGAImageView get() = requireView().findViewById(R.id.invite_liveroom_svga_imageview)
val Fragment.iv_call_invite_group: ImageView get() = requireView().findViewById(R.id.iv_call_invite_group)
val Fragment.iv_call_off_center: ImageView get() = requireView().findViewById(R.id.iv_call_off_center)
val Fragment.user_bg_iv: ImageView get() = requireView().findViewById(R.id.user_bg_iv)
