/*
 * Shows a payment-failure screen and, during onCreate, reports the failed payment to the company's
 * web service. The values from the launching Intent's extras are packed into a SavTranLocal with
 * Flag "O" and MainActivity.TranID as SavNo. The thread is started and onCreate waits until
 * MainActivity.rslt changes from "START". The reply is parsed as a JSON array, and two navigation
 * methods lead to HomeActivity or SavingsTran.
 */
package com.ixsarex.sksrr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFailure extends AppCompatActivity {
    /**
     * These default to "" so the request still carries values when the Intent has no extras; a key
     * missing from a present bundle still yields null.
     */
    private String ReHash = "";
    private String PoHash = "";
    private String ReID = "";
    private String ReAmt = "";
    private String ReStat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_failure);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ReHash = bundle.getString("ReHash");
            PoHash = bundle.getString("PoHash");
            ReID = bundle.getString("ReID");
            ReAmt = bundle.getString("ReAmt");
            ReStat = bundle.getString("ReStat");
        }
        // The report runs synchronously inside onCreate, so creation of this screen does not
        // complete until the reply arrives.
        getJsonReport();
    }
    /**
     * A public method taking a View matches what a layout's android:onClick requires. finish()
     * drops this screen, so Back from the next one does not return here.
     */
    public void navigateToBaseActivity(View view) {
        finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    }
    public void navigateToBaseActivity1(View view) {
        finish();
        startActivity(new Intent(getApplicationContext(), SavingsTran.class));
    }
    private void getJsonReport() {
        String StrRecptNo = "";
        String StrMsg = "";
        String successpay="";

        try {
            MainActivity.rslt = "START";
            // ONLRECEIPTFAILED is the operation for this report, except for SRR02, whose branch
            // substitutes FINANCETRANPRINT. SRRA4 gets its own endpoint in this chain.
            MainActivity.Strfunction = "ONLRECEIPTFAILED";
            if (MainActivity.MCompCode.equals("AEJ12")) {
                MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR52")) {
                MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR11")) {
                MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
            } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANPRINT";
                MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
            }else if (MainActivity.MCompCode.equals("SRRA4")) {
                MainActivity.StrWebAddress = "https://203.0.113.6/WebService.asmx";
            }  else {
                MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
            }
            String StrSql = "";
            StrSql = MainActivity.TranID;
                SavTranLocal SQ = new SavTranLocal();
                SQ.SavNo = StrSql;
                SQ.StrCompCode = MainActivity.MCompCode;
                SQ.Flag = "O";
                SQ.Amount = "";
                // The Intent values ride in reused slots: ReHash as ChqDate, PoHash as ChqNo,
                // ReStat as CashCounterCode, ReAmt as Node_Id and ReID as Name.
                SQ.ChqDate = ReHash;
                SQ.ChqNo = PoHash;
                SQ.CashCounterCode = ReStat;
                SQ.Node_Id = ReAmt;
                SQ.Name = ReID;
                SQ.Cell = MainActivity.MUserName;
                SQ.EntMode = "1";
                SQ.UserCode = "";
                SQ.Branch = MainActivity.Branch.toString();
                SQ.StrAgentName = MainActivity.MStrAgentName.toString();
                SQ.join();
                SQ.start();
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            String strJson = MainActivity.rslt;
            try {
                JSONArray jsonResponse = new JSONArray(strJson);
                int lengthJsonArr = jsonResponse.length();
                // Only the last element's RecptNo and Mesg survive the loop; successpay holds the
                // same RecptNo for the check after the try.
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                    StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                    successpay = jsonChildNode.optString("RecptNo").toString();
                    StrMsg = jsonChildNode.optString("Mesg").toString();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        if (successpay.equals("1")) {

        }
            }
}
