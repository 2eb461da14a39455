package com.im.hide.conversation.model;

import java.util.List;

/**
 * The conversation rows, with the reward and the paid ones among them.
 */
public class ConversationListResult {
    public final List<ConversationItem> items;
    public final List<ConversationItem> rewardItems;
    public final List<ConversationItem> paidItems;

    public ConversationListResult(List<ConversationItem> items, List<ConversationItem> rewardItems, List<ConversationItem> paidItems) {
        this.items = items;
        this.rewardItems = rewardItems;
        this.paidItems = paidItems;
    }
}
