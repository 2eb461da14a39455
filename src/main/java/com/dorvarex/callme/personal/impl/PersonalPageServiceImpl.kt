/*
 * Forwards each IPersonalPageService call to a static start method of PersonalPageActivity,
 * SecretPhotoBrowserActivity or BrowserPhotoActivity, and holds no state. @ServiceRegister binds
 * this class to the interface, so callers use the interface and not these activities. The two
 * personal-page entry points differ only in the source value they pass: 1 for the anchor list and
 * 0 otherwise.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.personal.activity.BrowserPhotoActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.activity.SecretPhotoBrowserActivity
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.bean.Resource
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalPageService::class)
class PersonalPageServiceImpl : IPersonalPageService {
    override fun toPersonalPageFromAnchors(context: Context, uid: Long, goddessState: Int) {
        // 最后一个参数 1 表示从主播列表进入
        PersonalPageActivity.start(context, uid, goddessState, 1)
    }
    override fun toSecretPhotoActivity(context: Context, photo_url: String, type: Int,isSecret:Boolean,resId:String,ownerUid:Long,pageFrom: String?) {
        SecretPhotoBrowserActivity.start(context, photo_url, type,isSecret,resId,ownerUid,pageFrom)
    }
    /**
     * @param uid 用户Uid
     * @param goddessState 女神状态
     */
    override fun toPersonalPage(context: Context, uid: Long, goddessState: Int?) {
        // Unlike toPersonalPageFromAnchors, goddessState may be null here, and it is passed on
        // unchanged.
        PersonalPageActivity.start(context, uid, goddessState, 0)
    }

    override fun toPersonalEditPage(context: Context) {
        PersonalPageActivity.startEditPage(context)
    }

    override fun toBrowserPhotoPage(context: Context, url: String, isVideo: Boolean) {
        // An empty url returns without opening anything, so the browser is never started with an
        // empty list.
        if (TextUtils.isEmpty(url))
            return
        // Wraps the single url in a one-element Resource list, with type 2 for video and 1
        // otherwise, and opens the browser at index 0, which is that item.
        var list = ArrayList<Resource>().apply {
            add(Resource().apply {
                this.url = url
                type = if (isVideo) 2 else 1
            })
        }
        BrowserPhotoActivity.start(context, list, 0)
    }
}
