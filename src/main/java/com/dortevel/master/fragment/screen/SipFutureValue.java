/*
 * Builds a screen that computes the future value of a regular investment plus an initial lump sum
 * and shows it after the rupee sign. onCreateView inflates the layout, tints and labels four text
 * fields, and gives each one a watcher that clears that field's error as soon as its text changes.
 * A tenure-type spinner stores the number of payments per year in a field that the calculate
 * button's handler reads later, so a spinner choice must be made before any result appears. The
 * click handler validates and parses the fields, turns the annual rate into a per-period rate,
 * calls FinancialCalculator.futureValue and writes the formatted amount into the result view.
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
import android.widget.TextView;
import android.widget.Toast;

import catalog.utils.Utility;
import catalog.widget.CommonMergeFragment;
import catalog.widget.NoDefaultSpinner;

import com.app99.wizard.R;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.FinancialCalculator;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SipFutureValue extends CommonMergeFragment {
    /**
     * The selected position of this spinner is the only thing that sets paymentsPerYear.
     */
    NoDefaultSpinner duration_type;
    EditText duration, periodicInvestment, rateOfReturn, intialLumpsump;
    Button calculate;
    TextView result;
    private DecimalFormat df;
    /**
     * These hold the inputs parsed on the last click. rate is overwritten in place, first with the
     * annual percentage and then with the per-period fraction, so it holds the fraction only after
     * a click gets past parsing.
     */
    double rate, periodicInvestmentAmount, intialLumpsumpAmount;
    /**
     * paymentsPerYear holds payments per year once a tenure type is picked. The value -1 means none has
     * been chosen yet, and the calculate handler refuses to run while it stays -1.
     */
    int noOfPayment, paymentsPerYear = -1;
    private View rootView;
    /**
     * Each wrapper shows the error for its field. The click handler sets the error and the field's
     * own watcher clears it.
     */
    private TextInputLayout periodicInvestmentWrapper, durationWrapper, rateOfReturnWrapper, intialLumpsumpWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false inflates the layout without attaching it to container, because the
        // fragment returns the view and the framework adds it.
        rootView = inflater.inflate(R.layout.sip_future_value, container, false);
        periodicInvestmentWrapper = (TextInputLayout) rootView.findViewById(R.id.periodicInvestmentWrapper);
        periodicInvestment = (EditText) rootView.findViewById(R.id.periodicInvestment);
        // Tints the field's underline with the theme colour. SRC_ATOP keeps the drawable's shape
        // and alpha and replaces only its colour.
        periodicInvestment.getBackground().setColorFilter(Utility.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
        periodicInvestmentWrapper.setHint("Monthly Investment");
        periodicInvestment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error set by the click handler goes away on the first edit to the field. The
                // check skips the call when no error is showing.
                if (periodicInvestmentWrapper.getError() != null)
                    periodicInvestmentWrapper.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        title = "Future Value";
        flag = 0;
        duration = (EditText) rootView.findViewById(R.id.duration);
        durationWrapper = (TextInputLayout) rootView.findViewById(R.id.durationWrapper);

        duration.getBackground().setColorFilter(Utility.getThemeColor(), PorterDuff.Mode.SRC_ATOP);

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
        rateOfReturn.getBackground().setColorFilter(Utility.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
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
        intialLumpsump.getBackground().setColorFilter(Utility.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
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
        // DecimalFormat uses only the last grouping interval, so this pattern groups digits in
        // threes and shows at most two decimals, with trailing zeros dropped.
        df = new DecimalFormat("##,##,##,###.##");
        // CEILING rounds up toward positive infinity at the second decimal. For example,
        // 150000.004 becomes "150,000.01" rather than "150,000".
        df.setRoundingMode(RoundingMode.CEILING);

        duration_type = (NoDefaultSpinner) rootView.findViewById(R.id.duration_type);

        duration_type.setPrompt("Select tenure type");
        // Any position other than 0, 1 or 2 leaves paymentsPerYear as it was, so an earlier choice still
        // applies.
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
                // The checks run in order and stop at the first empty field, so a click shows at
                // most one error. Text made only of spaces passes this check and is caught later
                // by the parsing below.
                if (periodicInvestment.getText().toString().isEmpty()) {
                    periodicInvestmentWrapper.setError("Periodic investment must not be empty");
                    return;
                } else if (duration.getText().toString().isEmpty()) {
                    durationWrapper.setError("Duration must not be empty");
                    return;
                } else if (rateOfReturn.getText().toString().isEmpty()) {
                    rateOfReturnWrapper.setError("Rate of return must not be empty");
                    return;
                } else if (intialLumpsump.getText().toString().isEmpty()) {
                    intialLumpsumpWrapper.setError("Intiallumpsum must not be empty");
                    return;
                } else if (paymentsPerYear == -1) {
                    Toast.makeText(AppGlobals.getInstance().context, "Please choose tenure type", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tenure is used as the number of payment periods, not years: 120 with a monthly
                // tenure type means 120 payments. It must be whole-number text, since
                // Integer.valueOf rejects a value such as 2.5 with NumberFormatException; text that
                // is not a number shows an error in place of the result.
                try {
                    noOfPayment = Integer.valueOf(duration.getText().toString());
                    periodicInvestmentAmount = Double.valueOf(periodicInvestment.getText().toString());
                    intialLumpsumpAmount = Double.valueOf(intialLumpsump.getText().toString());
                    rate = Double.valueOf(rateOfReturn.getText().toString());
                } catch (NumberFormatException e) {
                    result.setText("Please enter valid numbers");
                    return;
                }
                // The annual percentage becomes a per-period fraction. For example, 12 with
                // monthly (paymentsPerYear 12) gives 12 / 12 / 100 = 0.01.
                rate = rate / paymentsPerYear;
                // The per-period rate and noOfPayment must share the same period unit. The
                // division by paymentsPerYear happens before this line, and it is a double
                // division because rate is a double.
                rate = rate / 100;
                // The rate and the period count go in together. For example, 120 monthly payments
                // at 12% pass 0.01 and 120, along with the periodic amount and the lump sum.
                double amt = FinancialCalculator.futureValue(rate, noOfPayment, periodicInvestmentAmount, intialLumpsumpAmount, 1);
                // Hiding the keyboard sits in its own try, so any failure here only prints a stack
                // trace and the result below is still shown. One such failure is getCurrentFocus
                // returning null when no view has focus.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The amount is formatted by df, so the text reads like "Future Value is
                // ₹150,000.01".
                result.setText("Future Value is \u20B9" + df.format(amt));


            }


        });


        return rootView;
    }
}
