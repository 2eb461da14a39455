package com.dorvarex.callme.photopick

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.bean.PhotoCode

/**
 * Takes or picks photos through the picture taker screen; the paths come back to the caller's
 * onActivityResult under [requestCode].
 */
interface IPhotoPickService {

    /**
     * @param activity the caller when there is no [fragment]
     * @param method where the photo comes from: 1 the camera, 2 the gallery, 3 the album screen
     * @param selectedPaths photos already chosen, shown as selected on the album screen
     * @param amount how many photos may be picked
     * @param maxSize the largest photo in bytes, 0 for no limit
     * @param crop crop the photo before it is returned
     */
    fun takePhoto(
        activity: Activity?,
        fragment: Fragment?,
        requestCode: Int,
        method: Int,
        style: PhotoCode.Style,
        selectedPaths: ArrayList<String>,
        amount: Int,
        maxSize: Int,
        crop: Boolean
    )
}
