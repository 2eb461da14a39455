/*
 * Hosts the recording beauty panel: a smooth-skin seek bar, a horizontal filter strip and a "more"
 * icon that opens BeautyDialogFragment. Each seek bar move updates a BUFF_SKIN BeautyEffectBean,
 * goes to the listener given to newInstance and is saved in BeautyEffectStore, and onResume reads
 * that stored value back into the bar. Filter data comes from the FilterDataManager singleton
 * through LiveData observed for the view's lifetime. onViewCreated builds the bean before it
 * attaches the seek bar callbacks, because those callbacks dereference it.
 */
package com.dorvarex.callme.videobeauty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.BeautyEffectType
import com.dorvarex.callme.videobeauty.OnBeautyProgressChangedListener
import com.dorvarex.callme.videobeauty.R
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.repository.FilterDataManager
import com.dorvarex.callme.videobeauty.utils.BeautyEffectStore

class RecordBeautyFragment : BaseFragment() {

    /**
     * Set only by newInstance and held in memory, so each use is null-checked; when it is null,
     * seek bar values are still stored but nobody is told.
     */
    private var listener: OnBeautyProgressChangedListener? = null

    /**
     * One bean reused for every smooth-skin change; its value is overwritten in place before it is
     * passed on.
     */
    private var buffItem: BeautyEffectBean? = null

    companion object {
        private val TAG = "RecordBeautyFragment"

        fun getLogTag() = TAG

        @JvmStatic
        fun newInstance(callback: OnBeautyProgressChangedListener): RecordBeautyFragment {
            val fragment = RecordBeautyFragment()
            fragment.listener = callback
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.record_beauty_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.info(TAG, "onViewCreated")
        initBuffSkinItem()
        bindListeners()
        initFilterList()
    }

    /**
     * The filter strip: a ready filter is chosen when tapped, another is downloaded first.
     */
    private fun initFilterList() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.beauty_filter_rcy)
        // Tapping a DONE filter makes it the chosen one, a tap during download is ignored, and any
        // other state starts a download.
        val adapter = FilterViewAdapter(recycler) { _, _, filter ->
            when (filter.state) {
                BeautyFileInfo.FileState.DONE -> FilterDataManager.getInstance().updateChosenFilter(filter)
                BeautyFileInfo.FileState.DOWNLAODING -> Unit
                else -> FilterDataManager.getInstance().downloadFilter(filter)
            }
        }
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = adapter
        // The observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed;
        // each list emission rebinds the adapter together with the currently chosen filter.
        FilterDataManager.getInstance().filterListLiveData.observe(viewLifecycleOwner, Observer {
            adapter.bindData(it, FilterDataManager.getInstance().chosenFilter)
        })
        // Called after the observer is attached so the loaded list reaches the adapter.
        FilterDataManager.getInstance().loadIfEmpty()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored smooth-skin value on every resume, so the bar shows the last value
        // written to BeautyEffectStore.
        updateSeekBar()
    }

    private fun initBuffSkinItem() {
        // The starting value comes from BeautyEffectStore, so the bean matches what the bar shows.
        buffItem = BeautyEffectBean(
            BeautyEffectType.BUFF_SKIN,
            getString(R.string.smooth_skin),
            R.drawable.selector_buff_skin_icon,
            BeautyEffectStore.getEffectValue(BeautyEffectType.BUFF_SKIN)
        )
    }

    private fun updateSeekBar() {
        val buffSkinSeekBar = requireView().findViewById<InheritedSeekBar>(R.id.beauty_buff_skin_seek_bar)
        buffSkinSeekBar?.let {
            it.progress = BeautyEffectStore.getEffectValue(BeautyEffectType.BUFF_SKIN)
        }
    }

    private fun bindListeners() {
        val buffSkinSeekBar = requireView().findViewById<InheritedSeekBar>(R.id.beauty_buff_skin_seek_bar)
        buffSkinSeekBar?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {

                    // The order is: update the bean, hand it to the listener with the new value,
                    // then persist the value so the next onResume restores it.
                    buffItem!!.value = progress
                    listener?.onProgressChanged(seekBar, progress, fromUser, buffItem!!)
                    BeautyEffectStore.setEffectValue(
                        BeautyEffectType.BUFF_SKIN,
                        progress
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.beauty_more_icon)
            .setOnClickListener {
                // The dialog opens only when a listener exists and an activity is attached; the
                // same listener is handed to the dialog.
                listener?.let { progressListener ->
                    if (activity != null) {
                        val dialog = BeautyDialogFragment.newCompactInstance(progressListener)
                        dialog.show(activity)
                    }
                }
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
