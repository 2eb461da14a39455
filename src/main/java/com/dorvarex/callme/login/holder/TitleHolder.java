/*
 * Binds a letter index row of the country list. The heading text is the englishName of the item
 * the adapter holds at that position, so title entries are CountryInfo objects too, with the
 * heading kept in that field.
 */
package com.dorvarex.callme.login.holder;

import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter;
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.util.CountryHelper;

/**
 * A letter index row of the country list.
 */
public class TitleHolder extends BaseViewHolder {

    private final BaseRecycleAdapter adapter;
    private final TextView titleView;

    public TitleHolder(View itemView, BaseRecycleAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(LoginResource.id.tv_title);
    }

    @Override
    public void setPosition(int position) {
        // The cast throws a ClassCastException if the item at this position is not a CountryInfo.
        titleView.setText(((CountryHelper.CountryInfo) adapter.getItem(position)).englishName);
    }
}
