package com.dortevel.master.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import catalog.utils.Utility;
import com.dortevel.master.db.AppPreferences;
import com.dortevel.master.global.AppGlobals;

/**
 * Reads every theme value once, in this constructor; an instance made earlier does not see later
 * preference changes.
 */
public class ThemeStyle {

    Context context;
    Typeface regularFont;
    Typeface boldFont;
    Typeface italicFont;
    Typeface font;
    public int headerColor;
    public int titleColor;
    public int bodyColor;
    public int accentColor;

    public int marginTop;
    public int lineSpacing;
    public int marginBottom;

    public ThemeStyle() {
        try {
            context = AppGlobals.getInstance().context;
            AppPreferences preferences = AppGlobals.getInstance().preferences;
            regularFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getHeadingTypeface());
            boldFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getSubheadingTypeface());
            italicFont = FontLoader.loadFont(AppGlobals.getInstance().appContext, preferences.getNormalTypeface());

            font = Utility.getFont(context);

            // A heading colour that fails to parse leaves headerColor at 0 and still lets the
            // remaining fields load.
            try {
                headerColor = Color.parseColor(preferences.getHeadingColor());
            } catch (Exception e) {

            }
            // A parse failure here goes to the outer catch, so this field and every later one keep
            // their default of 0.
            titleColor = Color.parseColor(preferences.getSubheadingColor());
            bodyColor = Color.parseColor(preferences.getDefaultTextColor());
            accentColor = Color.parseColor(preferences.getBackgroundColor());

            marginTop = preferences.getHeadingFontSize();
            lineSpacing = preferences.getSubheadingFontSize();
            marginBottom = preferences.getNormalFontSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null if the constructor failed before font was assigned.
     */
    public Typeface getFont() {
        return font;
    }
}
