package com.dortevel.master.common;

import android.os.Bundle;
import android.view.View;

import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen served by the backend: its id comes in the arguments, its components from the data
 * manager. Subclasses are named Screen_&lt;type&gt;; PageFragment shows any other type.
 */
public class BaseScreenFragment extends BaseFragment {
    public int screenId;
    public List<BaseComponent> componentList = new ArrayList<BaseComponent>();
    protected View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeScreen();
    }

    public void initializeScreen() {
        if (getArguments() != null) {
            screenId = getArguments().getInt(FWConstants.SCREEN_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getInstance().pageManager.currentPage = this;
    }

    public void setBackground() {
        if (mView != null) {
            mView.setBackgroundColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getBackgroundColor()));
        }
    }

    public void getScreenComponent() {
        componentList = AppGlobals.getInstance().dataManager.getComponents(screenId, 0, false);
    }

    /**
     * Called when the screen's data has changed; subclasses show what is new.
     */
    public void updateView() {
        AppGlobals.getInstance().screenManager.showContent();
    }
}
