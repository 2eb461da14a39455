/*
 * Remembers the category, propsId and count of the last gift sent, and turns them back into a list
 * index, page and slot. recordGift writes these values to PrefStore. restoreGift clears the
 * in-memory state and reads the category and propsId back. setGiftList then stores the list and,
 * when the restored category is 0, searches it for that propsId to fill selectedIndex, pageIndex,
 * positionInPage and selectCount. So restoreGift has to run before setGiftList for the selection
 * to come back.
 */
package com.selnovel.live.gift.webpay;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

import com.dorvarex.callme.framework.log.Logger2;
import tv.athena.util.AppContext;
import tv.athena.util.pref.PrefStore;

/**
 * 记住上次打赏点击的礼物，并恢复到上次位置
 */

public class GiftRecordManager {

    private static final String TAG = "g";

    private static GiftRecordManager sInstance;

    //保存上次点击的相关数值-----------------------------------------------

    /**
     * 已选中礼物数量
     */
    public int selectCount = 1;

    /**
     * 已选中礼物在gifts列表中的索引
     */
    public int selectedIndex = -1;

    /**
     * 已选中礼物位于第几个viewPager
     */
    public int categoryIndex = -1;


    /**
     * 上次礼物的propsId
     */
    public int lastPropsId = -1;
    /**
     * 已选中礼物位于viewpager中的第几页
     */
    public int pageIndex = -1;
    /**
     * 已选中礼物位于viewpager 具体某页中的的第几个
     */
    public int positionInPage = -1;

    /**
     * Creates the instance on the first call; later calls return that same object, so its public
     * fields act as state shared by every caller.
     */
    public static GiftRecordManager getInstance() {

        if (sInstance == null) {
            sInstance = new GiftRecordManager();
        }

        return sInstance;
    }

    /**
     * 记录打赏成功的礼物、面板号
     */
    public void recordGift(int category, GiftInfo giftInfo, int selectCount) {
        Logger2.info(TAG, "record gift category success,category = " + category);

        //保存礼物所在viewpager
        PrefStore.getInstance().putInt("LAST_SELECT_CATEGORY", category);

        // With a null gift, the propsId is stored as -1 and the count as 1, which restoreGift then
        // treats as nothing to restore; the category is written either way.
        if (giftInfo != null) {
            //保存礼物propsid
            Logger2.info(TAG, "record gift success ,propsId = " + giftInfo.propsId + ",gift name = " + giftInfo.name + ",gift count = " + selectCount);
            PrefStore.getInstance().putInt("LAST_GIFT_RESULT_PROPSID", giftInfo.propsId);
            // The count key is spelled with a hyphen, and restoreSelection reads the same
            // spelling, so the two must change together.
            PrefStore.getInstance().putInt("LAST-SELECT_COUNT", selectCount);
        } else {
            Logger2.info(TAG, "record gift fail ,propsId = -1,gift = null");
            PrefStore.getInstance().putInt("LAST_GIFT_RESULT_PROPSID", -1);
            PrefStore.getInstance().putInt("LAST-SELECT_COUNT", 1);
        }

    }

    /**
     * 恢复上次记录的分类和礼物propsId
     */
    public void restoreGift() {
        // Resetting first clears every earlier value, including both gift lists, so a failed
        // restore cannot leave a stale page or slot behind.
        resetState();

        this.categoryIndex = PrefStore.getInstance().getInt("LAST_SELECT_CATEGORY", (int) -1);
        Logger2.info(TAG, "restore gift category success,category = " + categoryIndex);

        this.lastPropsId = PrefStore.getInstance().getInt("LAST_GIFT_RESULT_PROPSID", -1);
        Logger2.info(TAG, "restore gift propsId success,propsId = " + lastPropsId);

        // A -1 in either value means a first open or a null gift at record time; the selection
        // fields keep their reset value of -1.
        if (categoryIndex == -1 || lastPropsId == -1) {
            Logger2.info(TAG, "恢复失败，首次打开 或者 上次选择为空");
            return;
        }

    }


    /**
     * 恢复上次礼物位置
     */
    private void restoreSelection(List<GiftInfo> gifts) {

        if (gifts == null) {
            Logger2.info(TAG, "gifts == null ");
            return;
        }
        // The scan is linear and the first gift with a matching propsId wins, so a duplicate
        // propsId further on is ignored.
        for (int i = 0; i < gifts.size(); i++) {

            if (gifts.get(i).propsId == lastPropsId) {

                final int orientation = AppContext.getContext().getResources().getConfiguration().orientation;

                // 每页8个礼物
                selectedIndex = i;
                // With eight gifts per page, index 13 gives pageIndex 13 / 8 = 1 and
                // positionInPage 13 % 8 = 5.
                pageIndex = i / 8;
                positionInPage = i % 8;
                // The count is read only on a match; without one, selectCount keeps its earlier
                // value, which is 1 after resetState.
                selectCount = PrefStore.getInstance().getInt("LAST-SELECT_COUNT", 1);

                Logger2.info(TAG, "上次礼物为：" + gifts.get(i).name + ",在第" + categoryIndex + "个fragment,总排列第" + i + "个,具体在第" + pageIndex + "页,页面内位置为：" + positionInPage + "，数量：" + selectCount);
                return;
            }
        }
        Logger2.info(TAG, "恢复失败，索引不到该礼物");
    }

    /**
     * 重置数据
     */
    private void resetState() {
        // Throughout this class, -1 marks "no selection" and 1 is the default count.
        selectCount = 1;
        selectedIndex = -1;
        categoryIndex = -1;
        lastPropsId = -1;
        pageIndex = -1;
        positionInPage = -1;
        giftList = null;
        pendingGiftList = null;
    }

    /**
     * 礼物列表数据
     */

    public List<GiftInfo> giftList;

    /**
     * In this class only resetState touches pendingGiftList, setting it to null.
     */
    public List<GiftInfo> pendingGiftList;

    public void setGiftList(List<GiftInfo> gifts) {
        giftList = gifts;
        // Selection is restored only for category 0; for any other category, including -1, the
        // list is stored and the selection fields are left as they are.
        if (categoryIndex == 0) {
            restoreSelection(gifts);
        }
    }


}
