/*
 * Checks the loan calculator screen: that home opens it, that a known loan gives the expected
 * monthly payment and interest, that a zero rate is handled and that bad input is refused. fill()
 * enters the three fields, presses calculate and runs the main looper, so any posted result or
 * toast is in place before the assertions.
 */
package com.elmemex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.sr.cejuyiczclds.R;
import com.sr.cejuyiczclds.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity_loanTest {

    /**
     * Asserts that the home button starts the loan screen, then builds it from that same intent.
     */
    private HomeActivity_loan openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mortgageCalculator).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity_loan.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity_loan.class, started).setup().get();
    }

    private static void fill(HomeActivity_loan loan, String amount, String years, String rate) {
        ((EditText) loan.findViewById(R.id.loanAmount)).setText(amount);
        ((EditText) loan.findViewById(R.id.loanYears)).setText(years);
        ((EditText) loan.findViewById(R.id.loanRate)).setText(rate);
        loan.findViewById(R.id.loanCalculate).performClick();
        // Drains posted work so result and toast texts are final when read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownLoanShowsMonthlyPaymentAndInterest() {
        HomeActivity_loan loan = openFromHome();
        fill(loan, "1000000", "30", "4.9");
        // 360 monthly payments on 1,000,000 at 4.9% a year.
        assertEquals("每月还款：5307.27 元", ((TextView) loan.findViewById(R.id.loanMonthly)).getText().toString());
        // Interest is 360 unrounded payments of about 5307.2672 minus the amount; the rounded
        // 5307.27 would give 910617.20 instead.
        assertEquals("支付利息：910616.19 元", ((TextView) loan.findViewById(R.id.loanInterest)).getText().toString());
    }

    @Test
    public void zeroRateSplitsTheAmountEvenly() {
        // Built directly, without passing through home.
        HomeActivity_loan loan = Robolectric.buildActivity(HomeActivity_loan.class).setup().get();
        fill(loan, "120000", "10", "0");
        // A zero rate splits 120000 evenly over 120 months.
        assertEquals("每月还款：1000.00 元", ((TextView) loan.findViewById(R.id.loanMonthly)).getText().toString());
        assertEquals("支付利息：0.00 元", ((TextView) loan.findViewById(R.id.loanInterest)).getText().toString());
    }

    @Test
    public void emptyOrInvalidFieldGivesToastAndNoResult() {
        HomeActivity_loan loan = Robolectric.buildActivity(HomeActivity_loan.class).setup().get();
        // An empty years field is refused and the monthly text stays empty.
        fill(loan, "1000000", "", "4.9");
        assertEquals("请输入正确的贷款金额、年限和利率", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) loan.findViewById(R.id.loanMonthly)).getText().toString());
        // Clears the toast so the next check cannot pass on the previous one.
        ShadowToast.reset();
        // A negative amount is refused as well.
        fill(loan, "-5", "30", "4.9");
        assertEquals("请输入正确的贷款金额、年限和利率", ShadowToast.getTextOfLatestToast());
    }
}
