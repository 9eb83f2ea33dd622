/*
 * Works as the launch screen and as a holder of static fields that the app's activities share as
 * session state: company code, user and branch data, rates, and the rslt/Strfunction/StrWebAddress
 * channel used with ReceiveNameFunctionLocal. About 1.5 seconds after creation, it reads the
 * Remember flag that Login writes and starts HomeActivity if it is "1", or Video otherwise.
 * loadRates uses the same request pattern as Login: it sets the START marker, starts the worker,
 * polls rslt and parses a JSON array into the rate and notification strings.
 */
package com.ixsarex.sksrr;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String CHANNEL_ID = null;

    /**
     * Fixed paths on external storage; the File fields below are built from these paths and from
     * the /sdcard/SKSUN/ directory.
     */
    private static final String FILENAME = "/sdcard/SKSUN/Jewellers.txt" ;
    private static final String PrinterFILENAME = "/sdcard/SKSUN/SKPrinter.txt" ;

    public static final String ACTION_ALARM = "en.proft.alarms.ACTION_ALARM";

    public static Boolean AlaramStart;
    public Context getCtx() {
        return ctx;
    }
    public static Double totalamounts;
    public static String strpDate;
    public static Boolean DataRead;
    /**
     * This name differs from the "preferences" file that Login writes and loadPreferences reads.
     */
    public static String MY_PREFS_NAME = "nameOfSharedPreferences";
    /**
     * With this default, no branch in the address selection matches, so requests go to the final
     * else address.
     */
    public static String MCompCode = "ANNAI";
    public static String Email = "";
    /**
     * Login sets this to "0" for a refused user and to the server's Oper_Code on success.
     */
    public static String MUserCode = "";
    public static String MUserName = "";
    public static String PrinterName = "";
    public static String  PrintFormat = "";
    public static String  devicename = "";
    public static String BranchName = "";
    public static String SchemeName = "";
    public static String  Branch = "";
    /**
     * Written by the worker thread and polled by the UI thread; volatile makes the worker's write
     * visible to the polling loop.
     */
    public static volatile String  rslt = "";
    /**
     * Together with Strfunction, tells the worker which service address and which function to
     * call.
     */
    public static String  StrWebAddress = "";
    public static String  Strfunction = "";
    public static String  StrCashCounterName = "";
    public static String  StrCashCounterCode = "";
    public static String  StrNode_Id = "";
    public static String  StrSimSerialNo = "";
    public static String  TableName = "";
    public static String  MStrAgentName = "";
    public static String  MStrAgentCellNo = "";
    public static String  StrTestMsg = "";
    public static String  TimeCaptionWeb = "";
    public static String  TimeCaption = "Release : 02/Dec/2020      03:56:13 PM";
    public static String  LogINFILENAME = "/sdcard/SKSUN/LogIn.txt" ;
    public static String  GoldRate = "";
    public static String  SilverRate = "";
    public static String  TranID = "";
    public static String  PaymentBillNo = "";
    public static String  PaymentBillNos = "";
    public static String  UserNameF = "";
    public static String  RateNofitication = "";
    public static String  RateNofiticationDate = "";
    public static Double PHrsMin = 0.0;

    Boolean DublicatePrint;
    ConnectionDetector cd;
    Boolean isInternetPresent;
    TextView TV_SimSNo,txtLat;
    AutoCompleteTextView SPUser;
    Context ctx;
    Intent mServiceIntent;
    String LogInUserName = "" ;
    File filedir = new File("/sdcard/SKSUN/") ;
    File file = new File(FILENAME) ;
    File fileprinter = new File(PrinterFILENAME) ;
    /**
     * These literal keys must stay equal to Login's PREFS_NAME and PREF_REMEMBER, or the flag is
     * never found and Video always opens.
     */
    private void loadPreferences() {
        final String PREFS_NAME = "preferences";
        final String PREF_REMEMBER = "Remember";
        final String DefaultRemember = "";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String Rememberme = settings.getString(PREF_REMEMBER, DefaultRemember);
        if (Rememberme.equals("1")) {
            // MainActivity is not finished here, so it stays in the back stack below the started
            // screen.
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), Video.class));
        }
    }

    /**
     * Fetches the daily rates only when the device reports a connection; every failure is
     * swallowed and just sets DublicatePrint to false.
     */
    private  void loadRates() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            String GRate = "";
            String SRate = "";
            try {
                rslt = "START";
                Strfunction = "SAVRATE";
                if (MCompCode.equals("AEJ12")) {
                    StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                }  else if (MCompCode.equals("SRR52")) {
                    StrWebAddress = "https://203.0.113.2/WebService.asmx";
                }else if (MCompCode.equals("SRR11")) {
                    StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                }else if (MCompCode.equals("SRR02")) {
                    // For this company the function name is replaced as well, so a different
                    // request is sent than for every other code.
                    Strfunction = "FINANCETRANPRINT";
                    StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                } else {
                    StrWebAddress = "https://203.0.113.5/WebService.asmx";
                }
                String StrSql = "TEST";
                ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                SQ.StrSql1 = StrSql;
                // Packs the session into one string, e.g. company "ANNAI", agent "A", node "N1",
                // user "U" and code "1" give "ANNAIA!N1!U`1".
                SQ.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                SQ.join();
                SQ.start();
                // Wait until the worker thread replaces the START marker with its result
                while (rslt == "START") {
                    try {
                        Thread.sleep(1L);
                    } catch (Exception e) {
                    }
                }
                String strJson = rslt;
                try {
                    String StrRecptNo = "";
                    JSONArray jsonResponse = new JSONArray(strJson);
                    int lengthJsonArr = jsonResponse.length();
                    JSONObject jsonChildNode;
                    // As in Login, each element overwrites the same locals, so only the last
                    // element's RecptNo and rates count.
                    for (int i = 0; i < lengthJsonArr; i++) {
                        jsonChildNode = jsonResponse.getJSONObject(i);
                        StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                        GRate = jsonChildNode.optString("GRate").toString();
                        SRate = jsonChildNode.optString("SRate").toString();
                    }
                    // Only a RecptNo of exactly "0" skips the update. An empty array leaves
                    // StrRecptNo as "", which passes, so the rates become empty strings.
                    if (!StrRecptNo.equals("0")) {
                        try {
                            MainActivity.GoldRate = GRate.toString();
                            MainActivity.SilverRate = SRate.toString();
                            Calendar DateCur = Calendar.getInstance();
                            // Formats the time in 12-hour form with a month abbreviation and an
                            // AM/PM marker.
                            SimpleDateFormat sdfDateCur = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                            String strDateCur = sdfDateCur.format(DateCur.getTime());
                            MainActivity.RateNofiticationDate = "Daily Rate : " + strDateCur.toString();
                            // Concatenated as written, e.g. rates "5000" and "70" give "Gold 22Ct
                            // Per Gm : 5000Silver Per Gm : 70".
                            MainActivity.RateNofitication = "Gold 22Ct Per Gm : " + MainActivity.GoldRate.toString() + "Silver Per Gm : " + MainActivity.SilverRate.toString();
                        } catch (Exception e) {
                            DublicatePrint = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DublicatePrint = false;
                }
            } catch (Exception e) {
                DublicatePrint = false;
            }
        }
    }

    AlertDialog alertDialogmsg;
    NotificationCompat.Builder mBuilder;
    Intent mResultIntent;
    TaskStackBuilder mTaskStackBuilder;
    PendingIntent mResultPendingIntent;
    NotificationManager mNotificationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Two nested Handler delays, 500 ms and then 1000 ms, both on the UI thread, so the layout
        // shows for about 1.5 seconds before loadPreferences navigates away.
        final Handler handler1 = new Handler();
        handler1.postDelayed( new Runnable() {  @Override public void run() {

                final Handler handler = new Handler();
                handler.postDelayed( new Runnable() {  @Override public void run() {
                loadPreferences();
                }  } , 1000L );
        }  } , 500L );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything else.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
