/*
 * Runs the setup screen that picks which app to load, either from an email, customer ID and app
 * name typed into three fields or from a scanned QR code, and hands the resulting app ID to
 * MainActivity. On the typed path, an app ID that AppPreferences already holds for those three
 * values is used directly; otherwise WizardInitTask posts them to the wizard init endpoint and
 * handleServerResponse checks the reply. On the QR path, camera permission is requested if needed,
 * a QrScannerView is shown in a dialog, and an accepted code is posted through AppDetailsTask. On
 * success, either network path stores the app ID and the three values, clears the cart and runs
 * playIntroAnimation, whose end starts MainActivity and finishes this activity.
 */
package com.dortevel.master.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import barcode.scanner.zxing.view.QrScannerView;
import catalog.db.WishlistDBHelper;
import catalog.utils.Utility;

import com.app99.wizard.R;
import com.dortevel.master.db.AppPreferences;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.theme.ThemeStyle;
import com.dortevel.master.util.AppUtils;
import com.dortevel.master.widget.LockableScrollView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetail extends AppCompatActivity implements QrScannerView.QrResultHandler, DialogInterface.OnDismissListener {

    /**
     * Preference key that onCreate checks: any non-null value makes it refill the three fields
     * from stored values. It is set to "yes" once a lookup succeeds.
     */
    private final String prefSetKey = "prefSet";
    /**
     * This key and the two below name both the stored preference values and the extras that
     * openMainActivity puts on its intent.
     */
    private final String appNameKey = "app_name";
    private final String emailKey = "email_id";
    private final String custIdKey = "cust_id";
    /**
     * Format pattern wrapped around the wizard text resource before that text is loaded into
     * contentView as HTML.
     */
    String htmlTemplate = " %s ";
    AppPreferences prefStore;
    private QrScannerView qrScannerView;
    /**
     * Dialog that hosts qrScannerView. startQrScanner creates it, and onDismiss stops the scanner
     * when it closes.
     */
    private Dialog scannerDialog;
    WebView contentView;
    Button startButton;
    Button qrScannerButton;
    Button letsGoButton;
    ImageView logoView;
    ImageView appLogoView;
    EditText emailField;
    EditText custIdField;
    EditText appNameField;
    /**
     * App ID handed to MainActivity. It is set from the preference cache, from the wizard init
     * response, or from a scanned QR code.
     */
    String appId;
    FrameLayout emailFrame;
    FrameLayout custFrame;
    FrameLayout appNameFrame;
    FrameLayout loaderView;
    FrameLayout mainLayout;
    LinearLayout wizardLayout;
    private LockableScrollView scrollView;
    /**
     * App name taken from the wizard init response. It is stored apart from the text the user
     * typed.
     */
    String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_wizard);
        // Removes the shared image left in Downloads before the screen is built.
        deleteShareImage();
        String prefSet;

        // A fresh ThemeStyle is installed globally before the icon fonts below are read from it.
        AppGlobals.getInstance().themeStyle = new ThemeStyle();
        prefStore = new AppPreferences(getApplicationContext());
        // Null here means no earlier lookup stored the field values.
        prefSet = prefStore.getStringValue(prefSetKey);

        TextView starIcon = (TextView) findViewById(R.id.star_icon);
        starIcon.setTypeface(AppGlobals.getInstance().themeStyle.getFont());

        TextView starIcon1 = (TextView) findViewById(R.id.star_icon1);
        starIcon1.setTypeface(AppGlobals.getInstance().themeStyle.getFont());

        TextView starIcon2 = (TextView) findViewById(R.id.star_icon2);
        starIcon2.setTypeface(AppGlobals.getInstance().themeStyle.getFont());

        contentView = (WebView) findViewById(R.id.content);
        qrScannerButton = (Button) findViewById(R.id.btn_qr_scanner);
        letsGoButton = (Button) findViewById(R.id.btn_lets_go);
        startButton = (Button) findViewById(R.id.btn_start);
        appLogoView = (ImageView) findViewById(R.id.app_logo);
        emailFrame = (FrameLayout) findViewById(R.id.frame_email);
        appNameFrame = (FrameLayout) findViewById(R.id.frame_app_name);
        custFrame = (FrameLayout) findViewById(R.id.frame_cust);
        logoView = (ImageView) findViewById(R.id.logo);
        scrollView  = (LockableScrollView) findViewById(com.facebook.R.id.scrollView);
        wizardLayout = (LinearLayout) findViewById(R.id.wizard_layout);
        mainLayout = (FrameLayout) findViewById(R.id.mainLayout);

        emailField = (EditText) findViewById(R.id.edt_email_ID);
        custIdField = (EditText) findViewById(R.id.edt_Cust_ID);
        appNameField = (EditText) findViewById(R.id.edtApp_name);
        loaderView = (FrameLayout) findViewById(R.id.loader);

        // The wishlist table is emptied each time this screen is created; a failure is only
        // logged.
        try {
            WishlistDBHelper.getInstance(this).clearTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After 4000 ms the splash logo is hidden and the wizard form is shown. The Handler is
        // created on the main thread, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                appLogoView.setVisibility(View.GONE);
                wizardLayout.setVisibility(View.VISIBLE);
            }
        }, 4000);

        if (prefSet != null) {
            appNameField.setText(prefStore.getStringValue(appNameKey));
            emailField.setText(prefStore.getStringValue(emailKey));
            custIdField.setText(prefStore.getStringValue(custIdKey));
        }

        // The start button reveals the three input frames and both action buttons.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                int[] location = new int[2];
                logoView.getLocationOnScreen(location);

                emailFrame.setVisibility(View.VISIBLE);
                custFrame.setVisibility(View.VISIBLE);
                appNameFrame.setVisibility(View.VISIBLE);
                scrollView = (LockableScrollView) findViewById(com.facebook.R.id.scrollView);
                letsGoButton.setVisibility(View.VISIBLE);
                qrScannerButton.setVisibility(View.VISIBLE);

                // The 500 ms delay lets the newly visible views be laid out, so scrolling to the
                // bottom reaches them.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
            }
        });

        qrScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Request code 7 must match the case in onRequestPermissionsResult. Without
                // permission, the scanner is started from that callback once the user grants it.
                if (ensureCameraPermission(7)) {
                    startQrScanner();
                }
            }
        });

        letsGoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // All three fields must be non-empty before the email format is checked.
                if (!emailField.getText().toString().isEmpty() && !custIdField.getText()
                                                                                  .toString()
                                                                                  .isEmpty() && !appNameField.getText().toString().isEmpty()) {
                    if (!isValidEmail(emailField.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Email is not valid", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both buttons stay disabled while a lookup runs. Every failure branch of
                        // this path enables them again.
                        letsGoButton.setEnabled(false);
                        qrScannerButton.setEnabled(false);

                        String email = emailField.getText().toString();
                        String custId = custIdField.getText().toString();
                        String appName = appNameField.getText().toString();

                        // Returns an app ID cached for this exact combination of values; null
                        // means the server must be asked.
                        String appId = prefStore.getAppIdKey(email, custId, appName);

                        if (appId == null) {
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_DOWN);
                                    }
                                }, 500);
                                // Scrolling is locked until handleServerResponse enables it again.
                                scrollView.setScrollingEnabled(false);
                                WizardInitTask task = new WizardInitTask();
                                // requestWizardInit reads index 0 as the URL, then 1 as the email,
                                // 2 as the customer ID and 3 as the app name.
                                task.execute(new String[] {
                                        "https://api.example/catalogue/ecommerce_catalog_api/3.0/wizard.php/wizardinit",
                                        email, custId, appName
                                });
                            } else {
                                // With no network, the controls locked above are restored at once.
                                letsGoButton.setEnabled(true);
                                qrScannerButton.setEnabled(true);
                                scrollView.setScrollingEnabled(true);

                                Toast.makeText(getApplicationContext(), getString(R.string.un_network),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            // The local appId shadows the field, so the cached value is copied
                            // into the field that openMainActivity reads.
                            AppDetail.this.appId = appId;
                            playIntroAnimation();
                        }

                        // If no view has focus, getCurrentFocus returns null and the resulting
                        // exception is ignored.
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE
                            );
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS
                            );
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill the empty fields", Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });

        // A transparent background lets the layout behind show through the HTML text.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.loadData(String.format(htmlTemplate, this.getResources().getString(R.string.content_wizard)),
                "text/html", "utf-8"
        );

        // The launch intent goes through the same routing as later intents, so ACTION_TAG extras
        // are handled on first start too.
        onNewIntent(getIntent());
    }

    /**
     * doInBackground runs the POST on a worker thread. onPostExecute runs back on the main thread
     * and passes the body to handleServerResponse.
     */
    public class WizardInitTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestWizardInit((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleWizardInit((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown on the main thread before the request starts. handleWizardInit
            // hides it again.
            loaderView.setVisibility(View.VISIBLE);
        }

        /**
         * Sends the customer ID under the key author_id. It returns the body with '\r' after each
         * line, or "" on any IOException, including an HTTP error status that makes getInputStream
         * throw; handleServerResponse treats "" as a network error.
         */
        protected String requestWizardInit(String... params) {
            HttpURLConnection connection = null;
            URL url;
            String response = "";

            try {
                List<Pair> urlParams = new ArrayList<Pair>(3);
                urlParams.add(new Pair<String, String>("email_id", params[1]));
                urlParams.add(new Pair<String, String>("author_id", params[2]));
                urlParams.add(new Pair<String, String>("app_name", params[3]));

                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // POST with output enabled, so the URL-encoded pairs go in the request body.
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low byte of each char; encodeParams output is plain
                // ASCII, so nothing is lost.
                wr.writeBytes(encodeParams(urlParams));
                wr.flush();
                wr.close();

                //Get Response
                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer result = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                    // The '\r' separators are whitespace to the JSON parser, so joining lines this
                    // way does not affect parsing.
                    result.append('\r');
                }
                rd.close();

                response = result.toString();
                return response;
            } catch (IOException e) {
                return "";
            } finally {
                // The connection is released on success and on failure alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * The loader is hidden only after the response has been handled.
         */
        protected void handleWizardInit(String response) {
            super.onPostExecute(response);
            handleServerResponse(response);
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects JSON with response.result. On "success" it also needs screen_data.app with appName
     * and appId; on anything else response.errorMsg is shown. For example,
     * {"response":{"result":"success"},"screen_data":{"app":{"appName":"X","appId":"abc"}}} stores
     * the values and starts the animation.
     */
    private void handleServerResponse(String response) {
        // An empty body is what requestWizardInit returns after an IOException.
        if (response == null || response.isEmpty()) {
            letsGoButton.setEnabled(true);
            qrScannerButton.setEnabled(true);
            scrollView.setScrollingEnabled(true);

            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject responseObj = jsonObject.getJSONObject("response");
                if (responseObj.getString("result").equalsIgnoreCase("success")) {
                    JSONObject data = jsonObject.getJSONObject("screen_data");

                    if (data != null) {
                        JSONObject app = data.getJSONObject("app");
                        appName = app.getString("appName");
                        appId = app.getString("appId");

                        // getString gives the text "null" for a JSON null, so both that and an
                        // empty ID count as app not found.
                        if (!appId.equalsIgnoreCase("null") && !appId.equalsIgnoreCase("") && !appId.isEmpty()) {
                            // The values stored are the ones the user typed, not the name returned
                            // by the server.
                            prefStore.setStringValue("appId", appId);
                            prefStore.setStringValue(prefSetKey, "yes");
                            prefStore.setStringValue(emailKey, emailField.getText().toString());
                            prefStore.setStringValue(custIdKey, custIdField.getText().toString());
                            prefStore.setStringValue(appNameKey, appNameField.getText().toString());
                            
                            // The cart is emptied and its stored count reset to 0 whenever a new
                            // app ID is accepted.
                            AppGlobals.getInstance().cartStore.clearCart(null);
                            Utility.getAppPreferences(getApplicationContext()).edit().putInt("CART_COUNT", 0).apply();

                            logoView.getHeight();
                            playIntroAnimation();
                        } else {
                            letsGoButton.setEnabled(true);
                            qrScannerButton.setEnabled(true);
                            scrollView.setScrollingEnabled(true);

                            Toast.makeText(getApplicationContext(), "App not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    letsGoButton.setEnabled(true);
                    qrScannerButton.setEnabled(true);
                    scrollView.setScrollingEnabled(true);

                    Toast.makeText(getApplicationContext(), responseObj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                letsGoButton.setEnabled(true);
                qrScannerButton.setEnabled(true);
                scrollView.setScrollingEnabled(true);

                e.printStackTrace();
            }
        }

    }

    /**
     * Slides the form views 1500 px left over 1000 ms. After 1250 ms, once that slide has
     * finished, it moves the logo vertically to the screen centre over 1500 ms. When the logo
     * animation ends, openMainActivity runs.
     */
    private void playIntroAnimation()  {
        float translateYRelative;

        logoView.requestLayout();
        logoView.invalidate();

        // One animation instance is shared by all seven views. fillAfter keeps them off-screen
        // once it finishes.
        TranslateAnimation leftSwipe = new TranslateAnimation(0.0f, -1500, 0.0f, 0.0f);
        leftSwipe.setDuration(1000);
        leftSwipe.setFillAfter(true);

        int[] location = new int[2];
        logoView.getLocationOnScreen(location);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: for a 1920 px screen, a 1840 px mainLayout, a logo at y 300 on screen and
        // pivotY 100, the offset below is -300 - 100 + 960 + 40 = 600 px.
        final int screenHeight = dm.heightPixels;

        // Offset that moves the logo to the vertical centre of the screen
        translateYRelative = 0 - location[1] - logoView.getPivotY() + screenHeight / 2 + (screenHeight - mainLayout.getHeight()) / 2;
        // This is the logo's layout top after the move; with a top of 220 and the offset above, it
        // is 820.
        final int translatedY = logoView.getTop() + (int)(translateYRelative);
        final int logoLeft = logoView.getLeft();

        //Animation for middle swipe
        final TranslateAnimation middleSwipe = new TranslateAnimation(0.0f, 0.0f, 0.0f, translateYRelative);
        middleSwipe.setDuration(1500);
        middleSwipe.setFillEnabled(true);
        middleSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                //Hold in middle
                logoView.layout(logoLeft, translatedY, logoLeft + logoView.getMeasuredWidth(), translatedY + logoView.getMeasuredHeight());
                // The layout call just above places the logo where the animation left it, so it
                // stays centred when the transform ends before MainActivity is started.
                openMainActivity();

                int[] location = new int[2];
                logoView.getLocationOnScreen(location);
            }
        });

        //Slide all views off to the left.
        contentView.startAnimation(leftSwipe);
        emailFrame.startAnimation(leftSwipe);
        custFrame.startAnimation(leftSwipe);
        appNameFrame.startAnimation(leftSwipe);
        startButton.startAnimation(leftSwipe);
        qrScannerButton.startAnimation(leftSwipe);
        letsGoButton.startAnimation(leftSwipe);

        // The 1250 ms delay starts the logo move after the 1000 ms slide has finished.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                logoView.startAnimation(middleSwipe);
            }
        }, 1250);
    }

    /**
     * Sends the app ID, a fixed base URL, the stored field values and the logo height to
     * MainActivity. Both transition animations are suppressed, and finish removes this screen from
     * the back stack.
     */
    private void openMainActivity()  {
        int[] location = new int[2];
        logoView.getLocationOnScreen(location);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("baseUrl", "http://www.builder.example/API/");
        // These come from preferences. Both network paths write them on success; on the cached
        // path they hold whatever was stored last.
        intent.putExtra(emailKey, prefStore.getStringValue(emailKey));
        intent.putExtra(custIdKey, prefStore.getStringValue(custIdKey));
        intent.putExtra(appNameKey, prefStore.getStringValue(appNameKey));

        intent.putExtra("logo_height", logoView.getHeight());

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * Returns true only if the whole text matches Android's email address pattern.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private String encodeParams(List<Pair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Pair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.first.toString(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.second.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Accepts only text made of letters and digits that is exactly 32 or 36 characters long. A
     * 36-character string containing hyphens is rejected because a hyphen is outside the character
     * class.
     */
    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        Pattern p = Pattern.compile("[a-zA-Z0-9]+");
        final Matcher m = p.matcher(rawResult.getText());

        if((m.matches())&&((rawResult.getText().length()==36) || (rawResult.getText().length()==32))) {
            appId = rawResult.getText();
            // Dismissing the dialog triggers onDismiss, which stops the camera before the request
            // starts.
            scannerDialog.dismiss();

            AppDetailsTask task = new AppDetailsTask();
            // requestAppDetails reads index 0 as the URL and index 1 as the app ID.
            task.execute(new String[]{
                    "https://api.example/catalogue/ecommerce_catalog_api/3.0/appDetailsQR.php/appdetails",
                    appId
            });
        }
        else {
            scannerDialog.dismiss();
            Toast.makeText(this, "QR Code Not Supported", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Looks up the details of a scanned app ID. Unlike the typed path, it disables no buttons
     * while it runs.
     */
    public class AppDetailsTask extends AsyncTask {
        /**
         * The task keeps its own copy of the app ID from params[1] and stores it once the lookup
         * succeeds.
         */
        private String appId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAppDetails((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleAppDetails((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderView.setVisibility(View.VISIBLE);
        }

        /**
         * Same POST and read steps as requestWizardInit, with a single app_id pair; it returns ""
         * on an IOException.
         */
        protected String requestAppDetails(String... params) {
            HttpURLConnection connection = null;
            URL url;
            String response = "";

            try {
                List<Pair> urlParams = new ArrayList<Pair>(3);
                urlParams.add(new Pair<String, String>("app_id", params[1]));
                appId = params[1];

                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(encodeParams(urlParams));
                wr.flush();
                wr.close();

                //Get Response
                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer result = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                    result.append('\r');
                }
                rd.close();

                response = result.toString();
                return response;
            } catch (IOException e) {
                return "";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Expects response.result and, on "success", a results object. optString stores "" for any
         * missing email, customer_id or app_name. Any exception, including the parse failure an
         * empty body causes, shows "Network Error".
         */
        protected void handleAppDetails(String response) {
            super.onPostExecute(response);
            loaderView.setVisibility(View.GONE);

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject responseObj = jsonObject.getJSONObject("response");

                if (responseObj.getString("result").equalsIgnoreCase("success")) {
                    JSONObject data = jsonObject.getJSONObject("results");

                    // The outer appId was already set in handleResult, so openMainActivity sends
                    // the same value.
                    prefStore.setStringValue("appId", appId);
                    prefStore.setStringValue(prefSetKey, "yes");
                    prefStore.setStringValue(emailKey, data.optString("email"));
                    prefStore.setStringValue(custIdKey, data.optString("customer_id"));
                    prefStore.setStringValue(appNameKey, data.optString("app_name"));

                    AppGlobals.getInstance().cartStore.clearCart(null);
                    Utility.getAppPreferences(getApplicationContext()).edit().putInt("CART_COUNT", 0).apply();
                    playIntroAnimation();
                } else {
                    Toast.makeText(getApplicationContext(), responseObj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * ACTION_TAG must be a decimal string greater than 0. Its value and ACTION_DATA are then
     * passed to the global screen router. A non-numeric tag throws NumberFormatException, which is
     * only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.hasExtra("ACTION_TAG"))   {
            try {
                String actionTag = intent.getStringExtra("ACTION_TAG");
                int tag = -1;
                if (actionTag != null) {
                    tag = Integer.parseInt(actionTag);
                }

                if (tag > 0) {
                    String data = intent.getStringExtra("ACTION_DATA");
                    AppGlobals.getInstance().screenRouter.route(tag, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it starts the
     * system request and returns false, and the answer arrives in onRequestPermissionsResult with
     * the same code.
     */
    private boolean ensureCameraPermission(int permissionRequestCode)  {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, permissionRequestCode);
            return false;
        } else  {
            return true;
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only code 7, the one the scanner button passes, is handled here.
            case 7 : {
                // An interrupted request delivers no results
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Cannot open, camera permission is denied", Toast.LENGTH_SHORT).show();
                } else {
                    startQrScanner();
                }
            }
        }
    }

    /**
     * Deletes download_share.jpg from the public Downloads folder if it exists. The scan broadcast
     * tells the media index that the file has changed.
     */
    private void deleteShareImage() {
        File shareImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/download_share.jpg");

        if (shareImageFile.exists()) {
            shareImageFile.delete();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(shareImageFile);
            intent.setData(contentUri);
            sendBroadcast(intent);
        }
    }

    /**
     * The scanner view gets the application context and this activity as its result handler. The
     * camera is started before the dialog is shown.
     */
    private void startQrScanner() {
        qrScannerView = new QrScannerView(getApplicationContext());
        qrScannerView.setResultHandler(this);
        qrScannerView.start();

        scannerDialog = new Dialog(this);
        scannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scannerDialog.setContentView(qrScannerView);
        scannerDialog.setOnDismissListener(this);
        scannerDialog.show();
    }

    /**
     * Stops the camera, drops the scanner view and cancels the dialog; this runs after any
     * dismiss, including the ones in handleResult.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        qrScannerView.stop();
        qrScannerView = null;
        scannerDialog.cancel();
    }
}
