// Synthetic view accessors of fragment_match_user, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_match_user

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.guestclient.R

/**
 * All of these search the fragment's view, obtained from requireView(), on each read, and throw
 * once that view is gone.
 */
val Fragment.clickMatchView: View get() = requireView().findViewById(R.id.clickMatchView)
val Fragment.effect_record_surfaceview: SurfaceView get() = requireView().findViewById(R.id.effect_record_surfaceview)
/**
 * A ConstraintLayout Group: setting its visibility changes the views it references, not just one
 * view.
 */
val Fragment.group_random_guide: Group get() = requireView().findViewById(R.id.group_random_guide)
val Fragment.infoGenderTv: TextView get() = requireView().findViewById(R.id.infoGenderTv)
val Fragment.matchTypeCl: ConstraintLayout get() = requireView().findViewById(R.id.matchTypeCl)
/**
 * myPageRedPoint and myPageBtn repeat names from chat_main_frament's package but use
 * com.dorvarex.guestclient.R. The chosen import decides which module's id is searched.
 */
val Fragment.myPageRedPoint: View get() = requireView().findViewById(R.id.myPageRedPoint)
val Fragment.tv_call_history: TextView get() = requireView().findViewById(R.id.tv_call_history)
val Fragment.userIconIv: ImageView get() = requireView().findViewById(R.id.userIconIv)
val Fragment.myPageBtn: BorderSquareImageView get() = requireView().findViewById(R.id.myPageBtn)
/**
 * Returns the view whose id is root. Because findViewById also checks the view it starts from,
 * this is the fragment's top view only if that view carries the id.
 */
val Fragment.root: View get() = requireView().findViewById(R.id.root)
