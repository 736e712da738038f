/*
 * Hosts the main screen and sets up shared state for the rest of the app. When launched with an
 * appId extra, it clears preferences and local database tables and stores the new app identity,
 * keeping the previous user id. It then publishes appId and appName on the AppGlobals instance,
 * stores the loading, error and progress views there, sets up the toolbar and drawer, and asks the
 * screen manager to load home. onNewIntent handles view-action links and ACTION_TAG extras, both
 * for later intents and, through a direct call, for the launch intent. Each onResume starts a sync
 * when preferences flag one as required.
 */
package com.dortevel.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import catalog.ui.fragment.ProductDetailScreenWithRecyclerView;
import catalog.utils.Utility;
import catalog.widget.CustomProgress;

import com.app99.wizard.R;
import com.dortevel.master.db.DbHelper;
import com.dortevel.master.global.MotherActivity;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;


public class MainActivity extends MotherActivity {

    String appId;
    String appName;
    String email;
    String customerId;
    /**
     * Read from the logo_height extra; stays 0 when no reset extras arrive, and is passed to
     * loadHome.
     */
    private int logoHeight;
    /**
     * Read before the stores are cleared and written back afterwards, so the user id survives
     * clearAll.
     */
    private String userKey;

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume while the preferences report a pending sync.
        if (AppGlobals.getInstance().preferences.isSyncRequired()) {

            AppGlobals.getInstance().syncManager.sync();
        }


    }


    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);


        setContentView(R.layout.activity_main);


        Bundle extras = getIntent().getExtras();


        Log.e("FACEBOOK", "login");
        // Only a launch carrying an appId extra triggers the full reset below.
        if (extras != null && extras.containsKey("appId")) {

            try {
                appId = extras.getString("appId");
                appName = extras.getString("app_name");
                email = extras.getString("email_id");
                customerId = extras.getString("cust_id");
                logoHeight = extras.getInt("logo_height");

                userKey = AppGlobals.getInstance().preferences.getUserId();

                // Clears the app preference file, then the database tables, then the AppGlobals
                // preferences; a database error is printed and the remaining steps still run.
                Utility.getAppPreferences(AppGlobals.getInstance().activity).edit().clear().apply();


                DbHelper dbHelper = new DbHelper(AppGlobals.getInstance().context);
                try {
                    dbHelper.open();
                    dbHelper.clearTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                AppGlobals.getInstance().preferences.clearAll();

                AppGlobals.getInstance().preferences.setStringValue("appId", appId);
                AppGlobals.getInstance().preferences.setStringValue("prefSet", "yes");
                AppGlobals.getInstance().preferences.setStringValue("email_id", email);
                AppGlobals.getInstance().preferences.setStringValue("cust_id", customerId);
                AppGlobals.getInstance().preferences.setStringValue("app_name", appName);
                // An exception anywhere in this block is swallowed and skips the remaining writes.
                AppGlobals.getInstance().preferences.setAppIdKey(email, customerId, appName, appId);
                AppGlobals.getInstance().preferences.setUserId(userKey);

            } catch (Exception ex) {
                // do nothing
            }

        }

        // With no reset extras, or when the block failed before assigning appId, the stored values
        // are used.
        if (appId == null) {
            appId = AppGlobals.getInstance().preferences.getStringValue("appId");
            appName = AppGlobals.getInstance().preferences.getStringValue("app_name");
        }

        AppGlobals.getInstance().appId = appId;
        AppGlobals.getInstance().preferences.setPrimaryAppId(appId);
        AppGlobals.getInstance().appName = appName;


        //inflate views
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_menu);

        navigationList = (RecyclerView) findViewById(R.id.navigationList);
        navigationList.setHasFixedSize(true);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        navigationList.setBackgroundColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_darwer);

        // These views are stored on the shared AppGlobals instance, where other components reach
        // them.
        AppGlobals.getInstance().errorLayout = this.findViewById(R.id.error_layout);

        CustomProgress progressWheel = (CustomProgress) (this.findViewById(R.id.loading).findViewById(R.id.progress_wheel));

        progressWheel.setBarColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));


        AppGlobals.getInstance().loadingLayout = (LinearLayout) findViewById(R.id.loading);

        AppGlobals.getInstance().progressBar = (FrameLayout) findViewById(com.facebook.R.id.progress_bar);

        ((TextView) AppGlobals.getInstance().errorLayout.findViewById(R.id.retry)).setOnClickListener
                (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry reloads the current screen only when a connection is available;
                        // otherwise the click does nothing.
                        if (AppUtils.isInternetAvailable(AppGlobals.getInstance().context))
                            AppGlobals.getInstance().screenManager.reload();

                    }
                });

        // Home is loaded before the launch intent is passed to onNewIntent, so a link or tagged
        // action is routed after home exists; the system does not call onNewIntent for the launch
        // intent itself.
        initHome(savedInstanceState);
        onNewIntent(getIntent());

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

                MainActivity.this.invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                try {
                    InputMethodManager imm = (InputMethodManager) AppGlobals.getInstance().activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // If no view has focus, getCurrentFocus returns null, the exception is caught,
                    // and the menu refresh and syncState in this block are skipped.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.invalidateOptionsMenu();
                    syncState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        drawerLayout.setDrawerListener(drawerToggle);

        // Aligns the toggle icon with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * A null bundle means a fresh start: home loads with the first-load flag set and the selected
     * drawer position is reset to 0; on recreation the flag is false and the position is kept.
     */
    void initHome(Bundle savedInstanceState) {

        if (savedInstanceState == null) {

            AppGlobals.getInstance().screenManager.loadHome(true, logoHeight);
            //first time loading
            AppGlobals.getInstance().preferences.setSelectedPosition(0);
        } else {
            AppGlobals.getInstance().screenManager.loadHome(false, logoHeight);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        String data = intent.getDataString();
        if (data != null) {
            if (Intent.ACTION_VIEW.equals(action)) {
                // Takes the last path segment; for example data ending in a/b/57 gives "57", which
                // opens screen 57 below.
                String id = data.substring(data.lastIndexOf("/") + 1);
                String categoryId = "-1", productId = "-1";
                if (id.contains("RETAIL")) {
                    // A RETAIL segment is split on the URL-encoded separator, so "RETAIL%7C12"
                    // gives category id "12" and opens the product detail fragment for that
                    // category.
                    if (id.contains("%7C")) {
                        String[] split = id.split("%7C");
                        categoryId = split[1];

                        Bundle bundle = new Bundle();
                        bundle.putString("category_id", categoryId);
                        ProductDetailScreenWithRecyclerView fragment = new ProductDetailScreenWithRecyclerView();
                        fragment.setArguments(bundle);
                        AppGlobals.getInstance().activity.replaceFragment(fragment);

                    }
                    // Setting id to "-1" makes the numeric check below skip openScreen for RETAIL
                    // links.
                    id = productId;
                }


                try {
                    // Non-numeric segments throw and are printed; zero or negative ids are
                    // ignored.
                    if (Integer.parseInt(id) > 0) {
                        AppGlobals.getInstance().screenManager.openScreen(Integer.parseInt(id), 0, false, 0, 0, false, "", null, true);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (intent.hasExtra("ACTION_TAG")) {
            try {
                String actionTag = intent.getStringExtra("ACTION_TAG");
                int tag = -1;
                if (actionTag != null)
                    tag = Integer.parseInt(actionTag);
                if (tag > 0) {
                    String actionData = intent.getStringExtra("ACTION_DATA");
                    AppGlobals.getInstance().screenRouter.route(tag, actionData);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are written back in onRestoreInstanceState, which runs after onCreate and
        // so replaces what onCreate resolved.
        outState.putString("APPID", appId);
        outState.putString("APPNAME", appName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        appId = savedInstanceState.getString("APPID");
        appName = savedInstanceState.getString("APPNAME");
    }


}
