/*
 * Runs the SIP future-value and SIP planning screens inside MainActivity under Robolectric and
 * checks the result text and validation messages each calculation produces. open launches
 * MainActivity, asks the screen manager for a screen and polls until that screen's fragment is
 * current, then keeps the fragment's root in the field view. monthly and checkFields fill the four
 * inputs through that view, and calculate clicks the button and reads the result. open must
 * therefore run first in each test. JUnit makes a new instance for each test, so view starts as
 * null every time.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.global.AppGlobals;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SipCalculatorsTest {
    private View view;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Static and run once before the first test, so every test in the class shares one
        // backend.
        Backend.start();
    }

    /** Opens the screen as the app does: MainActivity, then the screen manager. */
    private void open(int screenId, String screenClass) throws Exception {
        Intent intent = new Intent().putExtra("appId", "a1b2c3d4e5f60718293a4b5c6d7e8f90");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppGlobals.getInstance().screenManager.openScreen(screenId, 0, false, 0, 0, false, "", null, true);
        // Polls up to 100 rounds. Each round sleeps 50 ms of real time, which gives other threads
        // time to work, then runs 500 ms of queued main-looper tasks. The loop stops as soon as
        // view is set. If the screen never appears, view stays null and the helpers' findViewById
        // calls throw NullPointerException.
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment fragment = AppGlobals.getInstance().currentFragment;
            // Matching on the simple class name skips any other fragment that is current while the
            // screen is still loading.
            if (fragment != null && fragment.getClass().getSimpleName().equals(screenClass)) {
                view = fragment.getView();
            }
        }
    }

    private String calculate() {
        view.findViewById(R.id.calculate).performClick();
        // Runs the tasks the click posted before the result view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) view.findViewById(R.id.result)).getText().toString();
    }

    /** Types the first field, tenure, rate and initial sum, picks monthly and calculates. */
    private String monthly(int firstField, String... values) {
        // The four inputs in order; only the first one differs between the two screens. values
        // must hold at least four entries, or the loop throws ArrayIndexOutOfBoundsException.
        int[] fields = {firstField, R.id.duration, R.id.rateOfReturn, R.id.intialLumpsump};
        for (int i = 0; i < 4; i++) {
            ((EditText) view.findViewById(fields[i])).setText(values[i]);
        }
        ((Spinner) view.findViewById(R.id.duration_type)).setSelection(1);
        // Lets the spinner's selection reach the screen before the click. checkFields never sets
        // the spinner, and it expects position 0 to count as no tenure type chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return calculate();
    }

    /** Each empty field shows its own error, one at a time, then a missing tenure type its toast. */
    private void checkFields(int firstField, int firstWrapper, String... errors) {
        int[] fields = {firstField, R.id.duration, R.id.rateOfReturn, R.id.intialLumpsump};
        int[] wrappers = {firstWrapper, R.id.durationWrapper, R.id.rateOfReturnWrapper, R.id.intialLumpsumpWrapper};
        // Round i clicks with fields 0 to i-1 filled and field i empty, so only wrapper i may show
        // errors[i], and every other wrapper must show none. The field is then set to 10. For
        // example, round 0 runs with all fields empty and expects only the first field's message.
        // Round 3 runs with three fields filled and expects only the initial-sum message.
        for (int i = 0; i < 4; i++) {
            calculate();
            for (int j = 0; j < 4; j++) {
                CharSequence error = ((TextInputLayout) view.findViewById(wrappers[j])).getError();
                assertEquals(j == i ? errors[i] : null, error == null ? null : error.toString());
            }
            ((EditText) view.findViewById(fields[i])).setText("10");
        }
        // With all four fields filled but no tenure type picked, the result stays empty and a
        // toast asks for the type instead.
        assertEquals("", calculate());
        assertEquals("Please choose tenure type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void futureValueOfMonthlyInvestment() throws Exception {
        // Screen id 500 opens the SipFutureValue fragment.
        open(500, "SipFutureValue");
        // 5000 x 1.01^12 + 1000 x 1.01 x (1.01^12 - 1) / 0.01 = 5634.13 + 12809.33 = 18443.4532
        assertEquals("Future Value is \u20B918,443.46", monthly(R.id.periodicInvestment, "1000", "12", "12", "5000"));
    }

    @Test
    public void futureValueChecksEachField() throws Exception {
        open(500, "SipFutureValue");
        checkFields(R.id.periodicInvestment, R.id.periodicInvestmentWrapper, "Periodic investment must not be empty",
                "Duration must not be empty", "Rate of return must not be empty", "Intiallumpsum must not be empty");
    }

    @Test
    public void futureValueRefusesALoneDecimalPoint() throws Exception {
        open(500, "SipFutureValue");
        // A lone '.' is not a number. The screen reports this in the result view, not as a field
        // error.
        assertEquals("Please enter valid numbers", monthly(R.id.periodicInvestment, ".", "12", "12", "5000"));
    }

    @Test
    public void planningPaymentForGoal() throws Exception {
        // Screen id 501 opens the SipPlanning fragment.
        open(501, "SipPlanning");
        // (100000 - 10000 x 1.01^24) x 0.01 / (1.01 x (1.01^24 - 1)) = 87302.65 / 27.2432 = 3204.5668
        assertEquals("Periodic Investment is \u20B93,204.57", monthly(R.id.financialGoal, "100000", "24", "12", "10000"));
    }

    @Test
    public void planningChecksEachField() throws Exception {
        open(501, "SipPlanning");
        checkFields(R.id.financialGoal, R.id.financialGoalWrapper, "Finacial Goal must not be empty",
                "Tenure must not be empty", "Rate Of Return must not be empty", "Intial investment must not be empty");
    }
}
