/*
 * Shared helper for tests that need MainActivity opened on the backend's "Component Demo" account.
 * open starts the backend, adds the account extras to the given intent and runs the activity
 * through setup; start does that with an empty intent and waits until the shown screen fragment,
 * with its view, has id 300. waitFor polls like the other tests' helpers but with a larger looper
 * step, and fails on timeout.
 */
package com.dortevel.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.common.BaseScreenFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity for the backend's "Component Demo" app as AppDetail does, and waits on it. */
class Shell {
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = open(new Intent());
        waitFor(() -> screenId(controller.get()) == 300);
        return controller;
    }

    /** Starts MainActivity by the intent (a link, say) with the account's extras, as AppDetail adds them. */
    static ActivityController<MainActivity> open(Intent intent) throws Exception {
        Backend.start();
        // setClass changes only the target component, so an action or data the caller put on the
        // intent is kept.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("appId", "c3c3c3c3d4d4d4d4e5e5e5e5f6f6f6f6").putExtra("app_name", "Component Demo")
                .putExtra("email_id", "components@demo.example").putExtra("cust_id", "1003");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static int screenId(MainActivity activity) {
        Fragment f = shown(activity);
        // -1 when no screen fragment is shown or its view is not created yet, so a wait cannot
        // pass on a fragment that is still being built.
        return f instanceof BaseScreenFragment && f.getView() != null ? ((BaseScreenFragment) f).screenId : -1;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of 50 ms real sleep and 500 ms of looper time, about 5 s real and 50 s
        // looper time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }
}
