package catalog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.theme.FontLoader;
import com.dortevel.master.util.AppUtils;

public class Utility {
    private static Typeface iconFont;

    /**
     * The catalogue's own settings, such as the cart count.
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("catalog", Context.MODE_PRIVATE);
    }

    /**
     * The icon typeface, loaded once.
     */
    public static Typeface getFont(Context context) {
        if (iconFont == null) {
            iconFont = FontLoader.loadFont(context, "icons.ttf");
        }
        return iconFont;
    }

    /**
     * The app's theme colour, as the launch data saved it.
     */
    public static int getThemeColor() {
        return AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor());
    }
}
