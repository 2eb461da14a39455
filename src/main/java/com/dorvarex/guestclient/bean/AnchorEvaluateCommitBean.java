/*
 * Carries an evaluation of an anchor to be submitted: the rater's uid, the anchorId, a final word,
 * a remark and one CommitDetailBean per rated item. createCommitDetailBean turns an
 * AnchorEvaluateVo.DetailBean, together with the option the user chose, into a detail entry
 * holding the item id and the chosen option's key.
 */
package com.dorvarex.guestclient.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class AnchorEvaluateCommitBean {

    private long uid;
    private long anchorId;
    private String finalWord;
    private String remark;
    private List<CommitDetailBean> detail;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public String getFinalWord() {
        return finalWord;
    }

    public void setFinalWord(String finalWord) {
        this.finalWord = finalWord;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDetail(List<CommitDetailBean> detail) {
        this.detail = detail;
    }

    /**
     * detailBean must not be null. With no selected option, value stays null and only itemId is
     * filled. Example: item 3 with the option whose key is "good" selected gives itemId 3 and
     * value "good".
     */
    public static CommitDetailBean createCommitDetailBean(AnchorEvaluateVo.DetailBean detailBean) {
        CommitDetailBean commitDetailBean = new CommitDetailBean();
        commitDetailBean.itemId = detailBean.getItemId();
        AnchorEvaluateVo.DetailBean.OptionsBean selectItem = detailBean.getSelectItem();
        if (null != selectItem) {
            commitDetailBean.value = selectItem.getKey();
        }
        return commitDetailBean;
    }

    @ProguardKeepClass
    public static class CommitDetailBean {
        private int itemId;
        private String value;

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
