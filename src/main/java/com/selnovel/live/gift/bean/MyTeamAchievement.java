package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * The reply of queryMyTeamAchievement: one page of the team members' achievements.
 */
@ProguardKeepClass
public class MyTeamAchievement {

    private String extend;
    private List<MemberAchievement> memberAchievements;

    public String getExtend() {
        return extend;
    }

    public List<MemberAchievement> getMemberAchievements() {
        return memberAchievements;
    }
}
