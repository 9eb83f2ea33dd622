/*
 * Loads an agent's savings payment rows for a date range from a web service, shows them as a
 * checkbox list with editable amounts, and sends the checked savings numbers with their amounts to
 * a second service call before opening BuyProduct. Both requests use static fields on
 * MainActivity: the function name and service address are set, rslt is set to "START", a
 * background thread is started, and the UI thread polls every 10 ms until rslt changes, then
 * parses rslt as a JSON array. CheckAmt must run before the pay request, because it rebuilds
 * StrSavNoNew, which the request sends as SavNo.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsTrandetail extends Activity implements View.OnClickListener {
    ListView lstview1;
    Button ButReport,btn_buy;
    Button ButExit;
    EditText FrDate;
    EditText ToDate;
    /**
     * Comma-separated "savingsNo`amount" entries built by CheckAmt; for example, rows S1 at 500
     * and S2 at 250 give "S1`500,S2`250". Being static, the value is shared by every instance of
     * this screen.
     */
    private static String StrSavNoNew = "";
    String StrName = "";
    String Sval,RepString,StrRecDate,StrRecptNo,GPosition,StrDupSql,StrSavNo,StrCurWt,StrCurAmt,StrRate,StrPreWt,StrPreAmt,StrMetalcode,StrNoIns,StrAmtWords,StrTotWt,StrTotAmt,StrAmount;
    String StrCompanyName, StrBranchname, StrAgentName,StrCusName,StrSchemeName,StrAdd1,StrAdd2,StrAdd3,StrArea,StrCity,StrCellNo;
    ListView lv;
    SimpleAdapter adapter;
    SparseBooleanArray sparse;
    ArrayList<HashMap<String, String>> arraylist;
    HashMap<String, String> map;
    MyCustomAdapter dataAdapter = null;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    int amt,amt1,amt2;
    ArrayList<HashMap<String, String>> custom_post_parameters;
    String StrMsg;
    double totalamount;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_trandetail);

        ButReport = (Button) findViewById(R.id.butReport);
        btn_buy = (Button)findViewById(R.id.btn_pays);
        ButExit = (Button) findViewById(R.id.butExit);
        FrDate = (EditText) findViewById(R.id.edFrDate);
        ToDate = (EditText) findViewById(R.id.edToDate);
        ButExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ButReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayListView();
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Runs first so the request carries the current selection; if it throws (for
                    // example on an amount that is not numeric), the request is skipped and the
                    // outer catch shows the error.
                    CheckAmt();
                    // "START" marks the result as pending; the polling loop below ends once the
                    // background thread replaces it.
                    MainActivity.rslt = "START";
                    MainActivity.Strfunction = "ONLRECEIPT";
                    // The company code picks the service address, and SRR02 also switches the
                    // function name.
                    if (MainActivity.MCompCode.equals("AEJ12")) {
                        MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                        MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                        MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                    }else if (MainActivity.MCompCode.equals("SRR02")) {
                        MainActivity.Strfunction = "FINANCETRANPRINT";
                        MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                    } else{
                        MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
                    }


                    // The fields carry other values than their names suggest: ChqDate and ChqNo
                    // hold the agent name and email, and Name and Cell hold the user code and user
                    // name. Amount stays empty because the amounts travel inside SavNo.
                    SavTranLocal SQ = new SavTranLocal();
                    SQ.SavNo = StrSavNoNew;
                    SQ.StrCompCode = MainActivity.MCompCode;
                    SQ.Flag = "C";
                    SQ.ChqDate = MainActivity.MStrAgentName.toString();
                    SQ.ChqNo = MainActivity.Email.toString();
                    SQ.CashCounterCode = MainActivity.StrCashCounterCode;
                    SQ.Node_Id = MainActivity.StrNode_Id;
                    SQ.Amount = "";
                    SQ.Name = MainActivity.MUserCode.toString();
                    SQ.Cell = MainActivity.MUserName.toString();
                    SQ.EntMode = "1";
                    SQ.UserCode = MainActivity.MUserCode;
                    SQ.Branch = MainActivity.Branch.toString();
                    SQ.StrAgentName = MainActivity.MStrAgentName.toString();
                    // join on a thread that has not been started returns at once, so the waiting
                    // is done by the polling loop.
                    SQ.join();
                    SQ.start();
                    // Wait until the background request replaces the result
                    while (MainActivity.rslt == "START") {
                        try {
                            Thread.sleep(10);
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                        }

                    }

                    String strJson = MainActivity.rslt;
                    try {
                        // Each element overwrites TranID, StrRecptNo, StrMsg and totalamounts, so
                        // the last element wins. An Amount that does not parse as a double throws,
                        // and that exception reaches the outer catch.
                        JSONArray jsonResponse = new JSONArray(strJson);
                        int lengthJsonArr = jsonResponse.length();
                        for (int i = 0; i < lengthJsonArr; i++) {
                            JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                            MainActivity.TranID = jsonChildNode.optString("Add1").toString();
                            StrRecptNo = jsonChildNode.optString("RecptNo").toString();
                            StrMsg =jsonChildNode.optString("Mesg").toString();
                            MainActivity.totalamounts = Double.valueOf(jsonChildNode.optString("Amount").toString());
                        }
                        // If the array was empty and no earlier call set StrRecptNo, it is still
                        // null, and this call throws into the outer catch. A receipt number of "0"
                        // shows the returned message; any other value opens BuyProduct.
                        if (StrRecptNo.equals("0")) {
                            Toast.makeText(getApplicationContext(),"2 " +  StrMsg.toString(), Toast.LENGTH_LONG).show();
                        } else {
                            startActivity(new Intent(getApplicationContext(), BuyProduct.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                    }


            }catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
            }

    }
    });
        // Loads the list once on creation, using whatever the date fields hold at that point.
        displayListView();

}
    /**
     * Redirects to Login if no agent cell number is set. Otherwise it fetches rows for the date
     * range, builds a new Country per row, and replaces the list adapter, which discards earlier
     * checkbox states and typed amounts.
     */
    private void displayListView() {
        ArrayList<Country> countryList = new ArrayList<Country>();

        // Placeholder that is overwritten for each row and never added to the list.
        Country country = new Country(false, "CustomerName","SavingsNo","","No_Ins","","");
        lv = (ListView) findViewById(R.id.listView1);
        sparse = new SparseBooleanArray();
        arraylist = new ArrayList<>();
        String item = MainActivity.MStrAgentCellNo;
        if (MainActivity.MStrAgentCellNo.equals("")) {
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            try {
                MainActivity.rslt = "START";
                MainActivity.Strfunction = "SAVPAYTRANDETAIL";
                if (MainActivity.MCompCode.equals("AEJ12")) {
                    MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR52")) {
                    MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR11")) {
                    MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                } else if (MainActivity.MCompCode.equals("SRR02")) {
                MainActivity.Strfunction = "FINANCETRANDETAILREP";
                MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                } else {
                    MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
                }
                String StrSql = item.toString();
                ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                SQ.StrSql1 = StrSql;
                // Joins company code and node id with no separator, then the two dates after "!";
                // for example, code "X1", node "7" and dates "a" and "b" give "X17!a!b".
                SQ.CompCode = MainActivity.MCompCode + MainActivity.StrNode_Id.toString()+"!"+FrDate.getText().toString() + "!" + ToDate.getText().toString();
                SQ.join();
                SQ.start();
                // Wait until the background request replaces the result
                while (MainActivity.rslt == "START") {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                    }
                }
                String strJson = MainActivity.rslt;
                // Keeps the raw response text.
                RepString = MainActivity.rslt;
                try {
                    JSONArray jsonResponse = new JSONArray(strJson);
                    int lengthJsonArr = jsonResponse.length();
                    for (int i = 0; i < lengthJsonArr; i++) {
                        JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                        // Each row becomes an unselected Country built from PName, RAmount, RefNo,
                        // SchemeName and RecIssNo. arraylist is filled alongside it, but the
                        // adapter below is built only from countryList.
                        country = new Country(false, jsonChildNode.optString("PName").toString(), "Details", jsonChildNode.optString("RAmount").toString(), jsonChildNode.optString("RefNo").toString(), jsonChildNode.optString("SchemeName").toString(), jsonChildNode.optString("RecIssNo"));
                        countryList.add(country);
                        map = new HashMap<String, String>();
                        map.put("RecDate", jsonChildNode.optString("RecDate").toString());
                        map.put("RecIssNo", jsonChildNode.optString("RecIssNo").toString());
                        map.put("Amount", jsonChildNode.optString("RAmount").toString());
                        map.put("RefNo", jsonChildNode.optString("RefNo").toString());
                        map.put("CollectorName", "  " + jsonChildNode.optString("PName").toString());

                        arraylist.add(map);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // On any other error the method still falls through and shows the rows collected
                // so far.
                MainActivity.rslt = "Error!";
            }
            // The adapter copies countryList into its own list, and row edits go into that copy.
            dataAdapter = new MyCustomAdapter(this, R.layout.multy_content_listitemdetail, countryList);
            ListView listView = (ListView) findViewById(R.id.listView1);
            // Assign adapter to ListView
            listView.setAdapter(dataAdapter);

        }
    }
    /**
     * Uses TextView T2 as a running total and T1 as a scratch field, rounding to a whole number at
     * each step. For example, checked amounts 100.4 and 50.3 give 100.4+0.00 → 100, then 50.3+100
     * → 150.3 → 150. This needs displayListView to have created dataAdapter, and each checked
     * amount must parse as a double; an empty amount throws NumberFormatException.
     */
    private void CheckAmt() {
        // Builds the selected savings numbers with their amounts and sums the total
        MainActivity.totalamounts = 0.00;
        StrSavNoNew = "";
        StringBuffer responseText = new StringBuffer();
        responseText.append("The following were selected...\n");
        TextView T1 = (TextView) findViewById(R.id.T1);
        TextView T2 = (TextView) findViewById(R.id.T2);
        int j = 0;
       // Reads the adapter's copy, which holds the checkbox states and typed amounts.
       ArrayList<Country> countryList =  dataAdapter.countryList;
        T2.setText("0.00");
        for (int i = 0; i < countryList.size(); i++) {
            Country country = countryList.get(i);
            T1.setText("0.00");

            if (country.isSelected()) {
                j = j + 1;
                String Names = country.getSavNos();
                // A comma goes only between entries, never before the first.
                if (!StrSavNoNew.isEmpty()) {
                    StrSavNoNew = StrSavNoNew + ",";
                }
                StrSavNoNew =StrSavNoNew+ Names + "`" + (country.getAmount()).toString();
                T1.setText((country.getAmount()).toString());
                responseText.append("\n" + country.getSavNos());
                double num1 = Double.parseDouble(T1.getText().toString());
                double num2 = Double.parseDouble(T2.getText().toString());
                // The rounded sum is written back to T2, so the next checked row adds to an
                // already rounded value.
                int result = (int)Math.round(num1 + num2);
                MainActivity.totalamounts = (double)Math.round(num1 + num2);
                T2.setText("" + result);


            }
        }
        // After the loop, T1 shows the currency label.
        T1.setText("Rs.");
    }
    /**
     * Each button gets its own listener in onCreate, so this activity-level handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Holds its own copy of the Country list. getView binds each row to an item, and the checkbox
     * and amount listeners write changes back into those items, where CheckAmt reads them.
     */
    private class MyCustomAdapter extends ArrayAdapter<Country> implements TextWatcher {
        private ArrayList<Country> countryList = new ArrayList<Country>();
        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Country> countryList) {
            super(context, textViewResourceId, countryList);
            this.countryList.addAll(countryList);
        }

        private class ViewHolder {
            TextView code;
            CheckBox name;
            TextView CusName;
            TextView No_Ins;
            TextView SavNos;
            EditText Amount;
            TextView CusCode;

        }
        /**
         * The last position passed to getView; the adapter's own afterTextChanged writes to this
         * position.
         */
        int listPosititon;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            listPosititon = position;
            // New rows are inflated and get their listeners once. Recycled rows reuse the holder,
            // so the listeners find their item through view tags rather than a captured position.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.multy_content_listitemdetail, null);
                holder = new ViewHolder();
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.CusCode = (TextView) convertView.findViewById(R.id.name);
                holder.Amount = (EditText) convertView.findViewById(R.id.Amount);
                holder.No_Ins = (TextView) convertView.findViewById(R.id.No_Ins);
                holder.CusName = (TextView) convertView.findViewById(R.id.CusName);
                holder.SavNos = (TextView) convertView.findViewById(R.id.SavNos);
                convertView.setTag(holder);

                // Opens Sav_Report with the row's savings number as "SavRep" on both checking and
                // unchecking, after storing the checked state on the Country.
                holder.name.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        Country country = (Country) cb.getTag();
                        country.setSelected(cb.isChecked());
                        Intent i = new Intent(getApplicationContext(), Sav_Report.class);
                        String StrSql = country.getSavNos().toString();
                        i.putExtra("SavRep", StrSql);
                        startActivity(i);

                    }
                });
                final EditText Amount = holder.Amount;
                holder.Amount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The row's current item: a recycled row is bound to another position below.
                        ((Country) Amount.getTag()).setAmount(String.valueOf(s));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                listPosititon = position;

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This tag is replaced with the Country, which the checkbox listener needs.
            holder.name.setTag(position);
            Country country = countryList.get(position);
            // The tag must be set before setText below: setText fires afterTextChanged, which then
            // writes the value back into this same item. If the order were swapped, a recycled row
            // would write the new text into the Country of the previous row.
            holder.Amount.setTag(country);
            holder.code.setText(country.getCode());
            holder.name.setText(country.getName());
            holder.CusCode.setText(country.getCode());
            // Holds the code but is hidden from view.
            holder.CusCode.setVisibility(View.INVISIBLE);
            holder.No_Ins.setText(country.getNo_Ins());
            holder.CusName.setText(country.getCusName());
            holder.SavNos.setText(country.getSavNos());
            holder.Amount.setText(country.getAmount());


            holder.name.setChecked(country.isSelected());
            // Must stay after the position tag above, because the click listener casts this tag to
            // Country.
            holder.name.setTag(country);
            return convertView;
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Writes to the item at the last position getView rendered, whatever row is being
            // edited.
            countryList.get(listPosititon).setAmount(String.valueOf(s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
