/*
 * Shows the country list inside its host activity and hands the picked country back as that
 * activity's result. onViewCreated makes sure CountryHelper's shared list is loaded, gives it to
 * CountrySelectAdpater and wires two inputs. A row tap packs the country's numberCode and
 * englishName into an Intent under the two key constants and finishes with RESULT_OK. A touch on
 * the SideBar scrolls to the row the adapter finds for that letter. The caller reads the result
 * with the same key strings.
 */
package com.dorvarex.callme.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.adapter.CountrySelectAdpater;
import com.dorvarex.callme.login.util.CountryHelper;
import com.dorvarex.callme.login.view.SideBar;

/**
 * The country list of the country picker, grouped by first letter with a letter side bar. Picking
 * a country ends the activity with its calling code (KEY_REGION_CODE) and name (KEY_COUNTRY_NAME).
 */
public class CountrySelectFragment extends BaseFragment {

    /**
     * These strings are the extra keys of the result Intent, so the screen that started the picker
     * must read the result with these same values.
     */
    public static final String KEY_REGION_CODE = "KEY_REGION_CODE";
    public static final String KEY_COUNTRY_NAME = "KEY_COUNTRY_NAME";

    /**
     * args may be null; it is passed to setArguments unchanged.
     */
    public static CountrySelectFragment newInstance(@Nullable Bundle args) {
        CountrySelectFragment fragment = new CountrySelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LoginResource.layout.login_country_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The country list is kept in CountryHelper and loaded only when it is not already there,
        // so opening the picker again reuses the earlier load.
        if (!CountryHelper.hasCountries()) {
            CountryHelper.loadCountries();
        }
        final RecyclerView list = view.findViewById(LoginResource.id.rv_country);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        final CountrySelectAdpater adapter = new CountrySelectAdpater(getContext(), CountryHelper.getCountries());
        adapter.setOnItemClickListener((itemView, item) -> {
            CountryHelper.CountryInfo info = (CountryHelper.CountryInfo) item;
            Activity activity = getActivity();
            // A tap can arrive after the fragment has left its activity; with no activity there is
            // nothing to set a result on, so the tap is ignored.
            if (activity == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(KEY_REGION_CODE, info.numberCode);
            data.putExtra(KEY_COUNTRY_NAME, info.englishName);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
        list.setAdapter(adapter);

        SideBar sideBar = view.findViewById(LoginResource.id.side_bar);
        sideBar.setTextView((TextView) view.findViewById(LoginResource.id.tv_letter_overlay));
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            int position = adapter.findPositionByLetter(letter);
            // A negative position means the adapter found no row for that letter, and the list
            // then stays where it is.
            if (position >= 0) {
                // An offset of 0 puts the found row at the very top of the list rather than just
                // scrolling it into view.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }
}
