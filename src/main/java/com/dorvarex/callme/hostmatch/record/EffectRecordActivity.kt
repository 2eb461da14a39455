/*
 * Runs a multi-segment effect camera recording screen that a fragment opens for a result. The
 * launch helpers pack a RecordBean, a resource path, a request code, optional EffectRecordData and
 * a source tag into the intent. onCreate loads these into an EffectRecordModel obtained from
 * ViewModelProviders, then asks for permissions. Only when permissions are granted does it attach
 * EffectRecordFragment. The fragment reports each finished segment through onRecordFinished, which
 * moves cameraIndex forward until every CameraInfo is used, then returns model.toRecordData() to
 * the caller and finishes.
 */
package com.dorvarex.callme.hostmatch.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorvarex.callme.framework.util.FileUtil2
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.record.bean.CameraInfo
import com.dorvarex.callme.hostmatch.record.bean.EffectRecordData
import com.dorvarex.callme.hostmatch.record.bean.RecordBean
import com.dorvarex.callme.hostmatch.record.util.FaceModelUtil
import com.dorvarex.callme.hostmatch.record.util.RequestPermissionHelper
import com.dorvarex.callme.statistic.IEventReporter
import com.ysbing.ypermission.PermissionManager
import java.io.File
import tv.athena.core.axis.AxisHub

@Route(path = "/EffectCamera/record")
class EffectRecordActivity : FragmentActivity(), EffectRecordFragment.EffectRecordListener {
    /**
     * Set only after permissions are granted, so it stays null on denial; back and pause handling
     * therefore use safe calls.
     */
    private var recordFragment: EffectRecordFragment? = null
    /**
     * Assigned in restoreState, which must run before anything else reads it.
     */
    private lateinit var model: EffectRecordModel

