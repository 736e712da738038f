package com.dortevel.master.common;

import android.support.v4.app.Fragment;

import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.global.MotherActivity;

/**
 * Base of the app's fragments: the one on screen is AppGlobals.currentFragment.
 */
public class BaseFragment extends Fragment {

    /**
     * Hooks a screen fills in: set up from its arguments, paint its background, show new data.
     */
    public void initializeScreen() {
    }

    public void setBackground() {
    }

    public void updateView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getInstance().currentFragment = this;
        // The toolbar shows the title of the screen on show, also when Back brings a screen back.
        String title = getArguments() == null ? null : getArguments().getString(FWConstants.SCREEN_TITLE);
        if (title != null && getActivity() instanceof MotherActivity) {
            ((MotherActivity) getActivity()).toolbar.setTitle(title);
        }
    }
}
