/*
 * Maps a user entry from JSON for a my-favor list shown in a multi-type adapter. The view type
 * comes from the AppConfig2 sync flag rather than the type field, so all items share one view type
 * at a given moment.
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.google.gson.annotations.SerializedName;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MyFavorUser implements MultiItemEntity {

    public long uid;

    public int type;//1用户    2主播

    public String avatar;

    public String nickname;

    public int sex;//1-boy 2-girl

    public int vip;//0 非vip 1 vip用户

    public String signature;

    public int age;//镜头用户才有

    public String region;

    public int price;

    public int onlineState; //在线状态（0-离线；1-在线；2-忙碌）,镜头用户才有

    /**
     * The JSON key privilegeVo fills this field.
     */
    @SerializedName("privilegeVo")
    public Privilege privilege;// 特权Vo,镜头用户才有

    public BonusTipsBean mBonusTipsBean;

    public static final int TYPE_USER = 1;
    public static final int TYPE_ANCHOR = 2;
    public String regionIcon;


    /**
     * Returns TYPE_USER when sync is enabled and TYPE_ANCHOR otherwise, whatever the item's own
     * type is.
     */
    @Override
    public int getItemType() {
        if (AppConfig2.INSTANCE.isSyncEnabled()) {
            return TYPE_USER;
        } else {
            return TYPE_ANCHOR;
        }
    }

}
