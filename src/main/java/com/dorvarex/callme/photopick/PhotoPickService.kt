/*
 * Implements IPhotoPickService and is registered for it. It puts the call's options into an Intent
 * for PictureTakerActivity and starts that screen for a result. The result goes to the fragment
 * when one is given, otherwise to the activity.
 */
package com.dorvarex.callme.photopick

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.framework.bean.PhotoCode
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPhotoPickService::class)
class PhotoPickService : IPhotoPickService {

    override fun takePhoto(
        activity: Activity?,
        fragment: Fragment?,
        requestCode: Int,
        method: Int,
        style: PhotoCode.Style,
        selectedPaths: ArrayList<String>,
        amount: Int,
        maxSize: Int,
        crop: Boolean
    ) {
        // The fragment's context is preferred. With no fragment context and no activity, the call
        // returns and nothing starts.
        val context = fragment?.context ?: activity ?: return
        // When crop is set, ST_EDIT_PHOTO replaces the given style.
        val intent = Intent(context, PictureTakerActivity::class.java)
            .putExtra("take_photo_method_key", method)
            .putExtra("act_style_key", if (crop) PictureTakerActivity.Style.ST_EDIT_PHOTO else style.value)
            .putExtra("params_picture_amount", amount)
            .putStringArrayListExtra("act_extra_key_selected", selectedPaths)
        // A maxSize of 0 or below leaves the extra out.
        if (maxSize > 0) {
            intent.putExtra("params_picture_max_size", maxSize)
        }
        // Starting from the fragment sends the result to the fragment's onActivityResult under
        // requestCode.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
