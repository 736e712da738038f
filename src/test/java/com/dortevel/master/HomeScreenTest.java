/*
 * Opens MainActivity with the account extras that sign-in produces, on a display tall enough for
 * the whole home screen, and checks its components, toolbar, drawer navigation, back navigation
 * and the retry path after a failed load. Polling uses SignInTest.waitFor, which returns null on
 * timeout, so each result is wrapped in assertNotNull or used directly.
 */
package com.dortevel.master;

import static com.dortevel.master.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.common.BaseComponent;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app shell, as AppDetail opens it after signing in, on a screen tall enough for the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeScreenTest {
    MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Uses the same app id, email, customer id and app name that SignInTest signs in with.
     */
    void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("appId", SignInTest.APP_ID);
        intent.putExtra("app_name", "Demo Store");
        intent.putExtra("email_id", "owner@demo.example");
        intent.putExtra("cust_id", "1001");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The components on show, once the screen has loaded. */
    List<BaseComponent> shownComponents(int count) throws InterruptedException {
        // The supplier returns null until the list exists with exactly count children, so waitFor
        // keeps polling; each child's tag holds its BaseComponent.
        return waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.component_list);
            if (list == null || list.getChildCount() != count) {
                return null;
            }
            List<BaseComponent> shown = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                shown.add((BaseComponent) list.getChildAt(i).getTag());
            }
            return shown;
        });
    }

    @Test
    public void showsTheHomeScreenInTheThemeWithItsDrawer() throws Exception {
        open();
        // Five components means the home screen has loaded; the h2000dp qualifier lets all of them
        // be laid out at once.
        assertNotNull(shownComponents(5));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Home", toolbar.getTitle());
        // Opaque ARGB colour of the theme's toolbar.
        assertEquals(0xFF3F51B5, ((ColorDrawable) toolbar.getBackground()).getColor());

        RecyclerView drawer = activity.findViewById(R.id.navigationList);
        assertEquals(2, drawer.getChildCount());
        TextView about = (TextView) drawer.getChildAt(1);
        assertEquals("About us", about.getText().toString());
        about.performClick();
        // The About us entry opens a screen with a single component, Component_3.
        assertEquals("Component_3", shownComponents(1).get(0).getClass().getSimpleName());
        assertEquals("About us", toolbar.getTitle());

        // Back: the home screen, and its title, again
        activity.onBackPressed();
        assertNotNull(shownComponents(5));
        assertEquals("Home", toolbar.getTitle());
    }

    @Test
    public void retryReloadsAfterAFailedLoad() throws Exception {
        // Points the plain-HTTP proxy at port 1 so the first load cannot connect; the finally
        // block restores the saved port before retry.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            open();
            View error = activity.findViewById(R.id.error_layout);
            // waitFor returns the error view once it is visible, and null after its timeout.
            assertNotNull(waitFor(() -> error.getVisibility() == View.VISIBLE ? error : null));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the proxy restored, retry reloads the same five components and hides the error
        // layout.
        activity.findViewById(R.id.retry).performClick();
        assertNotNull(shownComponents(5));
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
    }
}
