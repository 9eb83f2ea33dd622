/*
 * On Send, fills MainActivity's shared static request fields (function name, service address and
 * the "START" marker in rslt). It then hands the typed cell no to a ReceiveNameFunctionLocal
 * worker thread and waits until the worker replaces the marker with its JSON reply. The reply is
 * read for a receipt number and a message; the message is toasted, and any receipt number other
 * than "0" moves on to Login.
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

/**
 * Asks the service to send the password to the cell no, then goes back to Login.
 */
public class ForgetPassword extends Activity {
    Button ButSend;
    String StrMsg, StrRecptNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButSend = (Button) findViewById(R.id.butSend);

        ButSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The polling loop below waits only while rslt still holds this marker, so the
                    // marker must be set before the worker starts.
                    MainActivity.rslt = "START";
                    MainActivity.Strfunction = "SAVFORGETPASSWORD";
                    // The company code chooses the service address that the worker uses, and any
                    // code not listed here gets the last address.
                    if (MainActivity.MCompCode.equals("AEJ12")) {
                        MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                        MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                        MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR02")) {
                        MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                    } else {
                        MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
                    }
                    ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                    // StrSql1 carries the typed cell no to the service.
                    SQ.StrSql1 = ((EditText) findViewById(R.id.TxtCellNo)).getText().toString();
                    SQ.CompCode = MainActivity.MCompCode;
                    SQ.CashCounterName = MainActivity.StrCashCounterName;
                    SQ.join();
                    SQ.start();
                    // The click handler polls on this thread every 10 ms until the worker sets
                    // rslt to its reply.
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
                        // If the array holds several objects, the last one's RecptNo and Mesg win.
                        // On a first click, an empty array leaves both null, and the resulting
                        // exception is shown by the outer catch.
                        for (int i = 0; i < lengthJsonArr; i++) {
                            JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                            StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                            StrMsg = jsonChildNode.optString("Mesg").toString();
                        }
                        Toast.makeText(getApplicationContext(), StrMsg.toString(), Toast.LENGTH_LONG).show();
                        // "0" is the refusal value, so the screen stays for another try. Any other
                        // receipt number opens Login and closes this screen.
                        if (!StrRecptNo.equals("0")) {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            finish();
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
    }
}
