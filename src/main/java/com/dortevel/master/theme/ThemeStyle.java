/*
 * Builds a one-time snapshot of text styling from the stored preferences: three typefaces loaded
 * through FontLoader, a separate font from Utility, four parsed colours and three font sizes.
 * Everything is read in the constructor, so later preference changes need a new instance. A
 * failure in any step other than the heading colour skips all later fields, leaving them null or
 * 0.
 */
package com.dortevel.master.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import catalog.utils.Utility;
import com.dortevel.master.db.AppPreferences;
import com.dortevel.master.global.AppGlobals;

public class ThemeStyle {

    Context context;
    Typeface headingFont;
    Typeface subheadingFont;
    Typeface normalFont;
    Typeface font;
    public int headingColor;
    public int subheadingColor;
    public int defaultTextColor;
    public int backgroundColor;

    public int headingFontSize;
    public int subheadingFontSize;
    public int normalFontSize;

    public ThemeStyle() {
        try {
            context = AppGlobals.getInstance().context;
            AppPreferences preferences = AppGlobals.getInstance().preferences;
            headingFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getHeadingTypeface());
            subheadingFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getSubheadingTypeface());
            normalFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getNormalTypeface());

            font = Utility.getFont(context);

            // A heading colour that fails to parse leaves headingColor at 0 and still lets the
            // remaining fields load.
            try {
                headingColor = Color.parseColor(preferences.getHeadingColor());
            } catch (Exception e) {

            }
            // A colour string that fails to parse here goes to the outer catch, so this colour and
            // every later colour and size stays 0.
            subheadingColor = Color.parseColor(preferences.getSubheadingColor());
            defaultTextColor = Color.parseColor(preferences.getDefaultTextColor());
            backgroundColor = Color.parseColor(preferences.getBackgroundColor());

            headingFontSize = preferences.getHeadingFontSize();
            subheadingFontSize = preferences.getSubheadingFontSize();
            normalFontSize = preferences.getNormalFontSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Utility font, not one of the three preference typefaces, and is null if
     * construction failed before it was set.
     */
    public Typeface getFont() {
        return font;
    }
}
