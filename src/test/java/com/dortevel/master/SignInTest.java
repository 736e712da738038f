/*
 * Drives AppDetail, the launcher's sign-in form, against the local backend: valid and invalid
 * input, failing networks, offline, and sign-in by scanning a QR code. Before each test, openForm
 * runs the activity, lets 5 s of main-looper time pass and taps start to reach the form. waitFor
 * polls a supplier until it gives a non-null value and returns it, or null after its rounds run
 * out; HomeScreenTest reuses it. scan feeds a single synthetic camera preview frame holding a QR
 * code to the scanner view in the latest dialog.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.app99.wizard.R;
import com.dortevel.master.activity.AppDetail;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.db.AppPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import barcode.scanner.zxing.view.QrScannerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the launcher, by the form and by QR code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The app id the backend returns for the Demo Store account; HomeScreenTest opens MainActivity
     * with it.
     */
    static final String APP_ID = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    AppDetail activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void openForm() {
        activity = Robolectric.buildActivity(AppDetail.class).setup().get();
        // Runs 5 s of delayed main-thread work before the start button is tapped.
        idle(5000);
        activity.findViewById(R.id.btn_start).performClick();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T> T waitFor(Supplier<T> result) throws InterruptedException {
        T value = null;
        // Up to 100 rounds of 50 ms real sleep and 500 ms looper time; a null result after that
        // means the awaited value never came.
        for (int i = 0; i < 100 && value == null; i++) {
            Thread.sleep(50);
            idle(500);
            value = result.get();
        }
        return value;
    }

    void signIn(String email, String customerId, String appName) {
        ((EditText) activity.findViewById(R.id.edt_email_ID)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_Cust_ID)).setText(customerId);
        ((EditText) activity.findViewById(R.id.edtApp_name)).setText(appName);
        // Only fills and taps; any network answer arrives later and needs waitFor.
        activity.findViewById(R.id.btn_lets_go).performClick();
    }

    Intent nextActivity() throws InterruptedException {
        // Null until an activity has been started, so waitFor keeps polling until one has.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void knownAccountOpensMainActivityAndIsSaved() throws Exception {
        signIn("owner@demo.example", "1001", "Demo Store");
        Intent next = nextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(APP_ID, next.getStringExtra("appId"));
        AppPreferences preferences = new AppPreferences(activity);
        assertEquals("owner@demo.example", preferences.getStringValue("email_id"));
        assertEquals("1001", preferences.getStringValue("cust_id"));
        assertEquals("Demo Store", preferences.getStringValue("app_name"));
    }

    @Test
    public void formErrorsStayOnTheForm() throws Exception {
        // An empty customer id and a malformed email are rejected at once, without a request.
        signIn("owner@demo.example", "", "Demo Store");
        assertEquals("Please fill the empty fields", ShadowToast.getTextOfLatestToast());
        signIn("owner-at-demo", "1001", "Demo Store");
        assertEquals("Email is not valid", ShadowToast.getTextOfLatestToast());
        // Cleared so the wait below cannot return the earlier "Email is not valid" toast
        // immediately.
        ShadowToast.reset();
        signIn("owner@demo.example", "1001", "Other Store");
        assertEquals("No app matches this email, customer id and app name",
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        // The rejected account starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noAnswerShowsNetworkError() throws Exception {
        // Points the HTTPS proxy at port 1 so the request cannot connect; the button must be
        // enabled again afterwards.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            signIn("owner@demo.example", "1001", "Demo Store");
            assertEquals("Network Error", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertEquals(true, activity.findViewById(R.id.btn_lets_go).isEnabled());
    }

    @Test
    public void accountIsNotSentOverPlainHttp() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // With plain HTTP blocked, sign-in still succeeds, so the account request goes over HTTPS.
        System.setProperty("http.proxyPort", "1");
        try {
            signIn("owner@demo.example", "1001", "Demo Store");
            assertEquals(APP_ID, nextActivity().getStringExtra("appId"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void offlineShowsItsText() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the toast comes at once, without a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        signIn("owner@demo.example", "1001", "Demo Store");
        assertEquals(activity.getString(R.string.un_network), ShadowToast.getTextOfLatestToast());
    }

    /** Shows a QR code of the text to the scanner's camera as one preview frame. */
    void scan(String text) throws Exception {
        // Granted so that tapping the scanner button opens the scanner dialog instead of
        // requesting the permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.btn_qr_scanner).performClick();
        QrScannerView scanner = (QrScannerView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The scanner's camera is a private field, read by reflection.
        Field field = QrScannerView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Parameters parameters = camera.getParameters();
        // 300 by 300 matches the code and frame size built below.
        parameters.setPreviewSize(300, 300);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // A YUV 4:2:0 frame is width × height luminance bytes plus half as many chroma bytes: 300
        // × 300 × 3 / 2 = 135000. Only the luminance plane is filled, dark modules as 0 and light
        // as 255.
        byte[] frame = new byte[300 * 300 * 3 / 2];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame[y * 300 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the scanner's preview callback as one camera frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void qrCodeOfAnAppIdOpensThatApp() throws Exception {
        scan(APP_ID);
        Intent next = nextActivity();
        assertEquals(APP_ID, next.getStringExtra("appId"));
        // The QR path saves the app name just as the form does.
        assertEquals("Demo Store", new AppPreferences(activity).getStringValue("app_name"));
    }

    @Test
    public void qrCodeOfOtherTextIsNotSupported() throws Exception {
        scan("https://example.org/menu");
        assertEquals("QR Code Not Supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraShowsItsToast() {
        activity.findViewById(R.id.btn_qr_scanner).performClick();
        // Request code 7 with a denial gives the camera toast.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot open, camera permission is denied", ShadowToast.getTextOfLatestToast());
    }
}
