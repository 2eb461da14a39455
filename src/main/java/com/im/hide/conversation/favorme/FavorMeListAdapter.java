/*
 * Binds FavorMeUser rows into a multi-type list and picks each row's layout from the item's type,
 * user or anchor. convert casts each item and dispatches on getItemType to a binder for that type.
 * The user binder fills the avatar and an optional medal, nickname, online state, VIP colour, age
 * and gender badge, region flag and name, per-minute price and bonus tip. Most views are set in
 * both branches of their condition, because rows are reused and would otherwise keep values from
 * an earlier item.
 */
package com.im.hide.conversation.favorme;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvarex.callme.commonresource.util.BonusTextStyler;
import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.ResourceIds.Colors;
import com.im.hide.ResourceIds.DrawableRes2;
import com.im.hide.ResourceIds.Ids;
import com.im.hide.ResourceIds.Layouts;
import com.im.hide.ResourceIds.StringRes2;

public class FavorMeListAdapter extends BaseMultiItemQuickAdapter {

    public FavorMeListAdapter() {
        // Starts with no data; rows arrive later through setNewData and addData.
        super(null);
        // The value of getItemType on each FavorMeUser selects one of these two layouts.
        addItemType(FavorMeUser.TYPE_USER, Layouts.favor_me_list_user_item);
        addItemType(FavorMeUser.TYPE_ANCHOR, Layouts.favor_me_list_anchor_item);
        // Clicks on these views go to the item child click listener, not the row click. They are
        // named before any row is made, since each row takes its click views when it is created.
        addChildClickViewIds(Ids.avatar, Ids.favor_me_nickname,   Ids.iconInviteCall, Ids.like_btn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every item is cast to FavorMeUser, so the list must hold only that type.
        convertUser(helper,  (FavorMeUser)item);
    }

    protected void convertUser(@NonNull BaseViewHolder helper, FavorMeUser item) {
        // Types other than the two registered ones match no case and bind nothing.
        switch (item.getItemType()) {
            case FavorMeUser.TYPE_USER:{
                convertUserItem(helper, item);
                break;
            }
            case FavorMeUser.TYPE_ANCHOR:{
                convertAnchorItem(helper, item);
                break;
            }
        }
    }

    private void convertUserItem(BaseViewHolder helper, FavorMeUser item) {
        if(null == item) {
            return;
        }
        AvatarMedalView avatarMedalView = helper.getView(Ids.avatar);
        ImageLoader2.loadWithPlaceholder(avatarMedalView.getAvatarView(),item.avatar, DrawableRes2.default_img_avatar_bg);
        //用户昵称
        helper.setText(Ids.favor_me_nickname, item.nickname);
        // The medal shows only when the privilege has a head effect URL and the app config's sync
        // flag is on. Otherwise it is hidden, which also clears a medal left over from a reused
        // row.
        String privilege = null;
        if (item.privilege != null){
            privilege = item.privilege.getHeadEffectWithoutTextUrlIfAny();
        }
        if (!TextUtils.isEmpty(privilege) && AppConfig2.INSTANCE.isSyncEnabled()){
            avatarMedalView.getMedalView().setVisibility(View.VISIBLE);
            ImageLoader2.load(avatarMedalView.getMedalView(), privilege);
        }else {
            avatarMedalView.getMedalView().setVisibility(View.GONE);
        }

        TextView iconOnline = helper.getView(Ids.iconOnline);
        // onlineState 1 shows the online label and icon, 2 shows the busy label and icon, and any
        // other value hides the label.
        if (item.onlineState == 1) {
            iconOnline.setText(StringRes2.common_res_state_online);
            iconOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.im_online_status, 0, 0, 0);
            helper.setVisible(Ids.iconOnline, true);
        } else if(item.onlineState == 2) {
            iconOnline.setText(StringRes2.str_busy_status);
            iconOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.im_busy_status, 0, 0, 0);
            helper.setVisible(Ids.iconOnline, true);
        } else {
            helper.setVisible(Ids.iconOnline, false);
        }
        View vipIcon = helper.getView(Ids.vip_icon_iv);
        // A vip value of 1 gives the nickname the VIP colour and shows the icon. Every other value
        // restores the normal colour, since a reused row keeps the last colour set.
        if (item.vip == 1) {
            helper.setTextColor(Ids.favor_me_nickname, getContext().getResources().getColor(Colors.vip_text_color));
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(Ids.favor_me_nickname, getContext().getResources().getColor(Colors.color_1a1a1a));
            vipIcon.setVisibility(View.GONE);
        }
        TextView genderAgeTv = helper.getView(Ids.gender_age_tv);
        // An age of 0 or below hides the badge. When the badge shows, sex 1 or 2 picks an icon and
        // background; any other value clears the background, and because sexIcon stays null, the
        // icon is removed.
        if (item.age > 0) {
            genderAgeTv.setVisibility(View.VISIBLE);
            genderAgeTv.setText(String.valueOf(item.age));
            Drawable sexIcon = null;
            if (item.sex == 1) {
                sexIcon = getContext().getResources().getDrawable(DrawableRes2.ic_gander_male_white);
                genderAgeTv.setBackgroundResource(DrawableRes2.bg_rect3_ff95c3fa);
            } else if (item.sex == 2) {
                sexIcon = getContext().getResources().getDrawable(DrawableRes2.ic_gander_female_white);
                genderAgeTv.setBackgroundResource(DrawableRes2.bg_rect3_fffa95e5);
            } else {
                genderAgeTv.setBackgroundResource(0);
            }
            genderAgeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(sexIcon, null, null, null);
        } else {
            genderAgeTv.setVisibility(View.GONE);
        }
        ImageView nationalIv = helper.getView(Ids.national_flag_iv);
        if (!TextUtils.isEmpty(item.regionIcon)) {
            nationalIv.setVisibility(View.VISIBLE);
            ImageLoader2.load(nationalIv, item.regionIcon);
        } else {
            // INVISIBLE keeps the flag's space in the row, unlike GONE.
            nationalIv.setVisibility(View.INVISIBLE);
        }
        TextView country = helper.getView(Ids.country_tv);
        if (!TextUtils.isEmpty(item.region)) {
            country.setText(item.region);
        } else {
            // Cleared rather than left alone so a reused row does not show another item's region.
            country.setText("");
        }
        // The price is formatted with %s, so a price of 30 reads "30/min" and a null price reads
        // "null/min".
        helper.setText(Ids.priceTv, String.format("%s/min", item.price));

        TextView bonusTv = helper.getView(Ids.bonus_mission);
        // The bonus tip shows only when the bean exists and its isBonusShow returns true; its text
        // style comes from BonusTextStyler.
        if (item.mBonusTipsBean != null && bonusTv != null && item.mBonusTipsBean.isBonusShow()){
            bonusTv.setVisibility(View.VISIBLE);
            BonusTextStyler.setBonusStyle(bonusTv, item.mBonusTipsBean);
        }else {
            bonusTv.setVisibility(View.GONE);
        }
    }

    private void convertAnchorItem(BaseViewHolder helper, FavorMeUser item) {

    }

}
