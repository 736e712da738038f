/*
 * Holds app-wide state in one lazily created instance reached through getInstance: the application
 * and its contexts, the activity and fragment on screen, the preferences, the theme and the
 * managers. The fields are public and filled from outside. FrameworkApplication.onCreate sets the
 * contexts, preferences and managers, and MotherActivity sets the activity and fragment fields. A
 * reader sees null in a field until the code that fills it has run.
 */
package com.dortevel.master.global;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortevel.master.db.AppPreferences;
import com.dortevel.master.firebasechat.DbInteractionThread;
import com.dortevel.master.manager.CartStore;
import com.dortevel.master.manager.ClickHandler;
import com.dortevel.master.manager.DataManager;
import com.dortevel.master.manager.PageManager;
import com.dortevel.master.manager.PermissionManager;
import com.dortevel.master.manager.ScreenManager;
import com.dortevel.master.manager.ScreenRouter;
import com.dortevel.master.manager.SyncManager;
import com.dortevel.master.theme.ThemeStyle;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's one singleton: its context, the activity on screen, the settings and the managers.
 */
public class AppGlobals {
    private static AppGlobals instance;

    public FrameworkApplication application;
    public Context appContext;
    public Context context;
    public MotherActivity activity;
    public Activity currentActivity;
    public Fragment currentFragment;

    public AppPreferences preferences;
    public ThemeStyle themeStyle;

    public ScreenManager screenManager;
    public DataManager dataManager;
    public SyncManager syncManager;
    public ClickHandler clickHandler;
    public ScreenRouter screenRouter;
    public PageManager pageManager;
    public CartStore cartStore;
    public PermissionManager permissionManager;

    public View errorLayout;
    public LinearLayout loadingLayout;
    public FrameLayout progressBar;

    public String appId;
    public String appName;

    public FirebaseAnalytics firebaseAnalytics;
    public DbInteractionThread dbInteractionThread;

    /**
     * Synchronized, so two threads calling this at first use cannot each create an instance. Every
     * later call returns the same object.
     */
    public static synchronized AppGlobals getInstance() {
        if (instance == null) {
            instance = new AppGlobals();
        }
        return instance;
    }
}
