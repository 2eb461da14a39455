/*
 * Maps a user entry from JSON for a favor-me list shown in a multi-type adapter. getItemType
 * ignores the type field and returns TYPE_USER when AppConfig2 reports sync enabled, otherwise
 * TYPE_ANCHOR, so every item in the list gets the same view type at any moment.
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.google.gson.annotations.SerializedName;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class FavorMeUser implements MultiItemEntity {

    public long uid;

    public int type;//  0 系统折叠通知    1用户     2 主播

    public String avatar;

    public String nickname;

    public int sex;//1-boy 2-girl

    public int vip;//0 非vip 1 vip用户

    public String signature;

    public int age;//镜头用户才有

    public String region; //地区,镜头用户才有

    public int price;

    public int onlineState; //在线状态（0-离线；1-在线；2-忙碌）,镜头用户才有

    public int isRead;//0未读  1已读

    /**
     * Read from the JSON key privilegeVo even though the field is named privilege.
     */
    @SerializedName("privilegeVo")
    public Privilege privilege;// 特权Vo,镜头用户才有

    public BonusTipsBean mBonusTipsBean;

    public String regionIcon;


    public static final int TYPE_USER = 1;
    public static final int TYPE_ANCHOR = 2;


    /**
     * Example: with sync enabled, an item whose type is 0 still returns TYPE_USER (1).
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
