package com.dortevel.master.util;

/**
 * Sums of money over regular periods for the SIP screens. rate is the fraction per period (0.01 for
 * 1%), nper the number of periods, type 1 puts each payment at the start of its period and 0 at its
 * end. Amounts are positive: what is paid in and what it grows to.
 */
public class FinancialCalculator {

    /**
     * What an initial sum pv plus a payment pmt each period is worth after nper periods.
     */
    public static double futureValue(double rate, int nper, double pmt, double pv, int type) {
        if (rate == 0) {
            return pv + pmt * nper;
        }
        double growth = Math.pow(1 + rate, nper);
        return pv * growth + pmt * (1 + rate * type) * (growth - 1) / rate;
    }

    /**
     * The payment each period that, together with the initial sum pv, reaches fv after nper periods.
     */
    public static double requiredPayment(double rate, int nper, double pv, double fv, int type) {
        if (rate == 0) {
            return (fv - pv) / nper;
        }
        double growth = Math.pow(1 + rate, nper);
        return (fv - pv * growth) * rate / ((1 + rate * type) * (growth - 1));
    }
}
