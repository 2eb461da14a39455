package com.im.hide.conversation.model;

import java.util.List;

/**
 * One page of the users who like the current user.
 */
public class FavorMeUserRsp {
    private List<FavorMeUser> list;

    public List<FavorMeUser> getList() {
        return list;
    }
}
