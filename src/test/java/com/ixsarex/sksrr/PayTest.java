/*
 * Robolectric tests of paying savings dues. Each test starts logged in, presses the home screen's
 * pay-savings image and lands on the SavingsTran list. From there it ticks rows, presses Pay and
 * follows BuyProduct to the gateway's answer. The chosen account and amount are checked on each
 * following screen and, through the rule's standIn, in the service's payment record. tearDown sets
 * PaymentGateway back to answering unpaid, because its flag is static and would otherwise carry
 * into later tests.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gateway.PaymentGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Before
    public void setUp() throws Exception {
        Host.login("9876543210", "pass123");
        HomeActivity home = Host.next(HomeActivity.class);
        home.ImgPaySavings.performClick();
        Host.idle(1000);
    }

    @After
    public void tearDown() {
        PaymentGateway.answerPaid(false);
    }

    /** The dues screen with the first account ticked at the amount typed. */
    private static SavingsTran tickFirst(String amount) throws Exception {
        SavingsTran dues = Host.next(SavingsTran.class);
        ListView list = (ListView) dues.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        // Robolectric does not lay out a ListView on its own; populateItems builds the child rows
        // so that getChildAt(0) returns a row, not null.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("1001", ((TextView) row.findViewById(R.id.SavNos)).getText().toString());
        ((EditText) row.findViewById(R.id.Amount)).setText(amount);
        row.findViewById(R.id.checkBox1).performClick();
        return dues;
    }

    @Test
    public void unpaidAnswerIsRecordedAsFailedAgainstItsTranId() throws Exception {
        SavingsTran dues = tickFirst("1500");
        dues.findViewById(R.id.btn_pays).performClick();
        // The 1500 typed on row 1001 shows here as "1500". BuyProduct must then show it with two
        // decimals under the id held in MainActivity.TranID, and the service records that id as
        // PENDING before any answer.
        assertEquals("1500", ((TextView) dues.findViewById(R.id.T2)).getText().toString());
        BuyProduct buy = Host.next(BuyProduct.class);
        String tranId = MainActivity.TranID;
        assertEquals(tranId, ((TextView) buy.findViewById(R.id.TxtTranID)).getText().toString());
        assertEquals("1500.00", ((TextView) buy.findViewById(R.id.TxtAmount)).getText().toString());
        assertEquals("PENDING", service.standIn.paymentStatus(tranId));

        // The gateway answers unpaid, so Pay leads to PaymentFailure and the record for the same
        // id turns FAILED.
        buy.ButPay.performClick();
        PaymentFailure failure = Host.next(PaymentFailure.class);
        assertEquals("FAILED", service.standIn.paymentStatus(tranId));
        failure.navigateToBaseActivity1(null);
        Host.next(SavingsTran.class);
        failure.navigateToBaseActivity(null);
        Host.next(HomeActivity.class);
    }

    @Test
    public void paidAnswerGoesHome() throws Exception {
        tickFirst("1000").findViewById(R.id.btn_pays).performClick();
        BuyProduct buy = Host.next(BuyProduct.class);
        // PaymentGateway reads the flag at each pay call, so setting it after BuyProduct opens but
        // before Pay is pressed is in time.
        PaymentGateway.answerPaid(true);
        buy.ButPay.performClick();
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        Host.next(HomeActivity.class);
    }

    @Test
    public void aRecycledRowShowsAndTakesItsOwnAccount() throws Exception {
        SavingsTran dues = Host.next(SavingsTran.class);
        ListView list = (ListView) dues.findViewById(R.id.listView1);
        // Passing row back as convertView for position 1 must return the same view. That recycled
        // view must then show and pay for 1002, not the 1001 it was built for.
        View row = list.getAdapter().getView(0, null, list);
        assertSame(row, list.getAdapter().getView(1, row, list));
        assertEquals("1002", ((TextView) row.findViewById(R.id.SavNos)).getText().toString());
        ((EditText) row.findViewById(R.id.Amount)).setText("2500");
        row.findViewById(R.id.checkBox1).performClick();
        dues.findViewById(R.id.btn_pays).performClick();
        assertEquals("2500", ((TextView) dues.findViewById(R.id.T2)).getText().toString());
        assertEquals("1002", MainActivity.PaymentBillNos);
    }

    @Test
    public void payingWithNothingTickedIsRefused() throws Exception {
        SavingsTran dues = Host.next(SavingsTran.class);
        dues.findViewById(R.id.btn_pays).performClick();
        assertEquals("2 Select a savings", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", ((TextView) dues.findViewById(R.id.T2)).getText().toString());
    }
}
