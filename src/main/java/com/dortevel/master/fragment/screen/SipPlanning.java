/*
 * Builds a screen that works out the periodic investment needed to reach a financial goal, given
 * an initial lump sum, a tenure and an annual rate of return. onCreateView inflates the layout and
 * tints each field and the spinner with the toolbar colour stored in preferences. It gives each
 * text field a watcher that clears its error on edit and lets the spinner set the payments per
 * year. The calculate handler validates the fields, parses them, converts the rate to a per-period
 * fraction, hides the keyboard, calls FinancialCalculator.requiredPayment and shows the formatted
 * payment. One outer try turns any failure along that path into an error message.
 */
package com.dortevel.master.fragment.screen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import catalog.widget.CommonMergeFragment;
import catalog.widget.NoDefaultSpinner;

import com.app99.wizard.R;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;
import com.dortevel.master.util.FinancialCalculator;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SipPlanning extends CommonMergeFragment {
    /**
     * The spinner's position is the only thing that sets paymentsPerYear. The view found here is
     * cast to NoDefaultSpinner and held through this Spinner-typed field.
     */
    Spinner duration_type;
    EditText duration, financialGoal, rateOfReturn, intialLumpsump;
    Button calculate;
    TextView result;
    private DecimalFormat df;
    /**
     * These hold the values parsed on the last click. rate is overwritten in place, first as the
     * annual percentage and then as the per-period fraction.
     */
    double rate, financialGoalAmount, intialLumpsumpAmount;
    /**
     * -1 in paymentsPerYear marks that no tenure type has been chosen. Calculation is refused until the
     * spinner sets one of 1, 12 or 4.
     */
    int noOfPayment, paymentsPerYear = -1;
    private View rootView;
    private TextInputLayout financialGoalWrapper, durationWrapper, rateOfReturnWrapper, intialLumpsumpWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false inflates the layout without attaching it to container, because the
        // framework adds the returned view.
        rootView = inflater.inflate(R.layout.sip_planning, container, false);
        title = "SIP Planning";
        flag = 0;
        financialGoalWrapper = (TextInputLayout) rootView.findViewById(R.id.financialGoalWrapper);
        financialGoal = (EditText) rootView.findViewById(R.id.financialGoal);
        // The tint colour is read from the stored toolbar colour preference and parsed by
        // AppUtils. The same expression tints the other fields and the spinner below.
        financialGoal.getBackground().setColorFilter(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), PorterDuff.Mode.SRC_ATOP);
        financialGoalWrapper.setHint("Financial goal");
        financialGoal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first edit to the field clears any error set by the click handler. The check
                // skips the call when no error is showing.
                if (financialGoalWrapper.getError() != null)
                    financialGoalWrapper.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        duration = (EditText) rootView.findViewById(R.id.duration);
        durationWrapper = (TextInputLayout) rootView.findViewById(R.id.durationWrapper);
        duration.getBackground().setColorFilter(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), PorterDuff.Mode.SRC_ATOP);
        durationWrapper.setHint("Tenure");
        duration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (durationWrapper.getError() != null)
                    durationWrapper.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        rateOfReturn = (EditText) rootView.findViewById(R.id.rateOfReturn);
        rateOfReturnWrapper = (TextInputLayout) rootView.findViewById(R.id.rateOfReturnWrapper);
        rateOfReturn = (EditText) rootView.findViewById(R.id.rateOfReturn);
        rateOfReturn.getBackground().setColorFilter(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), PorterDuff.Mode.SRC_ATOP);
        rateOfReturnWrapper.setHint("Rate of Return");
        rateOfReturn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (rateOfReturnWrapper.getError() != null)
                    rateOfReturnWrapper.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        intialLumpsumpWrapper = (TextInputLayout) rootView.findViewById(R.id.intialLumpsumpWrapper);
        intialLumpsump = (EditText) rootView.findViewById(R.id.intialLumpsump);
        intialLumpsump.getBackground().setColorFilter(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), PorterDuff.Mode.SRC_ATOP);
        intialLumpsumpWrapper.setHint("Initial Investment");
        intialLumpsump.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (intialLumpsumpWrapper.getError() != null)
                    intialLumpsumpWrapper.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        calculate = (Button) rootView.findViewById(R.id.calculate);
        result = (TextView) rootView.findViewById(R.id.result);
        // DecimalFormat uses only the last grouping interval, so digits are grouped in threes and
        // at most two decimals are shown.
        df = new DecimalFormat("##,##,##,###.##");
        // Amounts round up at the second decimal. For example, 2000.001 becomes "2,000.01".
        df.setRoundingMode(RoundingMode.CEILING);

        duration_type = (NoDefaultSpinner) rootView.findViewById(R.id.duration_type);
        // Only the spinner's background is tinted. Its entries and their order come from the
        // layout, and the listener below maps positions 0, 1 and 2 to 1, 12 and 4.
        duration_type.getBackground().setColorFilter(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), PorterDuff.Mode.SRC_ATOP);
        duration_type.setPrompt("Select tenure type");
        // Any position other than 0, 1 or 2 leaves paymentsPerYear unchanged, so a previous choice stays
        // in effect.
        duration_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Payments per year: yearly, monthly, quarterly
                if (position == 0) {
                    paymentsPerYear = 1;
                } else if (position == 1) {
                    paymentsPerYear = 12;
                } else if (position == 2) {
                    paymentsPerYear = 4;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while parsing or calculating is printed, such as
                // NumberFormatException from text that is not a number. The result line then shows
                // an error in place of its previous text.
                try {
                    // Because validation sits inside the outer try, an early return leaves the
                    // result text as it was. Only the first empty field in this order gets an
                    // error, and text made only of spaces passes this check and fails parsing
                    // instead.
                    if (financialGoal.getText().toString().isEmpty()) {
                        financialGoalWrapper.setError("Finacial Goal must not be empty");
                        return;
                    } else if (duration.getText().toString().isEmpty()) {
                        durationWrapper.setError("Tenure must not be empty");
                        return;
                    } else if (rateOfReturn.getText().toString().isEmpty()) {
                        rateOfReturnWrapper.setError("Rate Of Return must not be empty");
                        return;
                    } else if (intialLumpsump.getText().toString().isEmpty()) {
                        intialLumpsumpWrapper.setError("Intial investment must not be empty");
                        return;
                    } else if (paymentsPerYear == -1) {
                        // Until a tenure type is chosen, paymentsPerYear stays -1. This toast
                        // stops the click before that value can reach the rate division.
                        Toast.makeText(AppGlobals.getInstance().context, "Please choose tenure type", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tenure counts payment periods, not years. parseInt rejects text such as 2.5
                    // or a value above Integer.MAX_VALUE, and the outer catch handles that.
                    noOfPayment = Integer.parseInt(duration.getText().toString());
                    financialGoalAmount = Double.parseDouble(financialGoal.getText().toString());
                    intialLumpsumpAmount = Double.parseDouble(intialLumpsump.getText().toString());
                    rate = Double.valueOf(rateOfReturn.getText().toString());
                    // Converts the annual percentage to a per-period fraction. For example, 12
                    // quarterly (paymentsPerYear 4) gives 12 / 4 / 100 = 0.03.
                    rate = rate / paymentsPerYear;
                    // The division by paymentsPerYear before this line is a double division,
                    // because rate is a double.
                    rate = rate / 100;
                    // The keyboard is hidden before the calculation, so it closes even if
                    // requiredPayment throws. A failure while hiding it, such as a null current
                    // focus, only prints a stack trace.
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The per-period rate and the period count must share one unit, such as 0.03
                    // with 40 quarterly periods. The initial lump sum is passed before the goal
                    // amount.
                    double payment = FinancialCalculator.requiredPayment(rate, noOfPayment, intialLumpsumpAmount, financialGoalAmount, 1);
                    // The payment is formatted by df, so the text reads like "Periodic Investment
                    // is ₹2,000.01".
                    result.setText("Periodic Investment is \u20B9" + df.format(payment));
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from parsing or from requiredPayment replaces the previous
                    // result with this message. Because the fields are assigned in order, the ones
                    // set before the failure keep their new values.
                    result.setText("Please enter valid numbers");
                }

            }


        });


        return rootView;
    }
}
