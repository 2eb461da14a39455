package com.dralavo.imageselector;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the selector's screens: the presenter is made once the host activity exists, after the
 * subclass has read its config in onViewCreated.
 */
public abstract class RSBaseFragment extends Fragment {

    abstract void initPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
    }
}
