package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Browser;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.AppDetail;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.global.AppGlobals;

import catalog.ui.fragment.ProductDetailScreenWithRecyclerView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Links and push actions sent to the running app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    static Intent link(String last) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.builder.example/app/" + last));
    }

    @Test
    public void viewLinkOpensItsScreen() throws Exception {
        ActivityController<MainActivity> app = Shell.start();
        Intent link = link("301");
        // the manifest hands the link to MainActivity
        assertEquals(MainActivity.class.getName(),
                app.get().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        app.newIntent(link);
        Shell.waitFor(() -> Shell.screenId(app.get()) == 301);
    }

    @Test
    public void linkThatStartsTheAppStaysOnItsScreen() throws Exception {
        MainActivity activity = Shell.open(link("301")).get();
        Shell.waitFor(() -> AppGlobals.getInstance().preferences.isLaunchData() && Shell.screenId(activity) == 301
                && AppGlobals.getInstance().loadingLayout.getVisibility() == View.GONE);
        // Requests run one after another: once one queued now has run, a home screen asked for is shown.
        FutureTask<Object> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(301, Shell.screenId(activity));
    }

    @Test
    public void retailLinkListsThatCategorysProducts() throws Exception {
        // the link starts the app: the list shows, the loading layout goes
        ActivityController<MainActivity> app = Shell.open(link("RETAIL%7C7"));
        RecyclerView[] list = new RecyclerView[1];
        Shell.waitFor(() -> Shell.shown(app.get()) instanceof ProductDetailScreenWithRecyclerView
                && (list[0] = (RecyclerView) Shell.shown(app.get()).getView()).getChildCount() == 3
                && AppGlobals.getInstance().loadingLayout.getVisibility() == View.GONE);
        assertEquals("Leather boot", ((TextView) list[0].getChildAt(1).findViewById(R.id.name)).getText());
        assertEquals("129.00", ((TextView) list[0].getChildAt(1).findViewById(R.id.price)).getText());

        // a category the backend does not know: its error, no rows
        app.newIntent(link("RETAIL%7C9"));
        Shell.waitFor(() -> "Unknown category".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) Shell.shown(app.get()).getView()).getChildCount());
    }

    @Test
    public void linkWithoutAScreenIdIsIgnored() throws Exception {
        // it starts the app on its home screen; sent to the running app, it leaves the screen on show
        ActivityController<MainActivity> app = Shell.open(link("about"));
        Shell.waitFor(() -> Shell.screenId(app.get()) == 300);
        app.newIntent(link("offers"));
        app.newIntent(link(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, Shell.screenId(app.get()));
    }

    @Test
    public void browserLinkKeepsTheSignedInApp() throws Exception {
        Shell.start();
        // a browser adds its own extra; the new MainActivity reads the saved account, it does not clear it
        Intent link = link("301").putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Shell.waitFor(() -> Shell.screenId(activity) == 301);
        assertEquals("components@demo.example", AppGlobals.getInstance().preferences.getStringValue("email_id"));
    }

    static Intent push(String tag, String data) {
        return new Intent().putExtra("ACTION_TAG", tag).putExtra("ACTION_DATA", data);
    }

    @Test
    public void actionTagsReachTheRouterFromBothActivities() throws Exception {
        // a push to the launcher that starts the app: its screen opens once MainActivity is up
        Robolectric.buildActivity(AppDetail.class, push("1", "301")).setup();
        ActivityController<MainActivity> app = Shell.open(new Intent());
        Shell.waitFor(() -> Shell.screenId(app.get()) == 301);

        app.newIntent(push("1", "300"));
        Shell.waitFor(() -> Shell.screenId(app.get()) == 300);

        // a tag that is not a number is ignored: no request starts
        app.newIntent(push("open", "301"));
        assertEquals(View.GONE, AppGlobals.getInstance().loadingLayout.getVisibility());

        Robolectric.buildActivity(AppDetail.class, push("1", "301")).setup();
        Shell.waitFor(() -> Shell.screenId(app.get()) == 301);
    }
}
