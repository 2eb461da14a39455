/*
 * Tracks a multi-step effect recording. For each camera step, chosen by cameraIndex, it hands out
 * file paths under the record directory. It keeps parallel lists of video paths, durations, first
 * frames and shadow images in LiveData, and moves stateLive between NONE, RECORDING and FINISH. A
 * recorder creates the video and first-frame paths, then feeds updateProgress until the step's
 * target length is reached. reset redoes the latest step, undoLast also steps cameraIndex back,
 * and toRecordData takes a snapshot. The lists are changed in place and then re-set or posted so
 * that observers are notified.
 */
package com.dorvarex.callme.hostmatch.record

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.FileDeleter
import com.dorvarex.callme.framework.util.FileUtil2
import com.dorvarex.callme.hostmatch.record.bean.CameraInfo
import com.dorvarex.callme.hostmatch.record.bean.EffectRecordData
import com.dorvarex.callme.hostmatch.record.bean.RecordBean
import java.io.File
import java.util.Locale

class EffectRecordModel : ViewModel() {

    var record: RecordBean? = null
    /**
     * The setter publishes the matching CameraInfo only when record has multiCameraInfo and the
     * index is in range. Otherwise the index changes but cameraInfoLive keeps the previous camera.
     */
    var cameraIndex: Int = 0
        set(value) {
            field = value
            val cameras = this.record?.multiCameraInfo ?: return
            cameras.getOrNull(value)?.let {
                cameraInfoLive.value = it
            }
        }
    /**
     * Reads cameraInfoLive, so it can lag behind cameraIndex after an out-of-range assignment.
     */
    val cameraInfo: CameraInfo? get() = cameraInfoLive.value
    val cameraInfoLive = MutableLiveData<CameraInfo>()
    var currentPath: String? = null

    private val recordDir = FileUtil2.getCallmeDir() + File.separator + "record"

    val stateLive = MutableLiveData<RecordState>()

    val shadowPathsLive = MutableLiveData<ArrayList<String>>()
    val videoListLive = MutableLiveData<ArrayList<String>>()
    val durationListLive = MutableLiveData<ArrayList<Float>>()

    var firstFrameListLive = MutableLiveData<ArrayList<String>>()
        private set

    var startIndex: Int = 0
        private set
    var replaceIndex: Int = -1

    private var stopped = false

    /**
     * Returns true when the current camera's outputPath, lowercased, contains ".mp4" or ".gif". It
     * returns false when there is no record, the index is out of range or the path is null. This
     * choice sets the target length in updateProgress.
     */
    fun isOutputVideo(): Boolean {
        val cameras = this.record?.multiCameraInfo ?: return false
        val cameraInfo = cameras.getOrNull(cameraIndex) ?: return false
        return (cameraInfo.outputPath?.lowercase(Locale.getDefault()))?.let {
            it.contains(".mp4") || it.contains(".gif")
        } ?: false
    }

