/*
 * Binds favored-user rows for the favor list screens, picking one of two row layouts from each
 * item's type. convert hands every row to bindUser, which switches on that type. User rows are
 * filled from the avatar and medal, nickname, online state, VIP flag, age and sex, region, price
 * and bonus tips. Avatar, nickname and invite-call views are registered as child click views, so
 * the hosting screen can tell them apart from a tap on the row.
 */
package com.im.hide.conversation.myfavor;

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
import com.im.hide.ResourceIds;
import com.im.hide.conversation.model.MyFavorUser;

/**
 * Each MyFavorUser's getItemType chooses which of the layouts registered in the constructor
 * inflates its row.
 */
public class MyFavorListAdapter extends BaseMultiItemQuickAdapter<MyFavorUser, BaseViewHolder> {

    public MyFavorListAdapter() {
        // Starts with no data; the screens supply rows later through setNewData and addData.
        super(null);
        addItemType(MyFavorUser.TYPE_USER, ResourceIds.LayoutRes2.my_favor_list_user_item);
        addItemType(MyFavorUser.TYPE_ANCHOR, ResourceIds.LayoutRes2.my_favor_list_anchor_item);
        // These child views report through the item child click listener instead of the row click.
        // They are named before any row is made, since each row takes its click views when it is created.
        addChildClickViewIds(ResourceIds.IdRes2.avatar, ResourceIds.IdRes2.my_favor_nickname, ResourceIds.IdRes2.iconInviteCall);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyFavorUser myFavorUser) {
        bindUser(helper, myFavorUser);
    }

    protected void bindUser(@NonNull BaseViewHolder helper, MyFavorUser user) {
        // An item type other than the two registered ones binds nothing.
        switch (user.getItemType()) {
            case MyFavorUser.TYPE_ANCHOR: {
                bindAnchorItem(helper, user);
                break;
            }
            case MyFavorUser.TYPE_USER: {
                bindUserItem(helper, user);
                break;
            }

            default:
                break;
        }

    }

    /**
     * Every view is set in both branches of each check because rows are reused, and a value left
     * from an earlier user would otherwise stay on screen.
     */
    private void bindUserItem(BaseViewHolder helper, MyFavorUser user) {
        if (user == null) {
            return;
        }

        AvatarMedalView avatar = helper.getView(ResourceIds.IdRes2.avatar);
        // The placeholder drawable fills the avatar until the image loads.
        ImageLoader2.loadWithPlaceholder(avatar.getAvatarView(), user.avatar, ResourceIds.DrawableRes2.default_img_avatar_bg);
        helper.setText(ResourceIds.IdRes2.my_favor_nickname, user.nickname);
        String headurl = null;
        if (user.privilege != null) {
            headurl = user.privilege.getHeadEffectWithoutTextUrlIfAny();
        }
        // The medal frame shows only when the privilege gives a non-empty head-effect URL and
        // isSyncEnabled is true; a null privilege leaves headurl null, so the medal is hidden.
        if (!TextUtils.isEmpty(headurl) && AppConfig2.INSTANCE.isSyncEnabled()) {
            avatar.getMedalView().setVisibility(View.VISIBLE);
            ImageLoader2.load(avatar.getMedalView(), headurl);
        } else {
            avatar.getMedalView().setVisibility(View.GONE);
        }

        TextView tvOnline = helper.getView(ResourceIds.IdRes2.iconOnline);

        // onlineState 1 shows the online label and icon, 2 the busy label and icon; any other
        // value hides the view.
        if (user.onlineState == 1) {
            tvOnline.setText(ResourceIds.StringRes2.common_res_state_online);
            tvOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.DrawableRes2.im_online_status, 0, 0, 0);
            helper.setVisible(ResourceIds.IdRes2.iconOnline, true);

        } else if (user.onlineState == 2) {
            tvOnline.setText(ResourceIds.StringRes2.str_busy_status);
            tvOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.DrawableRes2.im_busy_status, 0, 0, 0);
            helper.setVisible(ResourceIds.IdRes2.iconOnline, true);

        } else {
            helper.setVisible(ResourceIds.IdRes2.iconOnline, false);
        }


        View imgVip = helper.getView(ResourceIds.IdRes2.vip_icon_iv);
        // A vip value of 1 colors the nickname and shows the VIP badge; any other value restores
        // the default color and hides the badge.
        if (user.vip == 1) {
            helper.setTextColor(
                    ResourceIds.IdRes2.my_favor_nickname,
                    getContext().getResources().getColor(ResourceIds.ColorRes2.vip_text_color));

            imgVip.setVisibility(View.VISIBLE);

        } else {
            helper.setTextColor(
                    ResourceIds.IdRes2.my_favor_nickname,
                    getContext().getResources().getColor(ResourceIds.ColorRes2.color_1a1a1a));

            imgVip.setVisibility(View.GONE);
        }

        TextView imgGender = helper.getView(ResourceIds.IdRes2.gender_age_tv);
        // An age of zero or less hides the badge entirely; otherwise the age is the badge text and
        // sex picks its icon and background.
        if (user.age > 0) {
            imgGender.setVisibility(View.VISIBLE);
            imgGender.setText(String.valueOf(user.age));

            Drawable leftDrawable = null;
            if (user.sex == 1) {
                leftDrawable = getContext().getResources().getDrawable(ResourceIds.DrawableRes2.ic_gander_male_white);
                imgGender.setBackgroundResource(ResourceIds.DrawableRes2.bg_rect3_ff95c3fa);

            } else if (user.sex == 2) {
                leftDrawable = getContext().getResources().getDrawable(ResourceIds.DrawableRes2.ic_gander_female_white);
                imgGender.setBackgroundResource(ResourceIds.DrawableRes2.bg_rect3_fffa95e5);
            } else {
                // For any other sex value the background is removed; leftDrawable stays null,
                // which clears the start icon below.
                imgGender.setBackgroundResource(0);
            }

            imgGender.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, null, null, null);

        } else {
            imgGender.setVisibility(View.GONE);
        }

        ImageView regionIconView = helper.getView(ResourceIds.IdRes2.national_flag_iv);

        if (!TextUtils.isEmpty(user.regionIcon)) {
            regionIconView.setVisibility(View.VISIBLE);
            ImageLoader2.load(regionIconView, user.regionIcon);

        } else {
            // INVISIBLE rather than GONE keeps the flag's space in the row layout.
            regionIconView.setVisibility(View.INVISIBLE);
        }

        TextView tvRegion = helper.getView(ResourceIds.IdRes2.country_tv);
        if (!TextUtils.isEmpty(user.region)) {
            tvRegion.setText(user.region);

        } else {
            // Cleared explicitly so a reused row does not keep another user's region.
            tvRegion.setText("");
        }

        // Adds a per-minute suffix to the price; a price of 60 shows as 60/min.
        helper.setText(ResourceIds.IdRes2.priceTv, String.format("%s/min", user.price));


        TextView tvBonus = helper.getView(ResourceIds.IdRes2.bonus_mission);
        // The badge shows only when the user carries bonus tips that say to show. MyFavorViewModel
        // fills those tips in before posting the list, and they may be null.
        if (user.mBonusTipsBean != null && tvBonus != null && user.mBonusTipsBean.isBonusShow()) {
            tvBonus.setVisibility(View.VISIBLE);
            BonusTextStyler.setBonusStyle(tvBonus, user.mBonusTipsBean);
        } else {
            tvBonus.setVisibility(View.GONE);
        }
    }

    private void bindAnchorItem(BaseViewHolder helper, MyFavorUser user) {

    }
}
