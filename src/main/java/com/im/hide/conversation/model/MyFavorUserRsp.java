package com.im.hide.conversation.model;

import java.util.List;

/**
 * One page of the users the current user likes.
 */
public class MyFavorUserRsp {
    private List<MyFavorUser> list;

    public List<MyFavorUser> getList() {
        return list;
    }
}
