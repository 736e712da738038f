/*
 * Walks one launch from the sign-in form to the first screen and prints each step instead of
 * asserting. It returns early after printing the toast or the error layout when a step fails. The
 * first wait ends when AppDetail either starts an activity or shows a toast. The intent it started
 * is then built into MainActivity, as the system would do. The second wait ends when loading is
 * hidden and the component list exists, or when the error layout shows.
 */
package com.dortevel.master;

import static com.dortevel.master.SignInTest.idle;
import static com.dortevel.master.SignInTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.AppDetail;
import com.dortevel.master.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does (FrameworkApplication, then the launcher AppDetail) against the
 * backend stand-in, signs in with -Demail, -DcustomerId and -DappName and prints what each screen
 * shows. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        AppDetail wizard = Robolectric.buildActivity(AppDetail.class).setup().get();
        idle(5000);
        System.out.println("AppDetail: the sign-in form");
        wizard.findViewById(R.id.btn_start).performClick();
        type(wizard, R.id.edt_email_ID, "email");
        type(wizard, R.id.edt_Cust_ID, "customerId");
        type(wizard, R.id.edtApp_name, "appName");
        System.out.println("  presses Let's go");
        wizard.findViewById(R.id.btn_lets_go).performClick();
        Intent[] next = new Intent[1];
        // next is a one-element array so the lambda can keep the intent. getNextStartedActivity
        // removes the intent from Robolectric's queue, so it could not be read again afterwards.
        // && binds tighter than ||, so this reads as (intent found) || (toast shown), and it gives
        // wizard when either holds and null otherwise.
        waitFor(() -> (next[0] = shadowOf(wizard).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0 ? wizard : null);
        if (next[0] == null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("MainActivity for app " + next[0].getStringExtra("appId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        View loading = main.findViewById(R.id.loading);
        // Parsed as (loading gone && list present) || error layout visible.
        waitFor(() -> loading.getVisibility() == View.GONE && main.findViewById(R.id.component_list) != null
                || main.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE ? main : null);
        idle(1000);
        if (main.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE) {
            System.out.println("  error layout: the app could not be loaded");
            return;
        }
        System.out.println("  screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = main.findViewById(R.id.component_list);
        // getChildCount counts only the rows the RecyclerView has laid out, which is why the class
        // asks for a 2000dp-tall screen. Each row must carry a tag, or getClass throws
        // NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            TextView heading = view.findViewById(R.id.heading);
            System.out.println("  component " + view.getTag().getClass().getSimpleName() + ": "
                    + (heading == null ? "" : heading.getText()));
        }
        RecyclerView drawer = main.findViewById(R.id.navigationList);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Assumes every drawer row is itself a TextView.
            System.out.println("  drawer item: " + ((TextView) drawer.getChildAt(i)).getText());
        }
    }

    static void type(AppDetail wizard, int field, String property) {
        // A property that is not set types an empty string, so the form gets an empty field
        // instead of a failure here.
        String text = System.getProperty(property, "");
        ((EditText) wizard.findViewById(field)).setText(text);
        System.out.println("  types " + property + ": " + text);
    }
}
