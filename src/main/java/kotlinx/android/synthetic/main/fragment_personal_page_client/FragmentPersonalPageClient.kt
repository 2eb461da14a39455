// Synthetic view accessors of fragment_personal_page_client, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.fragment_personal_page_client

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.widget.ObservableScrollView

/**
 * Every Fragment accessor here calls requireView() and then findViewById on each read. The
 * fragment's view must therefore exist, each read pays for a fresh search of the tree, and the
 * result is cast to the declared type.
 */
val Fragment.anchorGarlleryRv: RecyclerView get() = requireView().findViewById(R.id.anchorGarlleryRv)
val Fragment.anchor_birthday: TextView get() = requireView().findViewById(R.id.anchor_birthday)
val Fragment.anchor_id_tv: TextView get() = requireView().findViewById(R.id.anchor_id_tv)
val Fragment.anchor_location_icon: ImageView get() = requireView().findViewById(R.id.anchor_location_icon)
val Fragment.anchor_name_tv: TextView get() = requireView().findViewById(R.id.anchor_name_tv)
val Fragment.anchor_online_status: TextView get() = requireView().findViewById(R.id.anchor_online_status)
val Fragment.anchor_report_iv: ImageView get() = requireView().findViewById(R.id.anchor_report_iv)
val Fragment.anchor_sex_icon: ImageView get() = requireView().findViewById(R.id.anchor_sex_icon)
/**
 * clientViewPrivateGralleryCl, custom_toolbar, group_anchor_video_call, status_bar and
 * v_ll_bg_video_call are typed as plain View, so callers get only View members without a cast.
 */
val Fragment.clientViewPrivateGralleryCl: View get() = requireView().findViewById(R.id.clientViewPrivateGralleryCl)
val Fragment.custom_toolbar: View get() = requireView().findViewById(R.id.custom_toolbar)
/**
 * A ConstraintLayout Group: its visibility is applied to the views it references, so hiding it
 * hides them together.
 */
val Fragment.group_anchor: Group get() = requireView().findViewById(R.id.group_anchor)
val Fragment.group_anchor_video_call: View get() = requireView().findViewById(R.id.group_anchor_video_call)
val Fragment.iv_rank: ImageView get() = requireView().findViewById(R.id.iv_rank)
val Fragment.ll_indicators: LinearLayout get() = requireView().findViewById(R.id.ll_indicators)
val Fragment.not_resource_tip_iv: ImageView get() = requireView().findViewById(R.id.not_resource_tip_iv)
val Fragment.not_resource_tip_tv: TextView get() = requireView().findViewById(R.id.not_resource_tip_tv)
/**
 * Cast to ObservableScrollView from the personal widget package, so the layout must declare that
 * class under this id or the read throws ClassCastException.
 */
val Fragment.observable_scrollview: ObservableScrollView get() = requireView().findViewById(R.id.observable_scrollview)
val Fragment.personal_edit_iv: ImageView get() = requireView().findViewById(R.id.personal_edit_iv)
val Fragment.personal_page_about_me: TextView get() = requireView().findViewById(R.id.personal_page_about_me)
val Fragment.personal_page_about_me_content: TextView get() = requireView().findViewById(R.id.personal_page_about_me_content)
val Fragment.personal_page_back_iv: ImageView get() = requireView().findViewById(R.id.personal_page_back_iv)
/**
 * personal_page_gift_list, personal_page_language_list and anchorGarlleryRv are separate
 * RecyclerViews. While the view tree is unchanged, each read returns the same instance, so an
 * adapter set through one read stays in place.
 */
val Fragment.personal_page_gift_list: RecyclerView get() = requireView().findViewById(R.id.personal_page_gift_list)
val Fragment.personal_page_gifts: TextView get() = requireView().findViewById(R.id.personal_page_gifts)
val Fragment.personal_page_language: TextView get() = requireView().findViewById(R.id.personal_page_language)
val Fragment.personal_page_language_list: RecyclerView get() = requireView().findViewById(R.id.personal_page_language_list)
val Fragment.personal_page_local_tv: TextView get() = requireView().findViewById(R.id.personal_page_local_tv)
val Fragment.personal_page_love_tv: TextView get() = requireView().findViewById(R.id.personal_page_love_tv)
val Fragment.personal_page_per_min: TextView get() = requireView().findViewById(R.id.personal_page_per_min)
val Fragment.personal_page_photos_pg: ViewPager get() = requireView().findViewById(R.id.personal_page_photos_pg)
val Fragment.personal_page_play: ImageView get() = requireView().findViewById(R.id.personal_page_play)
val Fragment.personal_page_skills: TextView get() = requireView().findViewById(R.id.personal_page_skills)
/**
 * Cast to LabelsView from the framework widgets, so the layout must use that class for this id.
 */
val Fragment.skills_view: LabelsView get() = requireView().findViewById(R.id.skills_view)
val Fragment.status_bar: View get() = requireView().findViewById(R.id.status_bar)
val Fragment.v_ll_bg_video_call: View get() = requireView().findViewById(R.id.v_ll_bg_video_call)
/**
 * Cast to ImageView, so callers use image calls on it, not text calls.
 */
val Fragment.video_like_tv: ImageView get() = requireView().findViewById(R.id.video_like_tv)
val Fragment.video_say_hi_tv: TextView get() = requireView().findViewById(R.id.video_say_hi_tv)
/**
 * This Activity overload searches the activity's whole view hierarchy without requireView(), so it
 * works where the fragment's view is unavailable. It can also find the id in any layout the
 * activity currently holds. Kotlin picks between the two video_like_tv overloads by receiver type.
 */
val Activity.video_like_tv: ImageView get() = findViewById(R.id.video_like_tv)
