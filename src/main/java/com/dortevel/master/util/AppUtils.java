/*
 * Static helpers for connectivity checks, colour parsing and blending, density and screen-size
 * lookups, and a blocking form-encoded HTTP POST. The size helpers read display metrics from
 * AppGlobals' appContext, so that context must be set before they are used.
 */
package com.dortevel.master.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.dortevel.master.global.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false, and so does one that exists but is not connected.
        return info != null && info.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        // Asks the same question as isNetworkAvailable: a connected active network counts as
        // internet, and no request is made to test it.
        return isNetworkAvailable(context);
    }

    /**
     * An unreadable colour gives transparent black.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The colour moved by the fraction toward white (lighten) or toward black.
     */
    public static int adjustColor(int color, float fraction, boolean lighten) {
        // Each channel moves the given fraction of its distance to the target. For example, red
        // 200 lightened by 0.5 gives 200 + 55 × 0.5 = 227.5, rounded to 228. Fraction 0 keeps the
        // colour, 1 gives pure white or black, and alpha is kept.
        int target = lighten ? 255 : 0;
        int red = Math.round(Color.red(color) + (target - Color.red(color)) * fraction);
        int green = Math.round(Color.green(color) + (target - Color.green(color)) * fraction);
        int blue = Math.round(Color.blue(color) + (target - Color.blue(color)) * fraction);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    public static float dpToPx(float dp) {
        // Multiplies by the density factor, so 10 dp on a density-2 screen gives 20 px.
        return dp * AppGlobals.getInstance().appContext.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return AppGlobals.getInstance().appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Posts the parameters form-encoded and returns the body, or "" when there is no answer.
     */
    @SafeVarargs
    public static String post(String url, Pair<String, String>... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Pair<String, String> param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Each name and value is URL-encoded as UTF-8, and a null value is sent empty, so
                // ("q", "a b") and ("x", null) give "q=a+b&x=".
                body.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.second == null ? "" : param.second, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws an IOException here for error statuses, so those also
            // return the empty string.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
