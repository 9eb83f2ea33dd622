/*
 * Runs a verification screen with two buttons, each sending a request to the company's web service
 * and reading a JSON reply. Both handlers set shared static fields on MainActivity (operation
 * name, endpoint, and rslt = "START"). They then fill a SavTranLocal with values from MainActivity
 * and the code typed in TxtName, start it, and poll until rslt changes. Register opens Login on
 * success, while Resend only shows a toast. All request state passes through MainActivity statics,
 * so the operation and address must be set before the thread starts, and two requests running
 * together would share one rslt.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerification extends Activity {
    Button ButRegisters;
    Button ButReSendOTPs;


    /**
     * StrRecptNo and StrMsg hold the values read from the last element of the most recent reply,
     * and they persist between clicks.
     */
    String StrMsg, StrRecptNo, StrNoIns, StrCompanyName, StrCusName, StrAmount, StrSchemeName, StrSavNo, StrBranchname, StrRecDate, StrAmtWords, StrCurWt, StrPreWt, StrTotWt, StrCurAmt, StrPreAmt, StrTotAmt, StrCellNo, StrRate, StrAgentName, StrMetalcode, StrArea, StrCity, StrAdd1, StrAdd2, StrAdd3;
    String StrChk = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        ButRegisters = (Button) findViewById(R.id.butRegister);
        ButReSendOTPs = (Button) findViewById(R.id.butReSendOTP);


        ButRegisters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // rslt doubles as a completion flag: "START" marks a pending request, and the
                    // wait loop below runs until something else is stored there.
                    MainActivity.rslt = "START";
                    // ReceiveNameFunctionWeb reads Strfunction only when it is constructed, so the
                    // operation name must be in place before any request object is created.
                    MainActivity.Strfunction = "SAVREGISTER";
                    // Picks the service endpoint by company code, and any unmatched code falls to
                    // the last branch. SRR02 also replaces the operation name with
                    // FINANCETRANPRINT.
                    if (MainActivity.MCompCode.equals("AEJ12")) {
                        MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                        MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                        MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR02")) {
                        MainActivity.Strfunction = "FINANCETRANPRINT";
                        MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                    } else {
                        MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
                    }
                    String StrSql = "";
                    EditText EdOtpCode = (EditText) findViewById(R.id.TxtName);
                    StrSql = MainActivity.BranchName;
                    SavTranLocal SQ = new SavTranLocal();
                    // SavNo packs branch and scheme with a "!" separator; for example, branch
                    // "Main" and scheme "Gold" give "Main!Gold".
                    SQ.SavNo = StrSql + "!" + MainActivity.SchemeName;
                    SQ.StrCompCode = MainActivity.MCompCode;
                    SQ.Flag = "C";
                    // SavTranLocal's fields are reused as generic slots: ChqDate carries the typed
                    // code, ChqNo the email, Amount the agent name, Name the user code and Cell
                    // the user name.
                    SQ.ChqDate = EdOtpCode.getText().toString();
                    SQ.ChqNo = MainActivity.Email.toString();
                    SQ.CashCounterCode = MainActivity.StrCashCounterCode;
                    SQ.Node_Id = MainActivity.StrNode_Id;
                    SQ.Amount = MainActivity.MStrAgentName.toString();
                    SQ.Name = MainActivity.MUserCode.toString();
                    SQ.Cell = MainActivity.MUserName.toString();
                    SQ.EntMode = "1";
                    // Besides the operation name, this value is what separates the register call
                    // from the resend handler: "S" here, an empty string there.
                    SQ.UserCode = "S";
                    SQ.Branch = MainActivity.Branch.toString();
                    SQ.StrAgentName = MainActivity.MStrAgentName.toString();
                    // join() on a thread that has not yet started returns at once, so start() is
                    // what actually launches the request.
                    SQ.join();
                    SQ.start();
                    // == compares references, so the loop ends as soon as rslt holds any String
                    // object other than this literal. It sleeps 10 ms between checks, and the
                    // click handler does not return until then.
                    while (MainActivity.rslt == "START") {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Any text here that is not a JSON array makes the JSONArray constructor
                    // throw, and the inner catch shows that exception as a toast.
                    String strJson = MainActivity.rslt;

                    try {
                        JSONArray jsonResponse = new JSONArray(strJson);
                        int lengthJsonArr = jsonResponse.length();
                        // Each element overwrites the two fields, so only the last object's
                        // RecptNo and Mesg count; optString yields "" for a missing key.
                        for (int i = 0; i < lengthJsonArr; i++) {
                            JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                            StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                            StrMsg = jsonChildNode.optString("Mesg").toString();
                        }
                        // RecptNo "0" marks a rejection and shows Mesg; for example,
                        // [{"RecptNo":"0","Mesg":"Invalid code"}] toasts "Invalid code", while any
                        // other value such as "12" opens Login. An empty array leaves StrRecptNo
                        // unchanged, which is null on the first click, and the resulting
                        // NullPointerException reaches the outer catch.
                        if (StrRecptNo.equals("0")) {
                            Toast.makeText(getApplicationContext(), StrMsg.toString(), Toast.LENGTH_LONG).show();
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });








        // Builds and waits exactly as Register does, but uses SAVREGISTEROTP as the operation
        // (still FINANCETRANPRINT for SRR02) and an empty UserCode. On success it only shows a
        // toast instead of leaving the screen.
        ButReSendOTPs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        try {
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "SAVREGISTEROTP";
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
            } else {
                MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
            }
            String StrSql = "";
            EditText EdOtpCode = (EditText) findViewById(R.id.TxtName);
            StrSql = MainActivity.BranchName;
            SavTranLocal SQ = new SavTranLocal();
            SQ.SavNo = StrSql + "!" + MainActivity.SchemeName;
            SQ.StrCompCode = MainActivity.MCompCode;
            SQ.Flag = "C";
            SQ.ChqDate = EdOtpCode.getText().toString();
            SQ.ChqNo = MainActivity.Email.toString();
            SQ.CashCounterCode = MainActivity.StrCashCounterCode;
            SQ.Node_Id = MainActivity.StrNode_Id;
            SQ.Amount = MainActivity.MStrAgentName.toString();
            SQ.Name = MainActivity.MUserCode.toString();
            SQ.Cell = MainActivity.MUserName.toString();
            SQ.EntMode = "1";
            SQ.UserCode = "";
            SQ.Branch = MainActivity.Branch.toString();
            SQ.StrAgentName=MainActivity.MStrAgentName.toString();
            SQ.join();
            SQ.start();
            // Unlike the register handler, an interrupted sleep is ignored here and polling simply
            // continues.
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
            String strJson = MainActivity.rslt;

            try {
                JSONArray jsonResponse = new JSONArray(strJson);
                int lengthJsonArr = jsonResponse.length();
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                    StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                    StrMsg = jsonChildNode.optString("Mesg").toString();
                }
                if (StrRecptNo.equals("0")) {
                    Toast.makeText(getApplicationContext(), StrMsg.toString(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Code Send to Your Mobile Shortly...", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
            }
        });

    }
}
