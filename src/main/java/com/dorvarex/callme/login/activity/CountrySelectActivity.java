/*
 * Screen that hosts the country picker fragment in a single container. It is reachable through its
 * route and can be opened without being logged in.
 */
package com.dorvarex.callme.login.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.fragment.CountrySelectFragment;

@Route(path = "/Login/CountrySelect")
public class CountrySelectActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background, so only the inflated layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        setContentView(LoginResource.layout.login_activity_single);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment simpleFragment = CountrySelectFragment.newInstance(null);
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transection = fragmentManager.beginTransaction();
            transection.add(LoginResource.id.container, simpleFragment).commit();
        }
    }

    @Override
    public boolean allowWithoutLogin() {
        return true;
    }
}
