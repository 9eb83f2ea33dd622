/*
 * Like SavTranLocal, but run calls ReceiveNameFunctionWebArray.CallSavTran, which sends StrSavNoss
 * as the SavNo property of a SOAP 1.1 request to MainActivity.StrWebAddress and returns the reply
 * text, or "" for a null reply.
 */
package com.ixsarex.sksrr;

import android.app.AlertDialog;

public class SavTranLocalArray extends Thread {
    protected AlertDialog ad;
    public ReceiveNameFunctionWebArray csSavTran;
    public String StrCompCode;
    public String SavNo;
    public String[] StrSavNoss;
    public String StrSql1;
    public String Flag;
    public String ChqDate;
    public String ChqNo;
    public String CashCounterCode;
    public String Node_Id;
    public String Amount;
    public String Name;
    public String Cell;
    public String EntMode;
    public String UserCode;
    public String Branch;
    public String StrAgentName;

    public void run(){
        try {
            csSavTran=new ReceiveNameFunctionWebArray();

            // Transport and response failures are caught inside CallSavTran and returned as
            // e.toString(), so rslt then holds that text without the "Start " prefix.
            MainActivity.rslt=csSavTran.CallSavTran(StrCompCode,StrSavNoss,Flag,ChqDate,ChqNo,CashCounterCode, Node_Id,Amount,Name,Cell,EntMode,UserCode,Branch,StrAgentName);
        }
        catch (Exception ex)
        {
            MainActivity.rslt="Start "+ex.toString();
        }
    }
}
