/*
 * Starts ImageZoomActivity with the extras a gallery tap puts, position 2 of three backend URLs,
 * and exercises paging, download, the share chooser and close, plus the toasts shown on a denied
 * permission and with no network. Downloads are compared byte for byte with the stub files the
 * backend serves. Sharing needs a resolvable ACTION_SEND target and a media-store row for the
 * saved file, so the test registers a fake mail activity and the ScannedMedia provider under
 * MediaStore's authority before tapping share. waitUntil and FILES come from GalleryTest.
 */
package com.dortevel.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dortevel.master.GalleryTest.FILES;
import static com.dortevel.master.GalleryTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.ImageZoomActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The image viewer, started with the extras a gallery tap puts. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * Built fresh before each test by openViewer.
     */
    ImageZoomActivity viewer;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void openViewer() {
        // Position 2 of red, green, blue, so the viewer opens on blue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class)
                .putExtra("POSITION", 2)
                .putStringArrayListExtra("ARRAYLIST_IMAGES", new ArrayList<>(Arrays.asList(
                        FILES + "red.png", FILES + "green.png", FILES + "blue.png")));
        viewer = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().get();
    }

    /** The media store once the scanner has indexed the viewer's file (the host's refuses a `_data` insert). */
    public static class ScannedMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with a single _ID column; args[0] is taken as a file path, and the
         * cursor has one row, id 7, only when that file exists, otherwise it is empty.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            if (new File(args[0]).exists()) {
                // This id becomes the last path segment of the shared URI checked in the share
                // step.
                cursor.addRow(new Object[]{7});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Nothing is stored; inserts return null.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Reads the stub file the backend serves for that colour, relative to the working directory.
     */
    static byte[] served(String colour) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/backend/files/gallery_" + colour + ".png"));
    }

    @Test
    public void swipeDownloadShareAndClose() throws Exception {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // Page 1 is green; idle lets the page change settle before downloading.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Granted up front so download saves directly instead of requesting the permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        viewer.findViewById(R.id.download).performClick();
        waitUntil(() -> "saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Matches download_<digits>.jpg only, so the download_share.jpg written later by share is
        // not counted; exactly one match means one save.
        File[] saved = downloads.listFiles((dir, name) -> name.matches("download_\\d+\\.jpg"));
        assertEquals(1, saved.length);
        // The saved bytes are green's, the current page's image, not the blue one at the starting
        // position.
        assertArrayEquals(served("green"), Files.readAllBytes(saved[0].toPath()));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        // Registers one activity for image ACTION_SEND so the chooser lists a single target
        // labelled Mail.
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), mail);
        Robolectric.setupContentProvider(ScannedMedia.class, MediaStore.AUTHORITY);
        viewer.findViewById(R.id.share).performClick();
        // Share shows its targets in an AlertDialog list.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, targets.getAdapter().getCount());
        assertEquals("Mail", ((TextView) targets.getAdapter().getView(0, null, targets).findViewById(R.id.tv_name)).getText().toString());
        // Clicking row 0 starts the send to the chosen component.
        targets.performItemClick(null, 0, 0);
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        // The stream is the media-store URI built from ScannedMedia's id 7, which it returns only
        // because the share step wrote download_share.jpg.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(served("green"), Files.readAllBytes(new File(downloads, "download_share.jpg").toPath()));

        viewer.findViewById(R.id.close_button).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void refusalsShowTheirToasts() throws Exception {
        // A denied storage permission.
        viewer.findViewById(R.id.download).performClick();
        // Without the permission, download asks for it with request code 2; the test then delivers
        // a denial by hand.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot download as permission is denied", ShadowToast.getTextOfLatestToast());

        // No network.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null active network means offline; with storage already granted, the toast shown is
        // the no-internet text.
        shadowOf((ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        viewer.findViewById(R.id.share).performClick();
        assertEquals(viewer.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
    }
}