    fun createVideoPath(): String {
        val dir = File(recordDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The record id and index are joined with no separator, so id 12 at index 3 and id 1 at
        // index 23 both give "record_video_123.mp4". A null record yields "null" in the name.
        val tempPath = recordDir + File.separator + "record_video_" + "${record?.id}" + cameraIndex + ".mp4"
        if (File(tempPath).exists()) {
            FileDeleter.deleteFile(tempPath)
        }
        // postValue delivers asynchronously, unlike the setValue calls elsewhere, so observers see
        // this path later.
        videoListLive.value?.add(tempPath)
        videoListLive.postValue(videoListLive.value)
        Logger2.d("EffectRecordModel", "tempPath = $tempPath")
        return tempPath
    }

    fun createFirstFramePath(): String {
        val tempPath = recordDir + File.separator + "first_frame_" + "${record?.id}" + cameraIndex + ".jpg"
        if (File(tempPath).exists()) {
            FileDeleter.deleteFile(tempPath)
        }
        // Appends the 0f slot that updateProgress later writes at cameraIndex. This relies on the
        // duration list's size tracking the step index.
        stateLive.postValue(RecordState.RECORDING)
        durationListLive.value?.add(0f)
        durationListLive.postValue(durationListLive.value)
        return tempPath
    }

    fun createShadowPath(): String {
        val tempPath = recordDir + File.separator + "shadow_" + "${record?.id}" + cameraIndex + ".jpg"
        if (File(tempPath).exists()) {
            FileDeleter.deleteFile(tempPath)
        }
        return tempPath
    }

    fun addVideoPath(tempPath: String?) {
        tempPath?.let {
            videoListLive.value?.add(it)
            videoListLive.value = videoListLive.value
        }
    }

    /**
     * shadowPathsLive is never given a list in init, so this adds nothing until a list has been
     * set.
     */
    fun addShadowPath(tempPath: String?) {
        tempPath?.let {
            shadowPathsLive.value?.add(it)
            shadowPathsLive.value = shadowPathsLive.value
        }
    }

    fun addFirstFramePath(tempPath: String?) {
        tempPath?.let {
            firstFrameListLive.value?.add(it)
            firstFrameListLive.value = firstFrameListLive.value
        }
    }

    /**
     * Stores progress times 1000 at cameraIndex and returns quietly when there is no slot. For
     * example, progress 2.5 stores 2500. That finishes a video step whose recordDuration is 2000,
     * and a non-video step finishes at 1000, that is, progress 1.0. FINISH is set only once.
     */
    fun updateProgress(progress: Float) {
        val durations = durationListLive.value
        if (durationListLive.value.isNullOrEmpty()) {
            return
        }
        if (cameraIndex >= durations!!.size) {
            return
        }
        durations[cameraIndex] = progress * 1000f
        durationListLive.value = durationListLive.value
        Logger2.d("EffectRecordModel", "video index = $cameraIndex, progress = $progress")
        val recordDuration = durationListLive.value?.getOrNull(cameraIndex)?.let { recordDuration ->
            recordDuration + 0f
        }
        if (recordDuration != null) {
            val duration = if (isOutputVideo()) {
                cameraInfo?.recordDuration ?: 0f
            } else {
                1000f
            }
            if (recordDuration >= duration && stateLive.value != RecordState.FINISH) {
                stateLive.value = RecordState.FINISH
            }
        }
    }

    /**
     * The stopped flag, read through isStopped, is cleared only by reset.
     */
    fun markFinished() {
        this.stopped = true
        stateLive.value = RecordState.FINISH
    }

    /**
     * Drops the newest video, duration and first-frame entries so the current step can be recorded
     * again, and keeps cameraIndex. Shadow paths stay in place; their observers are only
     * re-notified.
     */
    fun reset() {
        val video = videoListLive.value
        if (!video.isNullOrEmpty()) {
            val lastElement = video.last()
            video.remove(lastElement)
            videoListLive.value = videoListLive.value
        }

        val duration = durationListLive.value
        if (!duration.isNullOrEmpty()) {
            duration.removeAt(duration.lastIndex)
            durationListLive.value = durationListLive.value
        }

        val firstFrame = firstFrameListLive.value
        if (!firstFrame.isNullOrEmpty()) {
            val lastElement = firstFrame.last()
            firstFrame.remove(lastElement)
            firstFrameListLive.value = firstFrameListLive.value
        }

        shadowPathsLive.value = shadowPathsLive.value

        stopped = false
        stateLive.value = RecordState.NONE
    }

    /**
     * Does nothing at step 0. Otherwise it also drops the newest shadow path. The decrement goes
     * through the setter, which republishes the previous camera's info.
     */
    fun undoLast() {
        if (cameraIndex <= 0) {
            return
        }

        val video = videoListLive.value
        if (!video.isNullOrEmpty()) {
            val lastElement = video.last()
            video.remove(lastElement)
            videoListLive.value = videoListLive.value
        }

        val duration = durationListLive.value
        if (!duration.isNullOrEmpty()) {
            duration.removeAt(duration.lastIndex)
            durationListLive.value = durationListLive.value
        }

        val firstFrame = firstFrameListLive.value
        if (!firstFrame.isNullOrEmpty()) {
            val lastElement = firstFrame.last()
            firstFrame.remove(lastElement)
            firstFrameListLive.value = firstFrameListLive.value
        }

        val shadow = shadowPathsLive.value
        if (!shadow.isNullOrEmpty()) {
            val lastElement = shadow.last()
            shadow.remove(lastElement)
            shadowPathsLive.value = shadowPathsLive.value
        }

        stateLive.value = RecordState.NONE
        cameraIndex -= 1
    }

    /**
     * The video, shadow and first-frame lists are passed as the same list objects, while durations
     * are copied with toList. state is stored as the enum ordinal, or 0 when it is null.
     */
    fun toRecordData(): EffectRecordData {
        return EffectRecordData().also {
            it.index = cameraIndex
            it.videoList = videoListLive.value
            it.durationList = durationListLive.value?.toList()
            it.shadowList = shadowPathsLive.value
            it.state = stateLive.value?.ordinal ?: 0
            it.replaceIndex = replaceIndex
            it.firstFrameList = firstFrameListLive.value
        }
    }

    /**
     * Runs after all the property initializers above, so the LiveData objects already exist here.
     */
    init {
        if (videoListLive.value == null) {
            videoListLive.value = ArrayList<String>()
        }
        if (durationListLive.value == null) {
            durationListLive.value = ArrayList<Float>()
        }
        if (firstFrameListLive.value == null) {
            firstFrameListLive.value = ArrayList<String>()
        }
        stateLive.value = RecordState.NONE
    }

    fun isStopped() = stopped

    fun isFinished(): Boolean {
        return stateLive.value == RecordState.FINISH
    }

    companion object {

    }
}
