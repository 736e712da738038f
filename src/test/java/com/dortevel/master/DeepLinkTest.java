package com.dortevel.master;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.AppDetail;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.global.AppGlobals;

import catalog.ui.fragment.ProductDetailScreenWithRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J4: links and push actions sent to the running app. */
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
        Backend.start();
        Intent intent = link("301").setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("appId", "c3c3c3c3d4d4d4d4e5e5e5e5f6f6f6f6");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shell.waitFor(() -> AppGlobals.getInstance().preferences.isLaunchData() && Shell.screenId(activity) == 301
                && AppGlobals.getInstance().loadingLayout.getVisibility() == View.GONE);
        Shell.waitFor(() -> true);
        assertEquals(301, Shell.screenId(activity));
    }

    @Test
    public void retailLinkListsThatCategorysProducts() throws Exception {
        ActivityController<MainActivity> app = Shell.start();
        app.newIntent(link("RETAIL%7C7"));
        RecyclerView[] list = new RecyclerView[1];
        Shell.waitFor(() -> Shell.shown(app.get()) instanceof ProductDetailScreenWithRecyclerView
                && (list[0] = (RecyclerView) Shell.shown(app.get()).getView()).getChildCount() == 3);
        assertEquals("Leather boot", ((TextView) list[0].getChildAt(1).findViewById(R.id.name)).getText());
        assertEquals("129.00", ((TextView) list[0].getChildAt(1).findViewById(R.id.price)).getText());

        // a category the backend does not know: its error, no rows
        app.newIntent(link("RETAIL%7C9"));
        Shell.waitFor(() -> "Unknown category".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) Shell.shown(app.get()).getView()).getChildCount());
    }

    @Test
    public void actionTagsReachTheRouterFromBothActivities() throws Exception {
        ActivityController<MainActivity> app = Shell.start();
        app.newIntent(new Intent().putExtra("ACTION_TAG", "1").putExtra("ACTION_DATA", "301"));
        Shell.waitFor(() -> Shell.screenId(app.get()) == 301);

        // a tag that is not a number is ignored: no request starts
        app.newIntent(new Intent().putExtra("ACTION_TAG", "open").putExtra("ACTION_DATA", "300"));
        assertEquals(View.GONE, AppGlobals.getInstance().loadingLayout.getVisibility());

        Intent push = new Intent(app.get(), AppDetail.class).putExtra("ACTION_TAG", "1").putExtra("ACTION_DATA", "300");
        Robolectric.buildActivity(AppDetail.class, push).setup();
        Shell.waitFor(() -> Shell.screenId(app.get()) == 300);
    }
}