    companion object LaunchHelper{
        private const val REQUEST_CODE = 101

        /**
         * Builds a single-camera RecordBean with one CameraInfo that writes record.mp4 in the app
         * directory, records for 10000f, and uses the face-detect directory as the resource path.
         * recordData is record.selectData only if it is an EffectRecordData; otherwise it is null,
         * so restoreState starts from empty lists.
         */
        fun startRecordWithDefaults(from: Fragment?): Unit {
            val record = RecordBean()
            val cameraInfo = CameraInfo()
            cameraInfo.outputPath = FileUtil2.getCallmeDir() + File.separator + "record.mp4"
            cameraInfo.effectPath = "effect0.ofeffect"
            val inputResourcePath = FaceModelUtil.faceDetectDir
            cameraInfo.recordDuration = 10000f
            val multiCameraInfo = ArrayList<CameraInfo>()
            multiCameraInfo.add(cameraInfo)
            record.multiCameraInfo = multiCameraInfo
            val recordData = record.selectData as? EffectRecordData

            startRecord(from, REQUEST_CODE, inputResourcePath, record, recordData, "4")
        }

        /**
         * The extra keys here must match those read in restoreState and showRecordFragment. The
         * result comes back to the given fragment's onActivityResult with requestCode.
         */
        fun startRecord(from: Fragment?, requestCode: Int, inputResourcePath: String?, bean: RecordBean?, data: EffectRecordData?,sourceFrom:String?): Unit{
            val intent = Intent(from?.activity, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", bean)
            intent.putExtra("input_resource_path", inputResourcePath)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("recode_data", data)
            intent.putExtra("source_from", sourceFrom)
            from?.startActivityForResult(intent,requestCode )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_record)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Must come before requestPermissions, because requestPermissions reads model.cameraInfo
        // to choose which permissions to ask for.
        restoreState(savedInstanceState)
        requestPermissions()
        AxisHub.holder.getService(IEventReporter::class.java)?.reportEvent("20106","0002", hashMapOf())
    }

    private fun requestPermissions(): Unit {
        // When cameraInfo is null or isTakeVideo() is true, RECORD_AUDIO is added; otherwise only
        // camera and storage are requested.
        val permission = if (model.cameraInfo?.isTakeVideo() ?: true)
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        PermissionManager.requestPermission(this, permission,
            object : PermissionManager.PermissionsListener() {
                override fun onPermissionGranted() {
                    showRecordFragment()
                }

                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                    super.onPermissionDenied(noPermissionsList)
                    // On denial the dialog is shown and the activity finishes, so the record
                    // fragment is never created.
                    RequestPermissionHelper(this@EffectRecordActivity).showManualSettingsDialog()
                    finish()
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key as the launch extra, so restoreState reads the same type from
        // either source.
        outState.putSerializable("recode_data", model.toRecordData())
    }

    private fun restoreState(bundle: Bundle?) {
        // ViewModelProviders hands back the same model instance to this activity after a
        // configuration change.
        model = ViewModelProviders.of(this).get(EffectRecordModel::class.java)

        val currentIntent = intent
        val inputBean = currentIntent.getSerializableExtra("input_bean")
        if (inputBean is RecordBean) {
            model.record = inputBean
        }

        model.currentPath = currentIntent.getStringExtra("input_resource_path")

        // With no launch data, recording starts fresh: state NONE, empty lists, camera index 0 and
        // replaceIndex -1.
        val recordData = currentIntent.getSerializableExtra("recode_data") as? EffectRecordData
        if (recordData == null) {
            model.stateLive.value = RecordState.NONE
            model.videoListLive.value = ArrayList()
            model.durationListLive.value = ArrayList()
            model.cameraIndex = 0
            model.shadowPathsLive.value = ArrayList()
            model.replaceIndex = -1
            model.firstFrameListLive.value = ArrayList()
        } else {
            model.stateLive.value = RecordState.from(recordData.state)
            model.videoListLive.value = recordData.videoList
            model.durationListLive.value = recordData.durationList?.toMutableList() as ArrayList<Float>
            model.cameraIndex = recordData.index
            model.shadowPathsLive.value = recordData.shadowList
            model.replaceIndex = recordData.replaceIndex
            model.firstFrameListLive.value = recordData.firstFrameList
        }

        // Saved instance state takes precedence over the launch data.
        if (bundle != null) {
            // Overrides only the recording progress fields; record and currentPath always come
            // from the intent, because the bundle does not hold them.
            val data = bundle.getSerializable("recode_data") as EffectRecordData
            model.stateLive.value = RecordState.from(data.state)
            model.videoListLive.value = data.videoList
            model.durationListLive.value = data.durationList?.toMutableList() as ArrayList<Float>
            model.cameraIndex = data.index
            model.shadowPathsLive.value = data.shadowList
            model.replaceIndex = data.replaceIndex
            model.firstFrameListLive.value = data.firstFrameList
        }
    }

    private fun showRecordFragment(){
        recordFragment = EffectRecordFragment()
        // The source tag goes to the fragment's mode; startRecordWithDefaults passes "4".
        recordFragment?.setMode(intent.getStringExtra("source_from"))
        recordFragment?.setRecordListener(this)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.effect_record_container, recordFragment!!)
                .commitAllowingStateLoss()
    }

    /**
     * For example, with two CameraInfo entries and cameraIndex 0, current is 1, which is less than
     * 2, so the state resets to NONE and the index becomes 1. On the next call current is 2, so
     * the result is returned. A null record gives size 0 and finishes at once.
     */
    override fun onRecordFinished(requestId: Int, outputPath: String?) {
        val current = model.cameraIndex + 1
        val size = model.record?.multiCameraInfo?.size ?: 0
        if (current < size) {
            model.stateLive.value = RecordState.NONE
            model.cameraIndex = model.cameraIndex + 1
        } else {
            val resultIntent = Intent()
            resultIntent.putExtra("recode_data", model.toRecordData())
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
            AxisHub.holder.getService(IEventReporter::class.java)?.
                    reportEvent("20105","0003", hashMapOf())
        }
    }

    override fun onBackPressed() {
        // The fragment returns true to let the activity close; with no fragment attached, the
        // activity finishes directly.
        val isBackEvent = recordFragment?.onBackPressed() ?: true
        if (isBackEvent) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The fragment's onDestroy is forwarded only when the activity is actually finishing, not
        // on an ordinary pause.
        if (isFinishing) {
            recordFragment?.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
