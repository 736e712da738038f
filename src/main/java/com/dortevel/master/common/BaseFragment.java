package com.dortevel.master.common;

import android.support.v4.app.Fragment;

import com.dortevel.master.global.AppGlobals;

/**
 * Base of the app's fragments: the one on screen is AppGlobals.currentFragment.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getInstance().currentFragment = this;
    }
}
