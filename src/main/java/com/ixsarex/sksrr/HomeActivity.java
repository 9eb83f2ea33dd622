/*
 * Runs the app's home screen: a menu list and shortcut images open other screens, and gold and
 * silver rates are fetched and shown. Rows that need a login check MainActivity.MStrAgentCellNo
 * and open Login while it is empty. Every server call uses the same steps on shared MainActivity
 * statics: set rslt to "START", set Strfunction and StrWebAddress, start a worker thread, then
 * poll until rslt changes and parse it as a JSON array. A Timer redraws the clock and rates every
 * six seconds and refetches the rates on one tick in each cycle. A separate chain downloads a
 * file, renames it to an APK, checks its signature against this app's, and hands off to an
 * installer activity.
 */
package com.ixsarex.sksrr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission callback so the result of the storage request made in
 * requestPermission comes back to onRequestPermissionsResult below.
 */
public class HomeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code passed to requestPermissions in requestPermission and matched in
     * onRequestPermissionsResult; both sides must use this same constant, or the result is not
     * recognised.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        // Android calls this with the code given to requestPermissions, so only results for
        // REQUEST_WRITE_PERMISSION reach the case below; other codes fall through the switch.
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }

    /**
     * Address that downloadFile hands to DownloadFileFromURL; the downloaded bytes are written
     * under the external storage root at dest_file_path.
     */
    private static String file_url = "http://updates.example/img/app.txt";
    /**
     * Side menu, shown and hidden by img0 and hidden one second after any row tap.
     */
    ListView list;
    /**
     * GRates and SRates display MainActivity.GoldRate and SilverRate; onCreate, the refresh
     * handlers, onRestart and each timer tick write to them.
     */
    TextView GRates;
    TextView SRates;
    TextView UserShow;
    TextView TvHeading;
    /**
     * Clock label rewritten by MyTimerTask on every tick.
     */
    TextView currentmins;

    // Progress Dialog
    private ProgressDialog pDialog;
    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;
    /**
     * Parallel to imgid: label n is drawn with image n, and the click handler switches on the same
     * position. Reordering either array changes what each row does. Position 9 has no branch
     * below; tapping it only schedules the list to hide.
     */
    String[] itemname = {"Scheme Details", "Join New Savings", "Pay Online", "Existing Details", "Pay By Cash", "Online Shop", "Customer Care", "About Us", "Logout", MainActivity.TimeCaption};

    Integer[] imgid = {
            R.drawable.schemes,
            R.drawable.newsavs,
            R.drawable.payin,
            R.drawable.settingsico,
            R.drawable.payca,
            R.drawable.shops,
            R.drawable.custcare,
            R.drawable.aboutus,
            R.drawable.logout,
            R.drawable.settingsico
    };

    /**
     * img0 toggles the side menu and img1 flashes a second image for one second; both are wired up
     * in onCreate.
     */
    ImageView img0;
    ImageView img1;
    ImageView ImgOnlineShop;
    ImageView ImgCustomerCare;
    ImageView ImgExistSchemeDetails;
    ImageView ImgPaySavings;
    ImageView ImgPayCash;
    ImageView ImgNewSavings;
    /**
     * Both refresh labels get identical click handlers in onCreate, so a change to one handler
     * needs the same change in the other.
     */
    TextView ImgRefresh1s;
    TextView ImgRefreshs;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Header and child data for the expandable menu, filled only by prepareListData.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    /**
     * Timer that runs mytask; onDestroy cancels it so no ticks arrive after the activity is gone.
     */
    private Timer timer;
    private Context mAppContext;
    private MyTimerTask mytask;
    /**
     * Tick counter for MyTimerTask: the tick that finds it at 1 refetches the rates, and it wraps
     * back to 0 after 81.
     */
    int runtimes=0;
    /**
     * Dialog VersionChk uses to show errors and raw replies.
     */
    AlertDialog alertDialogmsg;
    /**
     * Only ever set to false, inside catch blocks.
     */
    boolean DublicatePrint=false;
    Button btnShowProgress;

    /**
     * Reads "SK" + MCompCode + ".Txt" from the app's private files directory and returns all lines
     * joined with no separator, so lines "A", "B", "C" give "ABC". The first three lines are also
     * held apart and shown in a toast.
     */
    private String readFromFile1() {
        String StrPreDateTime="";
        String StrPreDate="";
        String StrPreID="";
        String ret = "";
        File path = getApplication().getFilesDir();
        File file = new File(path, "SK" + MainActivity.MCompCode + ".Txt");

        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));

            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            int ik = 0;
            while ((receiveString = bufferedReader.readLine()) != null) {
                if (ik == 2) {
                    StrPreDateTime = receiveString.toString();
                }
                if (ik == 1) {
                    StrPreDate = receiveString.toString();
                }
                if (ik == 0) {
                    StrPreID = receiveString.toString();
                }
                ik++;
                // readLine strips the line ending, so nothing marks where one line ends and the
                // next begins in the returned string.
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            ret = stringBuilder.toString();
        } catch (IOException e) {
            // A missing or unreadable file shows the exception text, and the method goes on to
            // return an empty string.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        // Runs on success and failure alike; a missing file or one with fewer than three lines
        // leaves those parts blank in the toast.
        Toast.makeText(getApplicationContext(), StrPreDateTime+"\n"+StrPreDate+"\n"+StrPreID, Toast.LENGTH_LONG).show();
        return ret;
    }

    /**
     * cd and isInternetPresent are set by onRestart and the timer tick before a rate fetch; the
     * fetch runs only when a connection is reported.
     */
    ConnectionDetector cd;
    // flag for Internet connection status
    Boolean isInternetPresent;
    /**
     * Binds every view and click handler, shows the rates already held in MainActivity, then
     * starts the six-second timer and asks for storage permission last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        String ImgUrlName = "file:///android_res/raw/htmlpage.html";

        WebView webView = (WebView) findViewById(R.id.imageViewRight);
        webView.loadUrl("file:///android_res/raw/htmlpage.html");
        ImgOnlineShop = (ImageView) findViewById(R.id.Offers);
        ImgCustomerCare = (ImageView) findViewById(R.id.CustomerCare);
        ImgExistSchemeDetails = (ImageView) findViewById(R.id.imageSchemeDetails);
        ImgPaySavings = (ImageView) findViewById(R.id.imagePaySavings);
        ImgNewSavings = (ImageView) findViewById(R.id.imageNewSavings);
        ImgPayCash = (ImageView) findViewById(R.id.ImagePayCash);
        img0 = (ImageView) findViewById(R.id.imageViewHeader1);
        img1 = (ImageView) findViewById(R.id.imageViewFirstR);
        ImgRefreshs = (TextView) findViewById(R.id.imagerefresh);
        ImgRefresh1s = (TextView) findViewById(R.id.imagerefresh1);
        UserShow = (TextView) findViewById(R.id.text_viewUser);
        // Keeps the text before the first backtick of the agent name: "Name`X" becomes "Name". An
        // empty agent name yields an empty welcome name, not an exception.
        MainActivity.UserNameF = MainActivity.MStrAgentName.toString().split("`")[0];
        UserShow.setText("Welcome " + MainActivity.UserNameF.toString());

        img0.setBackgroundResource(R.drawable.lines);
        img1.setBackgroundResource(R.drawable.face);
        TextView tx = (TextView) findViewById(R.id.imageViewScroll);
        tx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tx.setSelected(true);
        tx.setSingleLine(true);
        tx.setText("...");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());
        currentmins = (TextView) findViewById(R.id.text_viewDate1);
        GRates = (TextView) findViewById(R.id.text_viewGRate1);
        SRates = (TextView) findViewById(R.id.text_viewSRate1);
        // Shows whatever rates MainActivity holds now; they may be empty until the first timer
        // fetch fills them.
        GRates.setText(MainActivity.GoldRate.toString());
        SRates.setText(MainActivity.SilverRate.toString());
        // The adapter gets the label and image arrays together, and row n shows itemname[n] with
        // imgid[n].
        CustomListAdapter adapter = new CustomListAdapter(this, itemname, imgid);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each branch below is chosen by row position, not by label text, so the order of
            // itemname fixes what each row opens.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                view.setSelected(true);
                // The Handler is made on the main thread, so the hide runs there one second after
                // the tap, even when the row has already opened another screen.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                // Pay Online: an empty MStrAgentCellNo means no one is logged in, so Login opens
                // in place of the payment screen.
                if (position == 2) {

                    if (MainActivity.MStrAgentCellNo.equals("")) {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), SavingsTran.class));
                    }

                } else if (position == 1) {
                    // Joining a new savings scheme does not require login, as with its shortcut.
                    startActivity(new Intent(getApplicationContext(), RegisterOtp.class));
                } else if (position == 0) {
                    // WebViews reads the page address from the "RetString" extra; the other web
                    // rows and the Online Shop image use the same key.
                    Intent i = new Intent(getApplicationContext(), WebViews.class);
                    String StrSql="http://www.goldstore.example/saving-scheme/";
                    i.putExtra("RetString",StrSql);
                    startActivity(i);

                } else if (position == 3) {
                    // Existing Details follows the same login rule as Pay Online.
                    if (MainActivity.MStrAgentCellNo.equals("")) {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    }else {
                        startActivity(new Intent(getApplicationContext(), SavingsTrandetail.class));
                    }
                } else if (position == 4) {
                    // Pay By Cash sends its request straight away through OnlineSMS once a login
                    // is present.
                    if (MainActivity.MStrAgentCellNo.equals("")) {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    }else {
                        OnlineSMS();
                    }

                } else if (position == 5) {
                    Intent i = new Intent(getApplicationContext(), WebViews.class);
                    String StrSql="http://www.goldstore.example/online-shop/";
                    i.putExtra("RetString",StrSql);
                    startActivity(i);
                } else if (position == 6) {
                    // Customer Care sends its request through OnlineCall once a login is present.
                    if (MainActivity.MStrAgentCellNo.equals("")) {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    }else {
                        OnlineCall();
                    }

                } else if (position == 7) {
                    Intent i = new Intent(getApplicationContext(), WebViews.class);

                    String StrSql="http://www.goldstore.example/about-us/";
                    i.putExtra("RetString",StrSql);
                    startActivity(i);
                } else if (position == 8) {
                    // Logout clears the session statics in MainActivity. The activity stays open
                    // and the timer keeps running, but every gated row and image now routes to
                    // Login because MStrAgentCellNo is empty.
                    MainActivity.BranchName ="";
                    MainActivity.MUserCode = "";
                    MainActivity.Branch = "";
                    MainActivity.StrCashCounterCode = "";
                    MainActivity.StrNode_Id = "";
                    MainActivity.MStrAgentName = "";
                    MainActivity.MStrAgentCellNo = "";
                    MainActivity.MUserName = "";
                    MainActivity.Email = "";
                    MainActivity.UserNameF = "";
                    // With UserNameF cleared, the label now reads "Welcome " followed by nothing.
                    UserShow.setText("Welcome " + MainActivity.UserNameF.toString());
                }
            }
        });
        ((EditText) findViewById(R.id.ED_S_Print)).setText("12/Dec/2017 12:50:13 PM");
        StrFilter = "";

                // Fetches the current rates at once; the same steps appear in the second refresh
                // handler, onRestart and MyTimerTask.getRates.
                ImgRefreshs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Rates are cleared first, so if the request fails the next timer tick
                        // shows blanks rather than old figures.
                        MainActivity.GoldRate = "";
                        MainActivity.SilverRate = "";
                        MainActivity.RateNofitication = "";
                        MainActivity.RateNofiticationDate = "";
                        try {
                            // "START" is the sentinel that the wait loop below watches; it must be
                            // set before the worker starts, or an old reply would be read as the
                            // new one.
                            MainActivity.rslt = "START";
                            MainActivity.Strfunction = "SAVRATE";
                            // The company code picks the service address; for SRR02 the function
                            // name is also switched away from "SAVRATE".
                            if (MainActivity.MCompCode.equals("AEJ12")) {
                                MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR52")) {
                                MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR11")) {
                                MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR02")) {
                                MainActivity.Strfunction = "FINANCETRANPRINT";
                                MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
                            }  else {
                                MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
                            }
                            String StrSql = "TEST";
                            ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                            SQ.StrSql1 = StrSql;
                            // Packs the session into one string: code "C1", agent "Ag", node "N7",
                            // user "u", user code "9" give "C1Ag!N7!u`9". The code and agent name
                            // are joined with no separator.
                            SQ.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                            // join on a thread that has not been started returns at once, so the
                            // waiting is done by the polling loop after start.
                            SQ.join();
                            SQ.start();
                            // This compares references, not contents: the loop ends once rslt
                            // points to any String object other than the "START" literal, which a
                            // reply assigned by the worker does.
                            while (MainActivity.rslt == "START") {
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {

                                }
                            }
                            String strJson = MainActivity.rslt;
                            JSONArray jsonResponse;
                            try {
                                jsonResponse = new JSONArray(strJson);
                                int lengthJsonArr = jsonResponse.length();
                                // Each element overwrites the rates, receipt number and message,
                                // so only the last element of the array counts.
                                for (int i = 0; i < lengthJsonArr; i++) {
                                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                                    StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                                    MainActivity.GoldRate = jsonChildNode.optString("GRate").toString();
                                    MainActivity.SilverRate = jsonChildNode.optString("SRate").toString();
                                    java.util.Calendar c = java.util.Calendar.getInstance();
                                    // Timestamp pattern: two-digit day, short month name and
                                    // four-digit year, then 12-hour time with an AM/PM marker.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                                    String strDate = sdf.format(c.getTime());
                                    MainActivity.RateNofiticationDate = "Daily Rate : " + strDate.toString();
                                    MainActivity.RateNofitication = "Gold 22Ct Per Gm : " + MainActivity.GoldRate.toString() + "Silver Per Gm : " + MainActivity.SilverRate.toString();
                                    StrMsg = jsonChildNode.optString("Mesg").toString();
                                }
                                // A receipt number of "0" leaves the labels as they are, though
                                // the statics already hold the values read above. With an empty
                                // array StrRecptNo keeps its earlier value; if it was never set,
                                // equals throws NullPointerException, and the outer catch shows it
                                // as a toast.
                                if (!StrRecptNo.equals("0")) {
                                    try {
                                        GRates.setText(MainActivity.GoldRate.toString());
                                        SRates.setText(MainActivity.SilverRate.toString());

                                    } catch (Exception e) {
                                        DublicatePrint = false;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                DublicatePrint = false;
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

                            }
                        }catch (Exception e) {
                            DublicatePrint = false;
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                        }

                    }

                });
        // Same request and parsing as the first refresh label, so keep the two in step.
        ImgRefresh1s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainActivity.GoldRate = "";
                MainActivity.SilverRate = "";
                MainActivity.RateNofitication = "";
                MainActivity.RateNofiticationDate = "";
                try {
                    MainActivity.rslt = "START";
                    MainActivity.Strfunction = "SAVRATE";
                    if (MainActivity.MCompCode.equals("AEJ12")) {
                        MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                        MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                        MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR02")) {
                        MainActivity.Strfunction = "FINANCETRANPRINT";
                        MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
                    }  else {
                        MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
                    }
                    String StrSql = "TEST";
                    ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                    SQ.StrSql1 = StrSql;
                    SQ.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                    SQ.join();
                    SQ.start();
                    while (MainActivity.rslt == "START") {
                        try {
                            Thread.sleep(1L);
                        } catch (Exception e) {

                        }
                    }
                    String strJson = MainActivity.rslt;
                    JSONArray jsonResponse;
                    try {
                        jsonResponse = new JSONArray(strJson);
                        int lengthJsonArr = jsonResponse.length();
                        for (int i = 0; i < lengthJsonArr; i++) {
                            JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                            StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                            MainActivity.GoldRate = jsonChildNode.optString("GRate").toString();
                            MainActivity.SilverRate = jsonChildNode.optString("SRate").toString();
                            java.util.Calendar c = java.util.Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                            String strDate = sdf.format(c.getTime());
                            MainActivity.RateNofiticationDate = "Daily Rate : " + strDate.toString();
                            MainActivity.RateNofitication = "Gold 22Ct Per Gm : " + MainActivity.GoldRate.toString() + "Silver Per Gm : " + MainActivity.SilverRate.toString();
                            StrMsg = jsonChildNode.optString("Mesg").toString();
                        }
                        if (!StrRecptNo.equals("0")) {
                            try {
                                GRates.setText(MainActivity.GoldRate.toString());
                                SRates.setText(MainActivity.SilverRate.toString());

                            } catch (Exception e) {
                                DublicatePrint = false;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DublicatePrint = false;
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

                    }
                }catch (Exception e) {
                    DublicatePrint = false;
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }

            }

        });

                // Opens the payment screen, or Login, one second after the tap, then resets the
                // shortcut's image.
                ImgPaySavings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.MStrAgentCellNo.equals("")) {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                } else {
                                    startActivity(new Intent(getApplicationContext(), SavingsTran.class));
                               }
                                ImgPaySavings.setImageResource(R.drawable.payonline);
                            }
                        }, 1000);

                    }
                });

            // Joining a new scheme opens registration without a login check, after the same
            // one-second delay.
            ImgNewSavings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                startActivity(new Intent(getApplicationContext(), RegisterOtp.class));

                                ImgNewSavings.setImageResource(R.drawable.joinnew);

                            }
                        }, 1000);
                    }
                });

                // Existing scheme details follow the same login rule and delay as the payment
                // shortcut.
                ImgExistSchemeDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.MStrAgentCellNo.equals("")) {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                } else {
                                    startActivity(new Intent(getApplicationContext(), SavingsTrandetail.class));
                                }
                                ImgExistSchemeDetails.setImageResource(R.drawable.existscheme);
                            }
                        }, 1000);

                    }
                });
            // The delayed OnlineSMS call sends the cash-payment request; this image is reset in
            // that method's dialog OK button, not here.
            ImgPayCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.MStrAgentCellNo.equals("")) {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                } else {
                                    OnlineSMS();
                                }

                            }
                        }, 1000);
                    }
                });

            // Opens the shop page in WebViews after one second, using the same "RetString" extra
            // as menu row 5.
            ImgOnlineShop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getApplicationContext(), WebViews.class);
                                String StrSql="http://www.goldstore.example/online-shop/";
                                i.putExtra("RetString",StrSql);
                                startActivity(i);
                                ImgOnlineShop.setImageResource(R.drawable.onlineshop);
                            }
                        }, 1000);
                    }
                });

        // Requests a call back through OnlineCall once logged in; the image reset happens whether
        // or not Login opened.
        ImgCustomerCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.MStrAgentCellNo.equals("")) {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            OnlineCall();
                        }

                        ImgCustomerCare.setImageResource(R.drawable.customercare);
                    }
                }, 1000);
            }
        });
        // Both background changes run in the same handler, so the line1 drawable is replaced
        // before the screen redraws; the visible effect is the menu toggle.
        img0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                img0.setBackgroundResource(R.drawable.line1);
                if (list.getVisibility() == View.VISIBLE) {
                    list.setVisibility(View.INVISIBLE);
                } else {
                    list.setVisibility(View.VISIBLE);
                }
                img0.setBackgroundResource(R.drawable.lines);
            }
        });
        // Shows face1 and restores face one second later through a Handler on the main thread.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                img1.setBackgroundResource(R.drawable.face1);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img1.setBackgroundResource(R.drawable.face);
                    }
                }, 1000);

            }
        });

        // Reloads the same local page given to loadUrl near the top of onCreate.
        webView.loadUrl(ImgUrlName);
        mytask = new MyTimerTask();
        timer = new Timer();
        // No initial delay, then a tick every 6000 ms; the first tick runs at once, and the first
        // rate fetch happens on the second tick.
        timer.schedule(mytask, 0, 6000);
        // Runs after every view is set up, because the dialog it may show is attached to this
        // activity.
        requestPermission();
    }
    /**
     * Runs the shell command "ping -c 1 <WebAddr>" and returns true only when ping exits with
     * status 0. waitFor holds the calling thread until ping ends, and any exception from starting
     * or waiting gives false.
     */
    public static boolean isConnectingToInternetS(Context context,String WebAddr) {

        boolean retval = false;

        try

        {
            // exec splits the command on whitespace, so WebAddr should be a bare host name or
            // address with no spaces, not a full URL.
            String command = "ping -c 1 "+WebAddr.toString();
             retval = (Runtime.getRuntime().exec (command).waitFor() == 0);

        }

        catch (Exception ex) {

            retval = false;

        }

        return retval;

    }
    /**
     * Filled by getcellNo from the SIM's line number when permission allows.
     */
    String PhoneNumber;

    /**
     * Reads the device's line number into PhoneNumber; getLine1Number may return null or an empty
     * string when the SIM does not report one.
     */
    private void getcellNo(){
        TelephonyManager tMgr =(TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns early only when both permissions are denied; if either one is granted, the
        // number is read.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            String mPhoneNumber = tMgr.getLine1Number();
            PhoneNumber =mPhoneNumber;
        }
    }

    /**
     * On API 23 and above, when external storage writing is not granted, shows a prompt first; the
     * system permission request is made only if the user presses ALLOW.
     */
    private void requestPermission() {

        // Below API 23, permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckStorage = ContextCompat.checkSelfPermission(HomeActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
                {
                    final AlertDialog alertDialogFQ = new AlertDialog.Builder(HomeActivity.this).create();
                    alertDialogFQ.setTitle("Golden Store");
                    alertDialogFQ.setMessage("Allow Daily Gold Rate?");
                    alertDialogFQ.setIcon(R.drawable.srrimg);

                    // CANCEL only closes the prompt; no request is made, and the prompt appears
                    // again the next time onCreate runs.
                    alertDialogFQ.setButton(AlertDialog.BUTTON_NEGATIVE,"CANCEL",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogFQ.setButton(AlertDialog.BUTTON_POSITIVE,"ALLOW",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The outcome arrives in onRequestPermissionsResult with
                            // REQUEST_WRITE_PERMISSION as its request code.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);

                        }
                    });

                    // Showing Alert Message
                    alertDialogFQ.show();
                }
            }
        }
    }

    /**
     * Sends the cash-payment request with function "ONLSMS" through SavTranLocal, waits for the
     * reply, and shows a dialog with a thank-you text or the server's message.
     */
    private void OnlineSMS() {
        String StrMsg="";

        // Stays as the dialog text if the request throws or the reply is not a JSON array.
        String smsmsg="Kindly ReTry.";
        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "ONLSMS";
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
            }

            // The scheme number sent for this request is the fixed string "123"; OnlineCall sends
            // MainActivity.TranID in its place.
            String StrSql = "123";
            // The fields set below are the request's inputs; session values come from
            // MainActivity, and amount, name and user code go empty.
            SavTranLocal SQ = new SavTranLocal();
            SQ.SavNo = StrSql;
            SQ.StrCompCode = MainActivity.MCompCode;
            SQ.Flag = "C";
            SQ.ChqDate = "";
            SQ.ChqNo = MainActivity.MStrAgentName.toString();
            SQ.CashCounterCode = MainActivity.StrCashCounterCode;
            SQ.Node_Id = MainActivity.StrNode_Id;
            SQ.Amount = "";
            SQ.Name = "";
            SQ.Cell = MainActivity.MUserName;
            SQ.EntMode = "1";
            SQ.UserCode = "";
            SQ.Branch = MainActivity.Branch.toString();
            SQ.StrAgentName = MainActivity.MStrAgentName.toString();
            // join before start returns at once; the loop that follows polls rslt every 10 ms
            // until the worker replaces the "START" sentinel.
            SQ.join();
            SQ.start();
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10L);
                } catch (Exception ex) {
                    // Only an interrupted sleep lands here; the toast shows and the loop keeps
                    // waiting.
                    Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
            String StrRecptNo = "";
            String strJson = MainActivity.rslt;
            JSONArray jsonResponse;
            try {
                jsonResponse = new JSONArray(strJson);
                int lengthJsonArr = jsonResponse.length();
                // The last element's RecptNo and Mesg are the ones kept.
                for (int i = 0; i < lengthJsonArr; i++) {
                    /****** Get Object for each JSON node.***********/
                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                    StrRecptNo =jsonChildNode.optString("RecptNo").toString();
                    StrMsg = jsonChildNode.optString("Mesg").toString();
                }
                // "1" means the request was accepted and the fixed thank-you text is shown; any
                // other value shows the server's Mesg, which may be empty.
                if (StrRecptNo.equals("1")) {
                    smsmsg = "Thank You, We are UpDate Shortly.";
                } else {
                    smsmsg = StrMsg.toString();
                }
            } catch (final JSONException e2) {
                e2.printStackTrace();
                Toast.makeText(getApplicationContext(), e2.toString(), Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }

        // The dialog is built after the try block, so it appears whether the request succeeded or
        // failed.
        final AlertDialog alertDialog1 = new AlertDialog.Builder(HomeActivity.this).create();
        alertDialog1.setTitle("Golden Store");
        alertDialog1.setMessage(smsmsg);
        alertDialog1.setIcon(R.drawable.srrimg);

                alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Restores the cash shortcut image when the user closes the dialog.
                        ImgPayCash.setImageResource(R.drawable.paybycash);
                    }
                });

        // Showing Alert Message
        alertDialog1.show();

    }

    /**
     * Same steps as OnlineSMS but with function "ONLSMS1" and MainActivity.TranID as the scheme
     * number; its thank-you text promises a call.
     */
    private void OnlineCall() {
        String StrMsg="";

        String smsmsg="Kindly ReTry.";
        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "ONLSMS1";
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
            }

            // TranID is read at call time, so its current value goes out with the request.
            String StrSql = MainActivity.TranID;
            SavTranLocal SQ = new SavTranLocal();
            SQ.SavNo = StrSql;
            SQ.StrCompCode = MainActivity.MCompCode;
            SQ.Flag = "C";
            SQ.ChqDate = "";
            SQ.ChqNo = MainActivity.MStrAgentName.toString();
            SQ.CashCounterCode = MainActivity.StrCashCounterCode;
            SQ.Node_Id = MainActivity.StrNode_Id;
            SQ.Amount = "";
            SQ.Name = "";
            SQ.Cell = MainActivity.MUserName;
            SQ.EntMode = "1";
            SQ.UserCode = "";
            SQ.Branch = MainActivity.Branch.toString();
            SQ.StrAgentName = MainActivity.MStrAgentName.toString();
            SQ.join();
            SQ.start();
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10L);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
            String StrRecptNo = "";
            String strJson = MainActivity.rslt;
            JSONArray jsonResponse;
            try {
                jsonResponse = new JSONArray(strJson);
                int lengthJsonArr = jsonResponse.length();
                for (int i = 0; i < lengthJsonArr; i++) {
                    /****** Get Object for each JSON node.***********/
                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                    StrRecptNo =jsonChildNode.optString("RecptNo").toString();
                    StrMsg = jsonChildNode.optString("Mesg").toString();
                }
                // Same rule as OnlineSMS: "1" gives the fixed text, anything else gives the
                // server's message.
                if (StrRecptNo.equals("1")) {
                    smsmsg = "Thank You, We Will Call Shortly.";
                } else {
                    smsmsg = StrMsg.toString();
                }
            } catch (final JSONException e2) {
                e2.printStackTrace();
                Toast.makeText(getApplicationContext(), e2.toString(), Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }

        final AlertDialog alertDialog1 = new AlertDialog.Builder(HomeActivity.this).create();
        alertDialog1.setTitle("Golden Store");
        alertDialog1.setMessage(smsmsg);
        alertDialog1.setIcon(R.drawable.srrimg);

        alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This OK handler also resets the cash shortcut image, not the customer care one.
                ImgPayCash.setImageResource(R.drawable.paybycash);
            }
        });

        // Showing Alert Message
        alertDialog1.show();

    }

    /**
     * Builds a single header keyed by the empty string with seven menu entries under it;
     * listDataChild.get("") returns that list.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        listDataHeader.add("");

        // Adding child data
        List<String> menuItems = new ArrayList<String>();
        menuItems.add("Signin / Signup");
        menuItems.add("Home");
        menuItems.add("Savings Scheme");
        menuItems.add("Offers");
        menuItems.add("New Arrivals");
        menuItems.add("Settings");
        menuItems.add("Customer Support");

        // The key is the header string itself, so adding a second header with the same text would
        // replace this list.
        listDataChild.put(listDataHeader.get(0), menuItems); // Header, Child data
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; returning from another activity goes through onRestart,
        // which refetches the rates.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown; without this, the timer thread keeps posting ticks that
        // write to this activity's views.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Returns true when getPackageInfo finds the package name and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shared receipt number written by the refresh handlers and getRates; onRestart, OnlineSMS and
     * OnlineCall use locals of the same name.
     */
    String StrRecptNo;
    String StrMetalcode;
    String StrFilter;
    String StrBranchname;
    String StrPreWt;
    String StrPreAmt;
    String StrCurWt;
    String StrCurAmt;
    String StrTotWt;
    String StrTotAmt;

    String StrCusName;
    String StrArea;
    String StrSavNo;
    String StrCellNo;
    String UserCode;
    String StrRecDate;
    String StrRate;
    String StrNoIns;
    String StrAgentName;
    String StrAmtWords;
    String StrSchemeName;
    String StrCompanyName;
    String StrAmount;
    /**
     * Last server message from a rate fetch, overwritten on each fetch.
     */
    String StrMsg;

    String StrChk = "";
    String StrAdd1;
    String StrAdd2;
    String StrAdd3;
    String StrCity;
    EditText Amt;
    Button b1, b2;
    Button ButExit;
    ImageView ImgExit;
    TextView TV_S_UserCode;
    Button ButNewSavings;
    Button ButDownload;
    Button ButSavNo;
    Button ButOnlineShop;
    Button ButSavNoCallName;
    Button ButPaySavings;
    Button ButPayCash;
    Button ButPrintStatus;
    Button ButSavName;
    Button ButSave;
    /**
     * Sends MainActivity.TimeCaption with function "STRVERSION" to the update service and stores
     * the "Name" field of the last element in MainActivity.TimeCaptionWeb.
     */
    private void VersionChk() {
        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "STRVERSION";
            MainActivity.StrWebAddress = "http://updates.example/WebService.asmx";

            // The caption that labels the last menu row is what this request sends.
            String StrSql = MainActivity.TimeCaption;
            ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
            SQ.StrSql1 = StrSql;
            SQ.CompCode = MainActivity.MCompCode;
            // Same order as the other requests: sentinel and address set, join returns at once,
            // start, then poll every 10 ms.
            SQ.join();
            SQ.start();
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10L);
                } catch (Exception e) {

                }
            }
            ArrayList<String> Imgs = new ArrayList<String>();
            String strJson = MainActivity.rslt;
            JSONArray jsonResponse;
            try {
                jsonResponse = new JSONArray(strJson);
                int lengthJsonArr = jsonResponse.length();
                for (int i = 0; i < lengthJsonArr; i++) {
                    /****** Get Object for each JSON node.***********/
                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                    MainActivity.TimeCaptionWeb = jsonChildNode.optString("Name").toString();
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array is shown first as raw text, then replaced by
                // the parse error's text.
                alertDialogmsg.setMessage(MainActivity.rslt);
                alertDialogmsg.show();
                e.printStackTrace();
                alertDialogmsg.setMessage(e.toString());
                alertDialogmsg.show();
            }
        } catch (Exception e) {
            // Any other failure overwrites rslt with "Error!" so callers reading rslt later see
            // the failure.
            MainActivity.rslt = "Error!";
            alertDialogmsg.setMessage("Error!");
            alertDialogmsg.show();
        }

    }
    /**
     * Starts the named activity in the installer package with the extra "data" and closes this
     * one; startActivity throws ActivityNotFoundException if that package is not installed.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.ixsarex.srrinstall", "com.ixsarex.srrinstall.MainActivity"));
        intent.putExtra("data","SKSRR");
        startActivity(intent);
        // finish closes the home screen right after the hand-off, so pressing Back does not return
        // here.
        finish();
    }

    /**
     * Paths are relative to the external storage root: the download is written as the .txt name
     * and then renamed to the .apk name.
     */
    String dwnload_file_path = "http://updates.example/img/app.txt";
    String dest_file_path = "/sksun/SKSRR.txt";
    String dest_file_path1 = "/sksun/SKSRR.apk";
    ProgressDialog dialog = null;

    /**
     * dismiss must run on the main thread, so the call is posted there; this lets background code
     * hide the dialog.
     */
    void hideProgressIndicator() {
        runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Opening the file as a JarFile reads its ZIP structure; any failure, including a missing
     * file, is reported as corrupted.
     */
    private boolean isApkCorrupted() {

        boolean corruptedApkFile = false;

        try {
            new JarFile(new File(Environment.getExternalStorageDirectory() + "/SKSUN/SKSRR.apk"));
        } catch (Exception e) {
            corruptedApkFile = true;
        }
        return corruptedApkFile;

    }
    /**
     * Starts DownloadFileFromURL with file_url; onPreExecute and onPostExecute run on the main
     * thread, and the download itself runs in the background.
     */
    public void downloadFile(String url, String dest_file_path) {
        new DownloadFileFromURL().execute(file_url);

    }

    /**
     * True only when the archive at apk has signatures and they match this app's installed
     * signatures.
     */
    private boolean isSignedWithAppKey(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // An unreadable archive or one without signatures counts as not matching.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same count and order, and each Signature compares by its
            // bytes.
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity calls this the first time showDialog is used for an id and reuses the
        // returned dialog later, so pDialog is built once per id.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Processing. Please wait...");
                pDialog.setIndeterminate(false);
                // Max 100 matches the percentages that onProgressUpdate receives.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                // Any other id gets no dialog.
                return null;
        }
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calls onCreateDialog for id 0, so the horizontal bar is visible before the
            // background work starts.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used; downloadFile passes file_url.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // The connection is opened only to read the content length; the data comes from a
                // second stream opened with openStream.
                conection.connect();
                // used to show a 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()
                        + dest_file_path);

                // Reads in 1024-byte chunks, and writes each chunk right after its progress is
                // published.
                byte data[] = new byte[1024];

                long total = 0;

                // Progress is total * 100 / length: 2048 bytes read of 8192 gives 25. If the
                // server sends no length, getContentLength returns -1 and the value goes negative;
                // a length of 0 throws ArithmeticException, which is caught below.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Both streams must be closed before the rename, so the full file is on disk.
                input.close();

                // The file is written under the .txt name and renamed to the .apk name afterwards.
                File from = new File(Environment.getExternalStorageDirectory().toString()
                        + dest_file_path);
                File to = new File(Environment.getExternalStorageDirectory().toString()
                        + dest_file_path1);
                // Marks the target for deletion when the VM exits; the rename that follows keeps
                // the same path.
                to.deleteOnExit();
                from.renameTo(to);

                // The installer is started only when the file carries this app's own signatures;
                // otherwise the file is deleted.
                if (isSignedWithAppKey(to)) {
                    installApk();
                } else {
                    to.delete();
                }
            } catch (Exception e) {
                // Failures are not shown; the message is left in MainActivity.rslt, and
                // onPostExecute still dismisses the dialog.
                MainActivity.rslt = e.getMessage();
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog after the file was downloaded
         * **/

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

        }

    }
    /**
     * On returning to this activity, refetches the rates if ConnectionDetector reports a
     * connection; unlike the refresh handlers, it updates the MainActivity rates only when the
     * receipt number is not "0".
     */
    @Override
    public void onRestart(){
        super.onRestart();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent){
            // GRate and SRate are locals, so the MainActivity rates stay unchanged unless the
            // reply is accepted.
            String GRate ="";

            try {
                String SRate = "";
                MainActivity.rslt = "START";
                MainActivity.Strfunction = "SAVRATE";
                if (MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR02")) {
                    MainActivity.Strfunction = "FINANCETRANPRINT";
                    MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
                }  else {
                    MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
                }
                String StrSql = "TEST";
                ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                SQ.StrSql1 = StrSql;
                // Same session string as the refresh handlers, e.g. "C1Ag!N7!u`9".
                SQ.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                SQ.join();
                SQ.start();
                while (MainActivity.rslt == "START") {
                    try {
                        Thread.sleep(1L);
                    } catch (Exception e) {

                    }
                }
                String strJson = MainActivity.rslt;
                JSONArray jsonResponse;
                try {
                    // Starts empty, so an empty array leaves it as "" and not "0"; the block below
                    // then stores and shows empty rates.
                    String StrRecptNo = "";
                    jsonResponse = new JSONArray(strJson);
                    int lengthJsonArr = jsonResponse.length();
                    for (int i = 0; i < lengthJsonArr; i++) {
                        JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                        StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                        GRate = jsonChildNode.optString("GRate").toString();
                        SRate = jsonChildNode.optString("SRate").toString();
                    }
                    // "0" keeps the previous rates in MainActivity and on screen.
                    if (!StrRecptNo.equals("0")) {
                        try {
                            MainActivity.GoldRate = GRate.toString();
                            MainActivity.SilverRate = SRate.toString();
                            java.util.Calendar c = java.util.Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                            String strDate = sdf.format(c.getTime());
                            MainActivity.RateNofiticationDate = "Daily Rate : " + strDate.toString();
                            MainActivity.RateNofitication = "Gold 22Ct Per Gm : " + MainActivity.GoldRate.toString() + "Silver Per Gm : " + MainActivity.SilverRate.toString();
                                            // The labels are set after the statics, so the next
                                            // timer tick shows the same values.
                                            GRates.setText(MainActivity.GoldRate.toString());
                            SRates.setText(MainActivity.SilverRate.toString());

                        } catch (Exception e) {
                            DublicatePrint = false;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DublicatePrint = false;

                }
            }catch (Exception e) {
                DublicatePrint = false;
            }
        }
    }
    /**
     * Runs on the Timer's own thread and moves all view work to the main thread; every tick
     * redraws the clock and rates, and one tick in each cycle refetches them.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Views may only be touched on the main thread, so the whole tick body is posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                    String strDate = sdf1.format(c.getTime());
                    currentmins.setText(strDate.toString());
                    GRates.setText(MainActivity.GoldRate.toString());
                    SRates.setText(MainActivity.SilverRate.toString());

                    // Trace from start: the tick finding 0 sets 1, the next finds 1 and fetches,
                    // then 2 through 80 each count up until 81 resets to 0. That is 82 ticks per
                    // cycle, so the rates refetch about every 492 seconds at 6000 ms per tick.
                    if (runtimes == 1) {
                        // The statics are cleared before the connection check, so with no
                        // connection the next ticks show blank rates until a later fetch succeeds.
                        MainActivity.GoldRate = "";
                        MainActivity.SilverRate = "";
                        MainActivity.RateNofitication = "";
                        MainActivity.RateNofiticationDate = "";
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            getRates();
                        }
                        runtimes++;
                    } else if (runtimes > 80) {
                        runtimes = 0;
                    } else {
                        runtimes++;
                    }
                }
            });
        }
        /**
         * Same request and parsing as the refresh handlers; it is called from the main-thread
         * runnable, so the polling loop holds the main thread until the worker replaces "START".
         */
        private void getRates() {
            MainActivity.GoldRate = "";
            MainActivity.SilverRate = "";
            MainActivity.RateNofitication = "";
            MainActivity.RateNofiticationDate = "";
            try {
                MainActivity.rslt = "START";
                MainActivity.Strfunction = "SAVRATE";
                if (MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "https://203.0.113.10/SK/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress = "https://203.0.113.11/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "https://203.0.113.12/SRR/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR02")) {
                    MainActivity.Strfunction = "FINANCETRANPRINT";
                    MainActivity.StrWebAddress = "https://203.0.113.13:1080/sk/WebService.asmx";
                }  else {
                    MainActivity.StrWebAddress = "https://203.0.113.14/WebService.asmx";
                }
                String StrSql = "TEST";
                ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                SQ.StrSql1 = StrSql;
                // The session string is built at call time, so after logout it carries empty
                // agent, node and user fields.
                SQ.CompCode = MainActivity.MCompCode + MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id + "!" + MainActivity.MUserName + "`" + MainActivity.MUserCode;
                SQ.join();
                SQ.start();
                while (MainActivity.rslt == "START") {
                    try {
                        Thread.sleep(1L);
                    } catch (Exception e) {

                    }
                }
                String strJson = MainActivity.rslt;
                JSONArray jsonResponse;
                try {
                    jsonResponse = new JSONArray(strJson);
                    int lengthJsonArr = jsonResponse.length();
                    // Only the last element's values remain in MainActivity.
                    for (int i = 0; i < lengthJsonArr; i++) {
                        JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                        StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                        MainActivity.GoldRate = jsonChildNode.optString("GRate").toString();
                        MainActivity.SilverRate = jsonChildNode.optString("SRate").toString();
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
                        String strDate = sdf.format(c.getTime());
                        MainActivity.RateNofiticationDate = "Daily Rate : " + strDate.toString();
                        MainActivity.RateNofitication = "Gold 22Ct Per Gm : " + MainActivity.GoldRate.toString() + "Silver Per Gm : " + MainActivity.SilverRate.toString();
                        StrMsg = jsonChildNode.optString("Mesg").toString();
                    }
                    // The labels change only when the receipt number is not "0"; the statics were
                    // already set inside the loop.
                    if (!StrRecptNo.equals("0")) {
                        try {
                            GRates.setText(MainActivity.GoldRate.toString());
                            SRates.setText(MainActivity.SilverRate.toString());

                        } catch (Exception e) {
                            DublicatePrint = false;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DublicatePrint = false;

                }
            }catch (Exception e) {
                DublicatePrint = false;
            }
        }
    }
}
