/*
 * Robolectric tests of the savings statement screen, Sav_Report, opened either from the
 * existing-details list after login or built directly with the account number in the "SavRep"
 * extra. They check the statement's groups, its rows and its date filter, and that a long press
 * loads a receipt number. They also check that printing picks the bonded device named by
 * MainActivity.PrinterName and writes the receipt text to its socket.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatementTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Before
    public void setUp() throws Exception {
        // Grants BLUETOOTH_CONNECT up front so the screen's Bluetooth calls are not refused for a
        // missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static Sav_Report statement(String savNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sav_Report.class).putExtra("SavRep", savNo);
        return Robolectric.buildActivity(Sav_Report.class, intent).setup().get();
    }

    @Test
    public void existingDetailsOpenTheStatement() throws Exception {
        Host.login("9876543210", "pass123");
        HomeActivity home = Host.next(HomeActivity.class);
        home.ImgExistSchemeDetails.performClick();
        Host.idle(1000);
        SavingsTrandetail savings = Host.next(SavingsTrandetail.class);
        ListView list = (ListView) savings.findViewById(R.id.listView1);
        // populateItems builds the ListView's child rows in Robolectric, so getChildAt(1) returns
        // a row and not null.
        shadowOf(list).populateItems();
        ((EditText) list.getChildAt(1).findViewById(R.id.Amount)).setText("2500");
        // Ticking the second row, account 1002, must open its statement with three rows; the
        // savings list object is used again below.
        list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
        Sav_Report report = Host.next(Sav_Report.class);
        assertEquals("1002", ((EditText) report.findViewById(R.id.edSavNo)).getText().toString());
        assertEquals(3, report.lv.getAdapter().getCount());

        // Back on the list, Pay sends the ticked account with the amount typed.
        savings.findViewById(R.id.btn_pays).performClick();
        assertEquals("2500", ((TextView) savings.findViewById(R.id.T2)).getText().toString());
        Host.next(BuyProduct.class);
        assertEquals(2500.0, MainActivity.totalamounts, 0);
    }

    @Test
    public void statementShowsCustomerSchemeAndReceiptsInTheDateRange() {
        Sav_Report report = statement("1001");
        assertEquals("Lakshmi R`101", report.listAdapter.getGroup(0));
        assertEquals("Gold Plus", report.listAdapter.getGroup(1));
        assertEquals("TOT_AMT : 3000", report.listAdapter.getChild(1, 2));
        assertEquals(4, report.lv.getAdapter().getCount());

        ((Spinner) report.findViewById(R.id.SP_S_FrMonth)).setSelection(1);
        ((Spinner) report.findViewById(R.id.SP_S_FrYear)).setSelection(26);
        ((Spinner) report.findViewById(R.id.SP_S_ToMonth)).setSelection(1);
        ((Spinner) report.findViewById(R.id.SP_S_ToDay)).setSelection(27);
        // The short idle lets queued spinner-selection callbacks run, so FrDate shows the chosen
        // start date before it is read.
        Host.idle(10);
        assertEquals("1/Feb/2026", report.FrDate.getText().toString());
        report.ButReport.performClick();
        // The report button applies the chosen range, which leaves two rows, with receipt 504 in
        // row 1.
        assertEquals(2, report.lv.getAdapter().getCount());
        assertEquals("504", ((Map<?, ?>) report.lv.getAdapter().getItem(1)).get("RecIssNo"));
    }

    private static Sav_Report longPressFirstReceipt() {
        Sav_Report report = statement("1001");
        // Long-pressing position 1 with a null view must load receipt number 501, which the
        // printout in the next test is expected to carry.
        report.lv.getOnItemLongClickListener().onItemLongClick(report.lv, null, 1, 1);
        assertEquals("501", report.StrRecptNo);
        return report;
    }

    @Test
    public void printSendsTheLoadedReceiptToTheBondedPrinter() throws Exception {
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        // Two devices are bonded in insertion order with the named one second, so taking the first
        // bonded device would fail assertSame; the choice must go by name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(other, printer)));
        MainActivity.PrinterName = "Printer";
        Sav_Report report = longPressFirstReceipt();
        report.ButPrinter.performClick();
        assertSame(printer, report.mmDevice);
        // Robolectric's socket keeps whatever was written in an output sink; available() sizes the
        // buffer to all of it.
        InputStream sink = shadowOf(report.mmSocket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        String printed = new String(bytes, StandardCharsets.UTF_8);
        assertTrue(printed, printed.startsWith("Golden Store\n"));
        assertTrue(printed, printed.contains("Receipt No : 501"));
        assertTrue(printed, printed.contains("One Thousand Rupees Only"));
    }

    @Test
    public void printWithNoBondedPrinterSaysSo() {
        // No bonded devices are set here, so no printer is found and the screen must show this
        // toast.
        longPressFirstReceipt().ButPrinter.performClick();
        assertEquals("No Bluetooth Printer Paired", ShadowToast.getTextOfLatestToast());
    }
}
