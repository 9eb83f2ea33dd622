/*
 * Robolectric tests that drive the SOAP client classes directly, without any screen. Each test
 * names the operation in MainActivity.Strfunction, makes a call against the web address set in
 * setUp and parses the JSON array text that comes back. A fault is expected back as text rather
 * than thrown.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Before
    public void setUp() throws Exception {
        MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
    }

    /**
     * Parses the answer as a JSON array and returns its first object; an answer that is not an
     * array throws JSONException and fails the test.
     */
    private static JSONObject first(String json) throws Exception {
        return new JSONArray(json).getJSONObject(0);
    }

    @Test
    public void queriesAndMasterCallsReachTheService() throws Exception {
        MainActivity.Strfunction = "SAVUserCode";
        assertEquals("101", first(new ReceiveNameFunctionWebArray().CallQry("9876543210", "ANNAIpass123", null)).getString("Oper_Code"));
        MainActivity.Strfunction = "SAVRATE";
        assertEquals("7500", first(new ReceiveNameFunctionWeb().CallSavMaster("", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "")).getString("GRate"));
        assertEquals("7500", first(new ReceiveNameFunctionWebArray().CallSavMaster("", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "")).getString("GRate"));
    }

    @Test
    public void savTranLocalArraySendsSavingsNosAsAList() throws Exception {
        MainActivity.Strfunction = "ONLRECEIPT";
        SavTranLocalArray call = new SavTranLocalArray();
        // Each entry is a savings number and an amount joined by a backtick. The expected Amount
        // 3000 is 1000 + 2000, and the expected SchemeName is the two numbers joined by a comma.
        call.StrSavNoss = new String[] {"1001`1000", "1002`2000"};
        call.StrCompCode = MainActivity.MCompCode;
        call.Cell = "9876543210";
        // rslt is reset before the thread starts and join waits for it to end, so the value read
        // is the one this call wrote.
        MainActivity.rslt = "START";
        call.start();
        call.join();
        JSONObject payment = first(MainActivity.rslt);
        assertEquals("3000", payment.getString("Amount"));
        assertEquals("1001,1002", payment.getString("SchemeName"));
    }

    @Test
    public void aFaultComesBackAsTheErrorText() {
        MainActivity.Strfunction = "NOSUCHOP";
        String answer = new ReceiveNameFunctionWeb().CallQry("", "ANNAI", "");
        assertTrue(answer, answer.startsWith("org.ksoap2.SoapFault") && answer.contains("NOSUCHOP"));
    }
}
