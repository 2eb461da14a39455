/*
 * Shows one VIP page. The factory stores a title, a description and a picture URL in the
 * fragment's argument Bundle, and once the view exists bindData reads them back into the layout's
 * image and two text views. Because the values live in arguments, they come back when the system
 * recreates the fragment.
 */
package com.selnovel.live.gift.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovel.live.gift.GiftResources
import com.dorvarex.callme.framework.glide.ImageLoader2

class VipPageFragment : Fragment() {

    companion object {
        /**
         * The keys written here must match the ones bindData reads, or that view stays empty.
         */
        fun newInstance(
            title: String,
            desc: String,
            pic: String
        ): VipPageFragment {
            val fragment = VipPageFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("desc", desc)
            args.putString("pic", pic)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(GiftResources.layout.vip_view_pager_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens here, not in onCreateView, because requireView() throws until
        // onCreateView has returned the view.
        bindData()
    }

    private fun bindData() {
        // When the fragment was built without newInstance, arguments is null, so each value is
        // null and the text views show nothing.
        val title = arguments?.getString("title")
        val desc = arguments?.getString("desc")
        val pic = arguments?.getString("pic")
        val imgPic = requireView().findViewById<ImageView>(GiftResources.id.vip_pic)
        ImageLoader2.load(imgPic, pic)
        requireView().findViewById<TextView>(GiftResources.id.tv_title).apply {
            this.text = title
        }
        requireView().findViewById<TextView>(GiftResources.id.tv_desc).apply {
            this.text = desc
        }
    }

}
