package catalog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.dortevel.master.theme.FontLoader;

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
}
