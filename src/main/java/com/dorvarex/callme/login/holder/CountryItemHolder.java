/*
 * Binds one country row of the list. setPosition fetches the item at that position from the
 * adapter passed in, casts it to CountryHelper.CountryInfo, and writes the English name and the
 * calling code with a plus sign in front.
 */
package com.dorvarex.callme.login.holder;

import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter;
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.util.CountryHelper;

/**
 * A country row of the country list: its name and its calling code.
 */
public class CountryItemHolder extends BaseViewHolder {

    private final BaseRecycleAdapter adapter;
    private final TextView nameView;
    private final TextView codeView;
    private int style;

    public CountryItemHolder(View itemView, BaseRecycleAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.nameView = itemView.findViewById(LoginResource.id.tv_country_name);
        this.codeView = itemView.findViewById(LoginResource.id.tv_country_code);
    }

    /**
     * Returns the holder itself, so the call can be chained onto the constructor.
     */
    public CountryItemHolder setStyle(int style) {
        this.style = style;
        return this;
    }

    @Override
    public void setPosition(int position) {
        CountryHelper.CountryInfo info = (CountryHelper.CountryInfo) adapter.getItem(position);
        nameView.setText(info.englishName);
        // The code is shown after a '+', so a numberCode of 44 is displayed as "+44".
        codeView.setText("+" + info.numberCode);
    }
}
