/*
 * Shows the sticker picker as a full-width, 240dp panel pinned to the bottom of the screen, with
 * no dimming and a transparent background. Stickers come from the StickerDataManager singleton.
 * Its list LiveData fills a five-column grid. Its per-sticker LiveData refreshes one cell and,
 * once that sticker reaches DONE, applies it to the video effect service with the same settings
 * StickerClickHandler uses. Taps go to StickerClickHandler.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.videobeauty.R
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRender.EffectRenderBuilder
import tv.athena.util.common.SizeUtils

class StickerDialogFragment : BaseDialog() {

    private lateinit var mArStickerAdapter: StickerViewAdapter

    companion object {

        fun newInstance(): StickerDialogFragment {
            return StickerDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place by the time onCreateDialog builds the
        // dialog.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_Black_NoTitleBar
        ) //设置为无标题对话框
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.videobeauty_sticker_layout, container, false)
        initView(view)
        return view
    }

    private fun initView(contentView: View) {
        LogWrapper.info("StickerDialogFragment", "===initView===")
        mArStickerAdapter =
            StickerViewAdapter(contentView.findViewById(R.id.rl_sticker))

        // Falls back to 10 raw pixels when no activity is attached; otherwise 10dp is converted to
        // pixels.
        var margin = 10
        activity?.let {
            margin = dpToPx(it, 10f)
        }
        contentView.findViewById<RecyclerView>(R.id.rl_sticker).layoutManager =
            GridLayoutManager(context, 5)
        contentView.findViewById<RecyclerView>(R.id.rl_sticker)
            .addItemDecoration(StickerViewAdapter.ArStickerItemDecoration(margin))
        contentView.findViewById<RecyclerView>(R.id.rl_sticker).adapter = mArStickerAdapter
        // The observers are bound to the fragment itself, not its view lifecycle, so they are
        // removed only when the fragment is destroyed.
        val owner: LifecycleOwner = this
        StickerDataManager.getInstance().stickerListLiveData.observe(owner,
            androidx.lifecycle.Observer<ArrayList<BeautyFileInfo>> { t ->
                LogWrapper.info("StickerDialogFragment", "===bindData===")
                // Each list emission rebinds the whole grid along with the currently chosen
                // sticker.
                mArStickerAdapter.bindData(
                    t,
                    StickerDataManager.getInstance().getChosenSticker()
                )
            })

        StickerDataManager.getInstance().stickerLiveData.observe(owner,
            androidx.lifecycle.Observer<BeautyFileInfo> { stikerInfo ->
                mArStickerAdapter.onItemDataChanged(stikerInfo)
                if (stikerInfo?.state == BeautyFileInfo.FileState.DONE) {
                    var videoProcess = AxisHub.serviceHolder.getService(
                        IVideoEffectService::class.java
                    )
                    if (videoProcess != null) {
                        var builder = EffectRenderBuilder()
                        val srcPath = stikerInfo.localPath
                        LogWrapper.info("StickerDialogFragment", "effect [path : $srcPath]")
                        builder.setStickerDirPath(srcPath)
                        builder.setWitnessEffectParam(0.6f)
                        builder.lookupTableParam = 1.0f
                        // The sticker is marked as chosen before the render is built and sent, the
                        // same order StickerClickHandler uses.
                        StickerDataManager.getInstance().updateChosenSticker(stikerInfo)
                        var effectRender = builder.build()
                        videoProcess.consumeEffect(effectRender)
                    }
                }
            })
        mArStickerAdapter.setItemClickListener(StickerClickHandler)
        // Requested after both observers and the click handler are set, so loaded data reaches the
        // grid.
        StickerDataManager.getInstance().loadIfEmpty()
    }

    fun dpToPx(context: FragmentActivity, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return ((dp * context.resources.displayMetrics.density + 0.5f).toInt())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touching outside the panel cancels it; keys go to DismissOnKeyListener, which dismisses
        // on any key event.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnimation)
            // Color 0 is fully transparent, so only the layout's own background shows; clearing
            // FLAG_DIM_BEHIND leaves the content behind undimmed.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The window is full width, 240dp high and anchored to the bottom edge.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2px(240f)
        )
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setOnKeyListener(DismissOnKeyListener(dialog))
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A fixed tag string handed to BaseDialog.
     */
    override fun getDialogTag(): String {
        return "StickerDialogFragment"
    }
}
