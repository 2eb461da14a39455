/*
 * A floating icon view with a coin background that sends the user to the get-coins screen when
 * tapped. The click callback is installed in initView, which is assumed to be called by
 * BaseFloatIconView; the click first passes through the shared rapid-click guard, then reports an
 * event and opens the screen.
 */
package com.selnovel.live.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selnovel.live.gift.GiftResources;
import com.selnovel.live.gift.WalletApi;
import com.dorvarex.callme.framework.util.RapidClickChecker;
import com.dorvarex.callme.framework.widget.BaseFloatIconView;
import com.dorvarex.callme.statistic.IEventReporter;

import tv.athena.core.axis.AxisHub;

public class IMGetCoinView extends BaseFloatIconView {

    public IMGetCoinView(Context context) {
        super(context);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        setBackgroundResource(GiftResources.drawable.framework_float_coin);
        setIconClickCallback(new FloatIconClickCallback() {
            @Override
            public void iconOnClick() {
                // Taps that arrive too soon after an earlier call are dropped, so a double tap
                // neither reports twice nor opens two screens.
                if (RapidClickChecker.INSTANCE.isRapidCall()) {
                    return;
                }
                AxisHub.instance.getService(IEventReporter.class).reportEvent("10709", "0001", null);
                // The event is reported before navigation, and both services are looked up through
                // AxisHub on every tap rather than kept in fields.
                AxisHub.instance.getService(WalletApi.class).toGetCoinsActivity(getContext(), 6);
            }
        });
    }
}
