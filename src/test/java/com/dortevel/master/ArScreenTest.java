/*
 * Robolectric tests for the AR screen flow. They start MainActivity, open AR screens by id through
 * the screen manager against the backend that Backend.start runs once, and check several results.
 * These are which recognizer activity starts, which licence key and target id are saved, which
 * files land on external storage, and that failures end in the on_fail toast with the dialog
 * closed. One helper drives the app by polling the main looper with real sleeps, and the other
 * queues background tasks and runs them one at a time. Two further tests cover AssetMesh loading
 * from packaged assets and VisibilityHandler.
 */
package com.dortevel.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.fragment.screen.Screen_29;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.vuforia.VuforiaApplication.utils.AssetMesh;
import com.dortevel.master.vuforia.VuforiaApplication.utils.VisibilityHandler;
import com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets.ImageTargets;
import com.dortevel.master.vuforia.VuforiaSamples.app.TextRecognition.TextReco;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Opens the AR screen as the app does and returns the activity it starts, or null after a toast. */
    private Intent openAr(int screenId, boolean online) throws Exception {
        // Camera and storage are granted up front, so the flow never stops at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so the loop and the caller see only toasts from this run.
        ShadowToast.reset();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("appId", "a1b2c3d4e5f60718293a4b5c6d7e8f90")).setup().get();
        if (!online) {
            // A null active network makes AppUtils.isNetworkAvailable return false, which is how
            // the app sees being offline.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        AppGlobals.getInstance().screenManager.openScreen(screenId, 0, false, 0, 0, false, "", null, true);
        Intent next = null;
        // Runs up to 100 rounds, each sleeping 50 ms of real time for worker threads and then
        // running 500 ms of main-looper time. It stops at the first started activity or toast, so
        // it gives up after about 5 seconds of real time.
        for (int i = 0; i < 100 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(main).getNextStartedActivity();
        }
        // Null when a toast came first or nothing started in time.
        return next;
    }

    /**
     * Opens the AR screen with the app's background tasks run one at a time (offline from the AR
     * screen on, if asked); returns how many recognizers opened, each only when no task was left.
     */
    private int openArStepwise(int screenId, boolean dropNetwork) throws Exception {
        ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        // Background tasks are queued instead of run, so the loop below decides when each one runs
        // and in what order.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("appId", "a1b2c3d4e5f60718293a4b5c6d7e8f90")).setup().get();
        AppGlobals.getInstance().screenManager.openScreen(screenId, 0, false, 0, 0, false, "", null, true);
        int recognizers = 0;
        for (shadowOf(Looper.getMainLooper()).idle(); !tasks.isEmpty(); shadowOf(Looper.getMainLooper()).idle()) {
            // Checked before each task, so once the current fragment is Screen_29 the network goes
            // off before the next task runs, and it stays off.
            if (dropNetwork && AppGlobals.getInstance().currentFragment instanceof Screen_29) {
                shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            tasks.poll().run();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                // Each started activity must come when no task is left, so the recognizer opens
                // only after every download; the message names the class.
                assertTrue(next.getComponent().getClassName(), tasks.isEmpty());
                recognizers++;
            }
        }
        return recognizers;
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** The screen the AR screen opened, started as Android does, refuses the licence: on_fail, and it closes. */
    private static void opensAndRefuses(Intent next, Class<? extends Activity> screen, String targetId) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("not-a-real-licence-key", AppGlobals.getInstance().preferences.getVuforiaLicenseKey());
        assertEquals(targetId, AppGlobals.getInstance().preferences.getImageTargetId());
        ShadowToast.reset();
        // setup runs onCreate, which shows on_fail and calls finish, so the activity reports that
        // it is finishing.
        assertTrue(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
        assertEquals(onFail(), ShadowToast.getTextOfLatestToast());
    }

    private static String onFail() {
        return RuntimeEnvironment.getApplication().getString(com.app99.wizard.R.string.on_fail);
    }

    @Test
    public void textTargetDownloadsFilesAndTextRecoRefusesTheLicence() throws Exception {
        // Screen 600 saves target id "0" and starts TextReco.
        opensAndRefuses(openAr(600, true), TextReco.class, "0");
        // Each pair is a backend file and the name it is saved under on external storage; the
        // contents must match byte for byte.
        for (String[] f : new String[][]{{"ar_targets.xml", "FitImage.xml"}, {"ar_targets.dat", "FitImage.dat"}, {"ar_target.jpg", "lion.jpg"}}) {
            assertArrayEquals(bytes(new File("stubs/backend/files", f[0])), bytes(new File(Environment.getExternalStorageDirectory(), f[1])));
        }
    }

    @Test
    public void imageTargetsRefusesTheLicenceAndFailures() throws Exception {
        opensAndRefuses(openAr(601, true), ImageTargets.class, "2");
        // The returned intent is ignored; only the toast counts.
        openAr(602, true);
        assertEquals(onFail(), ShadowToast.getTextOfLatestToast());
        // Opened offline from the start, screen 600 also ends in on_fail.
        openAr(600, false);
        assertEquals(onFail(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognizerOpensOnceAfterEveryDownload() throws Exception {
        // Each screen must start exactly one recognizer.
        assertEquals(1, openArStepwise(600, false));
        assertEquals(1, openArStepwise(601, false));
    }

    @Test
    public void failedDownloadsOrDataCloseTheDialogWithOnFail() throws Exception {
        // Data without a type, an XML file the backend lacks, offline during the downloads (last,
        // since the network stays off).
        int[][] cases = {{603, 0}, {604, 0}, {601, 1}};
        for (int[] c : cases) {
            // No recognizer may start in any failing case; the second value says whether to drop
            // the network.
            assertEquals(0, openArStepwise(c[0], c[1] == 1));
            assertEquals(onFail(), ShadowToast.getTextOfLatestToast());
            // The last dialog shown must be closed again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void meshLoadsIntoBuffers() throws Exception {
        File apk = File.createTempFile("mesh", ".apk");
        // The test assets are zipped under assets/ into a temporary .apk, so
        // AssetManager.addAssetPath can serve them as app assets.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (File f : new File("src/test/assets").listFiles()) {
                zip.putNextEntry(new ZipEntry("assets/" + f.getName()));
                zip.write(bytes(f));
            }
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        AssetMesh mesh = new AssetMesh();
        mesh.loadFromAsset(assets, "mesh.txt");
        assertEquals(36, mesh.getVertexBuffer().capacity());
        assertEquals(36, mesh.getBuffer(AssetMesh.BUFFER_TYPE.BUFFER_TYPE_NORMALS).capacity());
        assertEquals(24, mesh.getTexCoordBuffer().capacity());
        assertEquals(3, mesh.getVertexCount());
        // broken.txt must make loading throw NumberFormatException; reaching fail means it did
        // not.
        try {
            mesh.loadFromAsset(assets, "broken.txt");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void visibilityHandlerShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VisibilityHandler handler = new VisibilityHandler(activity);
        handler.view = new View(activity);
        // Message 0 hides the view and 1 shows it, each taking effect once the main looper idles.
        handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, handler.view.getVisibility());
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, handler.view.getVisibility());
    }
}
