/*
 * Records itself in AppGlobals as both activity and currentActivity on create and on every resume,
 * so shared code reaches whichever shell is in front. Subclasses extend onCreateActivity rather
 * than onCreate. They must set toolbar and navigationList, because ScreenManager.applyLaunchData
 * uses both without null checks. replaceFragment puts a screen into content_frame and keeps
 * AppGlobals' current fragment and page in step.
 */
package com.dortevel.master.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseScreenFragment;

/**
 * Base of the app shell: registers itself in AppGlobals, hands creation to onCreateActivity and
 * shows screens in its content frame.
 */
public class MotherActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView navigationList;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
        AppGlobals.getInstance().activity = this;
        AppGlobals.getInstance().currentActivity = this;
        // Clears the current fragment so that ScreenManager's launch flow treats the new shell as
        // empty. That flow opens the home screen only when currentFragment is null.
        AppGlobals.getInstance().currentFragment = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppGlobals.getInstance().activity = this;
        AppGlobals.getInstance().currentActivity = this;
    }

    public void replaceFragment(Fragment fragment) {
        AppGlobals.getInstance().currentFragment = fragment;
        if (fragment instanceof BaseScreenFragment) {
            AppGlobals.getInstance().pageManager.currentPage = (BaseScreenFragment) fragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                                                                     .replace(R.id.content_frame, fragment);
        // A replacement goes on the back stack only when a fragment is already shown. Back from
        // the first screen therefore leaves the activity instead of showing an empty frame.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the change go through even after the activity's state is
        // saved. The change is lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }
}
