/*
 * Holds one conversation row for a multi-type adapter, identified by its type and id, with display
 * text, last-message parties and user details. getItemType picks the row layout from the id alone.
 * The getKey methods build one "type_id" string so an item can be matched to an Identifiable or a
 * user id. compareTo sorts the newest time first.
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.im.hide.model.AnchorChatTypeMessageInfo;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class ConversationItem implements MultiItemEntity, Comparable<ConversationItem> {

    public int iconResId = -1;
    public String icon;
    public String title;
    public String content;
    public int sendStatus;

    public int chatType;         //1 私聊   2 群聊

    //用户/群聊
    public int type;

    //id
    public long id;

    //标记被免打扰|群聊|公会频道
    public int status;

    public String timeStr;
    public long time;

    public Identifiable lastMsgSender;
    public Identifiable lastMsgReceiver;

    public boolean lastMsgNormalOrder;

    /**
     * 私聊（用户）才有该属性
     */
    public int vip;
    public long vipEndTime;
    public long unreadNum;

    public Identifiable identifiable;
    public AnchorChatTypeMessageInfo anchorChatTypeMessageInfo;
    public String region;
    public String regionIcon;
    public int sex = -1;
    public int age = -1;
    public long balance;

    //付费自动回复字段
    public Privilege privilegeVo;// 特权Vo
    public BonusTipsBean mBonusTipsBean;
    public Object extra;     //预留其他

    public Byte userType;//0->用户，1->主播，2->经济人
    public int rewardCoin = 0;//心动点数（当用户是主播时，这个字段是有意义的）

    public static final int CONVERSATION_ITEM_VIEW = 0;
    public static final int CONVERSATION_SYSNOTIFY_VIEW = 1;
    public static final int CONVERSATION_ENTRANCE_VIEW = 2;

    /**
     * Depends only on id, not type: 100001 gives 1, 100009 gives 2, anything else gives 0.
     */
    @Override
    public int getItemType() {
        if (id == 100001) {
            return CONVERSATION_SYSNOTIFY_VIEW;
        } else if (id == 100009) {
            return CONVERSATION_ENTRANCE_VIEW;
        }
        return CONVERSATION_ITEM_VIEW;
    }

    /**
     * Example: type 0 with id 42 gives "0_42".
     */
    public String getKey() {
        return String.format("%d_%d", type, id);
    }

    /**
     * A User maps to type 0, an AppSession to 1 and any other Identifiable to -1. This matches
     * getKey when the item's type uses the same numbering; for example, an AppSession with id 7
     * gives "1_7". info must be non-null.
     */
    public static String getKey(Identifiable info) {
        long id = info.getId();
        int type = -1;
        if (info instanceof User) {
            type = 0;
        } else if (info instanceof AppSession) {
            type = 1;
        }
        return String.format("%d_%d", type, id);
    }

    /**
     * Same key that getKey builds for a type 0 item with this id.
     */
    public static String getKeyByUser(long id) {
        return String.format("%d_%d", 0, id);
    }

    /**
     * Sorts by descending time: 200 against 100 returns -1, so the time 200 item comes first.
     * Equal times return 0.
     */
    @Override
    public int compareTo(ConversationItem item) {
        if (this.time == item.time) {
            return 0;
        }
        if (this.time > item.time) {
            return -1;
        }
        return 1;
    }
}
