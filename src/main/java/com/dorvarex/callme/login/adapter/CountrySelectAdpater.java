/*
 * Recycler adapter for a country list in which letter headers and country entries share one data
 * list. The view type comes from each entry's isIndex flag. Headers get no click handling, and
 * country rows pass the clicked entry to the item listener. findPositionByLetter lets callers jump
 * to the first entry for a letter.
 */
package com.dorvarex.callme.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter;
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.holder.CountryItemHolder;
import com.dorvarex.callme.login.holder.TitleHolder;
import com.dorvarex.callme.login.util.CountryHelper;

import java.util.List;

public class CountrySelectAdpater extends BaseRecycleAdapter {
    /**
     * Read only when a country row holder is created, so rows built earlier keep the style they
     * were given.
     */
    private int itemStyle;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CountrySelectAdpater(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a letter header and type 2 a country. With no data list, every position
        // reports type 2.
        return (dataList != null && ((CountryHelper.CountryInfo) dataList.get(position)).isIndex ? 1 : 2);
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position) {
        holder.setPosition(position);
        if (getItemViewType(position) == 2) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. If the list changes without a
                    // rebind, the entry now at that index is reported.
                    onItemClickListener.onItemClick(v, dataList.get(position));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder itemHolder;
        switch (viewType) {
            case 1:
                itemHolder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(LoginResource.layout.login_item_selectcounty_title, parent, false), this);
                break;
            case 2:
                itemHolder = new CountryItemHolder(LayoutInflater.from(parent.getContext()).inflate(LoginResource.layout.login_item_selectcountry_data, parent, false), this).setStyle(itemStyle);
                break;
            // Unknown view types fall back to a header holder.
            default:
                itemHolder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(LoginResource.layout.login_item_selectcounty_title, parent, false), this);
                break;
        }
        return itemHolder;
    }

    /**
     * Linear scan that returns the first entry whose upper-cased English name starts with the
     * letter, or -1 when there is no match or no list. The letter itself is not upper-cased, so
     * "a" finds nothing. A header such as "B" sits before its countries, so it is the match
     * returned for "B".
     */
    public int findPositionByLetter(String letter) {
        if (dataList != null) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                CountryHelper.CountryInfo info = (CountryHelper.CountryInfo) dataList.get(i);
                if (TextUtils.equals(info.englishName.toUpperCase().substring(0, 1), letter))
                    return i;
            }
        }
        return -1;
    }
}
