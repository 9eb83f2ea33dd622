/*
 * Reads the TranID and total from MainActivity's static fields when the screen is created and
 * shows them. A tap on Pay sends the same two values through PaymentGateway.pay and acts on the
 * answer as soon as pay returns. Either outcome opens the next screen and finishes this one, so
 * Back never returns to a payment that has already been tried.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import gateway.PaymentGateway;

/**
 * Shows the pending online payment (TranID and total) and hands it to the payment gateway. An
 * unpaid answer goes to PaymentFailure, which records it against the TranID.
 */
public class BuyProduct extends Activity {
    Button ButPay;
    String StrAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_product);
        // %.2f keeps two decimals, so 1234.5 becomes "1234.50". The same string is shown on screen
        // and sent to the gateway, so the amount shown and the amount paid cannot differ.
        StrAmount = String.format("%.2f", MainActivity.totalamounts);
        ((TextView) findViewById(R.id.TxtTranID)).setText(MainActivity.TranID);
        ((TextView) findViewById(R.id.TxtAmount)).setText(StrAmount);
        ButPay = (Button) findViewById(R.id.butPay);

        ButPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentGateway.Answer answer = PaymentGateway.pay(MainActivity.TranID, StrAmount);
                if (answer.isPaid()) {
                    Toast.makeText(getApplicationContext(), "Payment Success", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                } else {
                    Intent i = new Intent(getApplicationContext(), PaymentFailure.class);
                    // The gateway's answer is passed on field by field under these extra keys, so
                    // the receiving screen must read the same names.
                    i.putExtra("ReHash", answer.responseHash);
                    i.putExtra("PoHash", answer.requestHash);
                    i.putExtra("ReID", answer.id);
                    i.putExtra("ReAmt", answer.amount);
                    i.putExtra("ReStat", answer.status);
                    startActivity(i);
                }
                // Runs after both branches, so Back from Home or from the failure screen does not
                // return here.
                finish();
            }
        });
    }
}
