package com.dortevel.master.manager;

import com.dortevel.master.global.AppGlobals;

/**
 * Brings what is on screen up to date with the backend.
 */
public class SyncManager {
    public void sync() {
        AppGlobals.getInstance().screenManager.reload();
    }
}
