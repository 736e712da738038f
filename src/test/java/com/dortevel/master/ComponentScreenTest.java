/*
 * Checks how MainActivity's component list renders the served screen at a fixed 320 by 2000 dp
 * size. shown sums up each laid-out row as the class name of the BaseComponent in its tag, its
 * heading text, and its child count when the row is a ViewGroup. The tests compare that summary,
 * each row's layout parameters and background, and the feed row's children against the served
 * data, and follow a tap to the next screen.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.common.BaseComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A served screen's components through ComponentAdapter (320 x 2000 dp, density 1: all rows laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2000dp-mdpi")
public class ComponentScreenTest {

    /**
     * E.g. a row holding Component_1 with heading "Offers" and three children reads
     * "Component_1:Offers/3".
     */
    static String shown(MainActivity activity) {
        RecyclerView list = (RecyclerView) Shell.shown(activity).getView().findViewById(R.id.component_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView heading = (TextView) row.findViewById(R.id.heading);
            // A row with no heading view must be a ViewGroup whose first child is a TextView,
            // which supplies the text.
            text.append(((BaseComponent) row.getTag()).getClass().getSimpleName()).append(':')
                .append(heading != null ? heading.getText() : ((TextView) ((ViewGroup) row).getChildAt(0)).getText())
                .append(row instanceof ViewGroup ? "/" + ((ViewGroup) row).getChildCount() : "").append(' ');
        }
        // trim drops the space after the last entry.
        return text.toString().trim();
    }

    @Test
    public void screenShowsEachComponentThroughItsClassAndATapOpensItsScreen() throws Exception {
        MainActivity activity = Shell.start().get();
        assertEquals("Component_1:Offers/3 Component_4:Shoes/3 Component_6:Bags/3 Component_9:Sale days/3 "
                + "Component_32:Free delivery/3 Component_42:Demo Store page/8 Component_Unknown:Coming soon/1", shown(activity));

        ((RecyclerView) activity.findViewById(R.id.component_list)).getChildAt(0).performClick();
        // Tapping the first row must switch to screen 301.
        Shell.waitFor(() -> Shell.screenId(activity) == 301);
        // a feed with no posts: the page name only
        assertEquals("Component_3:Ten percent off/3 Component_42:Demo Store page/1", shown(activity));
    }

    @Test
    public void adapterSetsSpansMarginsHeightsAndBackgrounds() throws Exception {
        RecyclerView list = (RecyclerView) Shell.start().get().findViewById(R.id.component_list);
        // Rows 0, 4 and 5 take the full width; the rest share it.
        boolean[] fullSpan = {true, false, false, false, true, true, false};
        for (int i = 0; i < 7; i++) {
            View row = list.getChildAt(i);
            LayoutParams params = (LayoutParams) row.getLayoutParams();
            assertEquals("span of " + i, fullSpan[i], params.isFullSpan());
            // type 32 keeps no margins, the others 3dp split left and right
            assertEquals(i == 4 ? 0 : 3, params.topMargin);
            assertEquals(i == 4 ? 0 : 1, params.leftMargin);
            // types 4 and 6: half the width less the margin, plus 10dp padding + 12
            assertEquals(i == 1 || i == 2 ? 320 / 2 - 3 + 22 : ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        }
        // Only the row at index 3 is checked for its background colour.
        assertEquals(0xFFFFF3E0, ((ColorDrawable) list.getChildAt(3).getBackground()).getColor());
    }

    @Test
    public void feedShowsEachPostsAuthorTimeMessageAndPicture() throws Exception {
        // Index 5 is the feed row, Component_42 in the summary above.
        ViewGroup feed = (ViewGroup) ((RecyclerView) Shell.start().get().findViewById(R.id.component_list)).getChildAt(5);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < feed.getChildCount(); i++) {
            View child = feed.getChildAt(i);
            // Any child that is not a TextView is recorded as "[picture]", and each entry is
            // followed by "|".
            text.append(child instanceof TextView ? ((TextView) child).getText() : "[picture]").append('|');
        }
        assertEquals("Demo Store page|Demo Store|2024-05-01T09:00:00+0000|Summer sale starts today|[picture]|"
                + "Ann Lee|2024-04-28T17:30:00+0000|Great shoes, fast delivery|", text.toString());
    }
}
