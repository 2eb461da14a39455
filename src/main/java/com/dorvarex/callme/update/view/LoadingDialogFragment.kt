/*
 * Shows a non-cancelable dialog with a transparent window; onViewCreated inflates a loading layout
 * holding an SVGA view into the dialog's loading container, and showLoading and hideLoading then
 * toggle that layout.
 */
package com.dorvarex.callme.update.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.videobeauty.R
import com.opensource.svgaplayer.SVGAImageView

class LoadingDialogFragment : BaseUpdateDialog() {

    private var loadingView: View? = null
    private var loadingSvga: SVGAImageView? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.update_loading_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot dismiss the dialog.
        isCancelable = false
        initLoadingView()
    }

    private fun initLoadingView() {
        // attachToRoot is false so the container only supplies layout params; the view is added
        // explicitly two lines below.
        loadingView = activity?.layoutInflater?.inflate(R.layout.state_layout_loading, view!!.findViewById(R.id.loading_container), false)
        loadingSvga = loadingView?.findViewById(R.id.loading_svga)
        view!!.findViewById<ConstraintLayout>(R.id.loading_container).addView(loadingView)
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingSvga?.stopAnimation(true)
        loadingView?.visibility = View.INVISIBLE
        // The container is emptied here, so a later showLoading only changes the visibility of a
        // detached view and nothing reappears on screen.
        view?.findViewById<ConstraintLayout>(R.id.loading_container)?.removeAllViews()
    }

}
