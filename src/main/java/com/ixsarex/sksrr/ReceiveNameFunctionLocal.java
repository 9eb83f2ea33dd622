/*
 * A worker thread that makes one CallQry web call with its three public fields, which must be set
 * before start(). It stores the reply, or the exception text, in MainActivity.rslt for a polling
 * caller.
 */
package com.ixsarex.sksrr;

import android.app.AlertDialog;

public class ReceiveNameFunctionLocal extends Thread {
    protected AlertDialog ad;
    public ReceiveNameFunctionWeb cs;
    public String StrSql1;
    public String CompCode;
    public String CashCounterName;

    @Override
    public void run() {
        try {
            cs = new ReceiveNameFunctionWeb();
            String resp = cs.CallQry(StrSql1, CompCode, CashCounterName);
            MainActivity.rslt = resp;
        } catch (Exception ex) {
            MainActivity.rslt = ex.toString();
        }
    }

}
