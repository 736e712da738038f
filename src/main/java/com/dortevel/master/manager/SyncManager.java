package com.dortevel.master.manager;

import android.support.v4.app.Fragment;

import com.dortevel.master.common.BaseScreenFragment;
import com.dortevel.master.global.AppGlobals;

import org.json.JSONObject;

/**
 * Brings what is on screen up to date with the backend.
 */
public class SyncManager {
    /**
     * Fetches the screen on show again, saves its components and lets that screen show what is new.
     */
    public void sync() {
        Fragment shown = AppGlobals.getInstance().currentFragment;
        if (shown instanceof BaseScreenFragment) {
            final BaseScreenFragment screen = (BaseScreenFragment) shown;
            AppGlobals.getInstance().screenManager.fetchScreen(screen.screenId, new ScreenManager.Listener() {
                @Override
                public void onSuccess(JSONObject json) {
                    screen.updateView();
                }
            });
        }
    }
}
