package com.dortevel.master.theme;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the typefaces the settings name from the app's fonts folder.
 */
public class FontLoader {
    public static Typeface loadFont(Context context, String name) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }
}
