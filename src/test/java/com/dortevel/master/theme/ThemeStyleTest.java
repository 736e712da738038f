/*
 * Checks that a ThemeStyle created after settings are saved takes its fonts, colours and sizes
 * from them. It also checks which fields are lost when a colour string cannot be parsed. themeFrom
 * saves the JSON settings and then builds a new ThemeStyle, so each style reads the settings of
 * its own call.
 */
package com.dortevel.master.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;

import com.dortevel.master.global.AppGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The theme comes from the settings the launch data saved. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStyleTest {

    static ThemeStyle themeFrom(String settings) throws Exception {
        AppGlobals.getInstance().preferences.saveLaunchData(new JSONObject(settings), "{}");
        return new ThemeStyle();
    }

    @Test
    public void readsFontsColoursAndSizesFromTheSavedSettings() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, which keeps these settings
        // short.
        ThemeStyle style = themeFrom("{heading_typeface: 'Roboto-Regular.ttf',"
                + " heading_color: '#101010', subheading_color: '#202020', default_text_color: '#303030',"
                + " background_color: '#404040', heading_font_size: 22, subheading_font_size: 17, normal_font_size: 12}");
        assertNotEquals(Typeface.DEFAULT, style.headingFont);
        assertNotNull(style.getFont());
        // "#RRGGBB" colours come back as ARGB with full alpha: "#101010" gives 0xFF101010.
        assertEquals(0xFF101010, style.headingColor);
        assertEquals(0xFF202020, style.subheadingColor);
        assertEquals(0xFF303030, style.defaultTextColor);
        assertEquals(0xFF404040, style.backgroundColor);
        assertEquals(22, style.headingFontSize);
        assertEquals(17, style.subheadingFontSize);
        assertEquals(12, style.normalFontSize);
    }

    @Test
    public void anUnreadableColourStopsOnlyWhatFollowsIt() throws Exception {
        ThemeStyle badHeading = themeFrom("{heading_color: 'none', subheading_color: '#202020', heading_font_size: 22}");
        // An unreadable heading colour leaves only headingColor at 0. The subheading colour and
        // heading size are still read.
        assertEquals(0, badHeading.headingColor);
        assertEquals(0xFF202020, badHeading.subheadingColor);
        assertEquals(22, badHeading.headingFontSize);

        ThemeStyle badTitle = themeFrom("{heading_color: '#101010', subheading_color: 'none', heading_font_size: 22}");
        assertEquals(0xFF101010, badTitle.headingColor);
        // An unreadable subheading colour leaves it at 0, along with the default text colour and
        // the heading size. The heading colour set before it is kept.
        assertEquals(0, badTitle.subheadingColor);
        assertEquals(0, badTitle.defaultTextColor);
        assertEquals(0, badTitle.headingFontSize);
    }
}
