// Stand-in for the YY revenue SDK (billing, not rebuilt here): the combo a sent gift belongs to.
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftComboInfo {
    public long comboHits;
    public boolean isFinishCombo;
    public long intervalTime;
}
