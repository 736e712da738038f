package com.dortevel.master.manager;

import com.dortevel.master.global.AppGlobals;

/**
 * Routes the ACTION_TAG actions that push notifications and links carry.
 */
public class ScreenRouter {
    public static final int OPEN_SCREEN = 1;

    public void route(int tag, String data) {
        if (tag == OPEN_SCREEN) {
            AppGlobals.getInstance().screenManager.openScreen(Integer.parseInt(data), 0, false, 0, 0, false, "", null, true);
        }
    }
}
