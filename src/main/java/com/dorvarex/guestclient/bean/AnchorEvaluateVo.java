/*
 * Describes an anchor evaluation form as two lists of DetailBean items, one for detail items and
 * one for final-word items. Each item has an id, a name, a type, a require value and its options.
 * selectItem is the only field with a setter and holds the option the user picked, which
 * AnchorEvaluateCommitBean.createCommitDetailBean reads to build the submission.
 */
package com.dorvarex.guestclient.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class AnchorEvaluateVo {

    private List<DetailBean> detail;
    private List<DetailBean> finalWord;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public List<DetailBean> getFinalWord() {
        return finalWord;
    }

    @ProguardKeepClass
    public static class DetailBean {
        private int itemId;
        private String name;
        private String type;
        private int require;
        private List<OptionsBean> options;

        /**
         * Null until setSelectItem is called; an item with no selection is submitted with no
         * value.
         */
        private OptionsBean selectItem;

        public int getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getRequire() {
            return require;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public OptionsBean getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(OptionsBean selectItem) {
            this.selectItem = selectItem;
        }

        @ProguardKeepClass
        public static class OptionsBean {
            private String key;
            private String text;

            public String getKey() {
                return key;
            }

            public String getText() {
                return text;
            }
        }
    }

}
