/*
 * Drives the app shell under Robolectric against the local backend, which is started once per
 * class, opening gallery screens and checking their grids and the viewer intent that a tile tap
 * starts. Each test builds MainActivity with an appId extra and then polls with waitUntil, which
 * alternates real sleeps, so background loads can finish, with advancing the main looper's clock,
 * so posted UI work runs. open goes through the app's screen manager and waits until the content
 * frame holds the requested screen and its grid shows the expected tile count. tap clicks a tile's
 * image and returns the intent that click started.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.app99.wizard.R;
import com.dortevel.master.activity.ImageZoomActivity;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.common.BaseScreenFragment;
import com.dortevel.master.fragment.screen.Screen_26;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.widget.FWImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The gallery screens the backend serves, opened in the app shell. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Prefix of the gallery image URLs the backend serves; the tests append a colour and ".png" to
     * build the lists they expect in the viewer intent.
     */
    static final String FILES = "http://backend.example/files/gallery_";
    MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Polls up to 200 rounds, each sleeping 50 ms of real time and advancing the main looper by
     * 200 ms, so it gives up after about 10 s real and 40 s looper time; the final assert turns a
     * timeout into a failure instead of a silent return.
     */
    static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void openApp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("appId", "a1b2c3d4e5f60718293a4b5c6d7e8f90")).setup().get();
        // Waits until a first fragment is in the content frame, so each test starts from a shown
        // screen.
        waitUntil(() -> shown() != null);
    }

    /**
     * Null until a fragment has been committed to the content frame.
     */
    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the screen through the screen manager and returns its grid once it shows `tiles` tiles. */
    RecyclerView open(int screenId, int tiles) throws Exception {
        AppGlobals.getInstance().screenManager.openScreen(screenId, 0, false, 0, 0, false, "", null, true);
        // The screen id is checked as well as the view, because just after openScreen the previous
        // screen's fragment can still be in the frame; the grid lookup also needs the view to
        // exist.
        waitUntil(() -> shown() instanceof BaseScreenFragment && ((BaseScreenFragment) shown()).screenId == screenId
                && shown().getView() != null && shown().getView().findViewById(R.id.gallery_1) != null);
        RecyclerView grid = (RecyclerView) shown().getView().findViewById(R.id.gallery_1);
        // The child count is the number of tile views laid out, and it reaches tiles once the
        // screen's items have loaded.
        waitUntil(() -> grid.getChildCount() == tiles);
        return grid;
    }

    /** Taps a tile's image and returns the intent it started. */
    Intent tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives only laid-out tiles, so the position must be on
        // screen or this line throws.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumb_image).performClick();
        // Takes the recorded intent off the queue; null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachKindShowsItsImagesAndATapOpensTheViewer() throws Exception {
        RecyclerView grid = null;
        // Width-to-height ratio per screen, in loop order: s = 1 opens screen 401, expects
        // Screen_27, and for a 280 px wide image expects round(280 / 1.4) = 200 px height.
        float[] ratios = {1f, 1.4f, 2f};
        for (int s = 0; s < 3; s++) {
            grid = open(400 + s, 3);
            assertEquals("Screen_" + (26 + s), shown().getClass().getSimpleName());
            // The first tile shows its image in the screen's ratio (Screen_28's first spans both columns).
            FWImageView image = (FWImageView) grid.getChildAt(0).findViewById(R.id.thumb_image);
            assertNotNull(image.getController());
            // The delta of 1 allows for rounding between the expected and the laid-out height.
            assertEquals(Math.round(image.getWidth() / ratios[s]), image.getHeight(), 1);
        }
        // The tap starts a shared-element transition that holds this activity's layout until it returns.
        Intent zoom = tap(grid, 2);
        // grid is the last one opened, Screen_28's, so the intent carries that screen's position
        // and URL order.
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getIntExtra("POSITION", -1));
        assertEquals(Arrays.asList(FILES + "green.png", FILES + "blue.png", FILES + "red.png"),
                zoom.getStringArrayListExtra("ARRAYLIST_IMAGES"));
    }

    @Test
    public void onResumeASyncAppendsWhatTheBackendGainedInTheSameScreen() throws Exception {
        // Sync Demo's settings ask for a sync; its home gallery gains a tile on the backend after the first answer.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("appId", "e5e5e5e5f6f6f6f6a7a7a7a7b8b8b8b8")).setup();
        // main is replaced so that shown() and tap work on this activity rather than the one
        // openApp built.
        main = app.get();
        waitUntil(() -> shown() instanceof Screen_26 && shown().getView() != null);
        Fragment gallery = shown();
        RecyclerView grid = (RecyclerView) gallery.getView().findViewById(R.id.gallery_1);
        // Two tiles come from the backend's first answer.
        waitUntil(() -> grid.getChildCount() == 2);
        assertFalse(AppGlobals.getInstance().preferences.isFirebaseChatEnabled());

        // Pausing and resuming is what triggers the sync; the wait then expects the third tile in
        // the same grid.
        app.pause().resume();
        waitUntil(() -> grid.getChildCount() == 3);
        // assertSame proves the tile was added to the existing fragment rather than a new screen
        // being opened.
        assertSame(gallery, shown());
        // the viewer gets the URLs in step with the tiles
        Intent zoom = tap(grid, 2);
        assertEquals(2, zoom.getIntExtra("POSITION", -1));
        // The gained tile is appended at the end, so position 2 is blue and the earlier red and
        // green keep their places.
        assertEquals(Arrays.asList(FILES + "red.png", FILES + "green.png", FILES + "blue.png"),
                zoom.getStringArrayListExtra("ARRAYLIST_IMAGES"));
    }
}
