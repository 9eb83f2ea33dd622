/*
 * Shows a savings account's transactions between two dates and can reprint one receipt. loadReport
 * sends the account number from the edSavNo box and the date range to a web service through
 * ReceiveNameFunctionLocal. MainActivity's static rslt, Strfunction and StrWebAddress are the
 * channel the request and reply pass through. The reply fills a ListView headed by a caption row,
 * plus an expandable list of customer and scheme details taken from the first record. A long press
 * on a row fetches that receipt and keeps its fields here; the Print button then writes those
 * fields as text to a paired Bluetooth device, so a long press must come before printing.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state shared by the report load, the long-press receipt fetch and printing; every
 * listener here runs on the UI thread.
 */
public class Sav_Report extends Activity {
    /**
     * Date texts sent to the service; each spinner listener overwrites the box for its side of the
     * range.
     */
    EditText  FrDate; EditText ToDate;
	SimpleAdapter adapter;
	/**
	 * Row maps for the transaction ListView. Index 0 is the caption row added by loadReport, so
	 * JSON record i lands at index i + 1 and list positions index this list directly.
	 */
	ArrayList<HashMap<String, String>> arraylist;
	ListView lv; ListView lstview1;
	Button ButReport; Button ButPrinter; Button ButExit;
	/**
	 * Backtick-joined key for a duplicate receipt, rebuilt on each long press.
	 */
	String StrDupSql;
	/**
	 * Receipt fields filled from the last long-press reply and read by printReceipt; each parsed
	 * record overwrites all of them.
	 */
	String StrCompanyName,StrBranchname,StrRecDate,StrRecptNo,StrSavNo,StrCusName,StrAdd1,StrAdd2,StrAdd3,StrArea,StrCity;
	String StrCellNo,StrSchemeName,StrRate,StrAmount,StrAmtWords,StrNoIns,StrPreAmt,StrCurAmt,StrTotAmt,StrAgentName,StrMetalcode,StrMsg;
	String StrPreWt,StrCurWt,StrTotWt;
	HashMap<String, String> map; String StrName="";		      
	SparseBooleanArray sparse;

	/**
	 * Adapter for expListView, replaced by prepareListData after every report load.
	 */
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	/**
	 * Group titles for the expandable list; listDataChild maps each title string to its child
	 * lines, so two equal titles would share one entry.
	 */
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	String RepString;
	
	volatile boolean stopWorker; 
    int readBufferPosition; 
    byte[] readBuffer; Thread workerThread;
    /**
     * Bluetooth objects set by printReceipt; the socket is opened and closed within a single
     * print.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice; OutputStream mmOutputStream;
    InputStream mmInputStream;
   
    
	  @Override
	  protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_sav__report); 
	    
	    // Prefills the account number from the SavRep extra; loadReport and the long-press handler
	    // read it back from this box, so a number the user types replaces the extra.
	    Intent j = getIntent();
	    EditText EdSavNo = (EditText)findViewById(R.id.edSavNo);
        EdSavNo.setText(j.getStringExtra("SavRep"));
	    
	    
	    lv = (ListView)findViewById(R.id.listView1);
	    ButReport =(Button)findViewById(R.id.butReport); 
	    ButPrinter =(Button)findViewById(R.id.butPrint);
	    ButExit=(Button)findViewById(R.id.butExit);
		FrDate =(EditText)findViewById(R.id.edFrDate);
		ToDate=(EditText)findViewById(R.id.edToDate);
		
		// Defaults the range to a fixed early start and today, formatted day/three-letter
		// month/four-digit year in the default locale; these texts are what the loadReport call at
		// the end of onCreate sends.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
		String strDate = sdf.format(c.getTime());
		String strDateFr="01/JAN/1900";		
		FrDate.setText(strDateFr);
		ToDate.setText(strDate);

	    TextView view = (TextView)findViewById(R.id.Tv_Internet); 
	    TextView view1 = (TextView)findViewById(R.id.textView2); 
	    
	    String Name = "";
	    List<String> categoriesd = new ArrayList<String>();	    
	    // Day choices 1 to 31, offered alike for every month and without leading zeros, so day 5
	    // is the text "5".
	    for (int d = 1; d <= 31; d++) {
	    Name = Integer.toString(d);
	     categoriesd.add(Name);
	    }
	    
	    String y = "";
	    List<String> categoriesy = new ArrayList<String>();
	    // Year choices 2000 to 2200, 201 entries; position p holds year 2000 + p.
	    for (int y1 = 2000; y1 <= 2200; y1++) {
	      y = Integer.toString(y1);
	         categoriesy.add(y);
	    }
	    
		// Month captions in Calendar order, so position 0 is January and matches Calendar.MONTH
		// without any offset.
		List<String> categoriesm = new ArrayList<String>();
		categoriesm.add("Jan"); categoriesm.add("Feb"); categoriesm.add("Mar");
		categoriesm.add("Apr");	categoriesm.add("May");	categoriesm.add("Jun");
		categoriesm.add("Jul");	categoriesm.add("Aug");	categoriesm.add("Sep");
		categoriesm.add("Oct");	categoriesm.add("Nov"); categoriesm.add("Dec");

	    // The From-day spinner uses spinner_selector for its closed view while the other five use
	    // spinnertext; all six use spinner_selector for the drop-down.
	    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_selector, categoriesd);
	    dataAdapter1.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpFrDay =(Spinner) findViewById(R.id.SP_S_FrDay);
	    SpFrDay.setAdapter(dataAdapter1);

	    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categoriesd);
	    dataAdapter2.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpToDay =(Spinner) findViewById(R.id.SP_S_ToDay);
	    SpToDay.setAdapter(dataAdapter2);
	    
	    ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categoriesm);
	    dataAdapter3.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpFrMonth =(Spinner) findViewById(R.id.SP_S_FrMonth);
	    SpFrMonth.setAdapter(dataAdapter3);
	    
	    ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categoriesm);
	    dataAdapter4.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpToMonth =(Spinner) findViewById(R.id.SP_S_ToMonth);
	    SpToMonth.setAdapter(dataAdapter4);
	    
	    ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categoriesy);
	    dataAdapter5.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpFrYear  =(Spinner) findViewById(R.id.SP_S_FrYear);
	    SpFrYear.setAdapter(dataAdapter5);
	    
	    ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categoriesy);
	    dataAdapter6.setDropDownViewResource(R.layout.spinner_selector);
	    final Spinner SpToYear  =(Spinner) findViewById(R.id.SP_S_ToYear);
	    SpToYear.setAdapter(dataAdapter6);
	    
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        int year = c1.get(Calendar.YEAR);
        int month=c1.get(Calendar.MONTH);
        int day=c1.get(Calendar.DAY_OF_MONTH);
       
        // Calendar days are 1-based and the list starts at 1, so day 15 selects position 14;
        // Calendar months are already 0-based like the month list.
        SpToDay.setSelection(day-1); SpToMonth.setSelection(month);
	    // Year position is the year minus 2000, the first entry of the year list.
	    SpToYear.setSelection(0);     SpToYear.setSelection(year-2000);	    
	  
	    // Whichever From spinner changes, FrDate is rebuilt from all three as day/month/year
	    // joined by slashes, with the day unpadded, unlike the dd pattern of the default text.
	    SpFrDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
               String StrDate=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+"/"+SpFrYear.getSelectedItem().toString();
              FrDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });
	    
	    SpFrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
              String StrDate=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+"/"+SpFrYear.getSelectedItem().toString();
               FrDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });	 
	    
	    SpFrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
              String StrDate=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+"/"+SpFrYear.getSelectedItem().toString();
              FrDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });	
	    
	    // Same rebuild for ToDate from the three To spinners.
	    SpToDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
              String StrDate=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+"/"+SpToYear.getSelectedItem().toString();
              ToDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });	 
	    
	    SpToMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
               String StrDate=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+"/"+SpToYear.getSelectedItem().toString();
             ToDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });	 
	    
	    SpToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   @Override
           public void onItemSelected(AdapterView<?> parent, View itemView,   int position, long id) {
               String StrDate=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+"/"+SpToYear.getSelectedItem().toString();
              ToDate.setText(StrDate);
            } 
            @Override
            public void onNothingSelected(AdapterView<?> parent) { 
            } 
           });	 
			   
	    // Prints the receipt fields kept by the most recent long press; nothing is fetched here.
	    ButPrinter.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	printReceipt();
	    }
	  });
	  
	  
	  // Fetches a duplicate of the pressed receipt while the UI thread waits and keeps its fields
	  // for printing; returning false leaves the event unconsumed.
	  lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		   @Override
           public boolean onItemLongClick(AdapterView<?> parent, View itemView,   int position, long id) {
			   // Row 0 is the column captions, not a receipt.
			   if (position == 0) return false;
			   final EditText EdSavNo=(EditText)findViewById(R.id.edSavNo);
			   final String item=EdSavNo.getText().toString();
			   StrDupSql="";
		       // Key has eight backtick-separated parts: account number, RecDate, RecIssNo,
		       // Amount, then the four values loadReport joined into RefNo (RefNo, No_Ins,
		       // RBranch, RYearControl).
		       StrDupSql = item.toString()+"`"+ arraylist.get(position).get("RecDate").toString() +"`"+arraylist.get(position).get("RecIssNo").toString()+"`"+arraylist.get(position).get("Amount").toString()+"`"+arraylist.get(position).get("RefNo").toString();
		 try{
			    // START is the marker the wait loop below watches; the service reply replaces it
			    // in MainActivity.rslt.
			    MainActivity.rslt="START";
			    MainActivity.Strfunction="SAVTRANPRINTDUP";
			    // Chooses the service endpoint by company code; one code also switches the
			    // function name for the duplicate request, and an unlisted code gets the last
			    // endpoint.
			    if (MainActivity.MCompCode.toString().equals("AEJ12")) 
		        {MainActivity.StrWebAddress = "https://203.0.113.1/WebService.asmx";}
		        else if (MainActivity.MCompCode.toString().equals("SRR69"))
		        {MainActivity.StrWebAddress = "https://203.0.113.2/SK/WebService.asmx";}
		        else if(MainActivity.MCompCode.toString().equals("SRR52"))
				{MainActivity.StrWebAddress = "https://203.0.113.3/WebService.asmx";}
									    	      
		        else if (MainActivity.MCompCode.toString().equals("SRR11"))
		        {MainActivity.StrWebAddress = "https://203.0.113.4/SRR/WebService.asmx";}	
		        else if(MainActivity.MCompCode.toString().equals("SRR02"))
		        {
		        MainActivity.Strfunction="FINANCETRANPRINTDUP";
					MainActivity.StrWebAddress = "https://203.0.113.5:1080/sk/WebService.asmx";
		        }
		        else {MainActivity.StrWebAddress = "https://203.0.113.6/WebService.asmx";}
			    
			    
			   					                  	
			   	// Request fields are set on the worker before start() is called.
			   	ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
			   			SQ.StrSql1=StrDupSql;
			   			// Packs the company code directly followed by the agent name, then node id
			   			// and user name separated by '!', then the user code after a backtick.
			   			SQ.CompCode=MainActivity.MCompCode + MainActivity.MStrAgentName.toString() +"!"+ MainActivity.StrNode_Id+"!"+MainActivity.MUserName+"`"+MainActivity.MUserCode;	
	   	                SQ.join();
		   				SQ.start();
			   
			   		// wait until the web service call has replaced the START marker
			   		while(MainActivity.rslt=="START"){try { Thread.sleep(10);}catch(Exception e){}}   
			   		    String strJson =MainActivity.rslt;
			   		 try {
			   			 // Reply must be a JSON array; each record overwrites the same receipt
			   			 // fields, so with several records the last is kept, and with none the
			   			 // previous press's values remain.
			   			 JSONArray jsonResp = new JSONArray(strJson);
			   			 int  lengthJsonArry =jsonResp.length();			   			 
			   		   for(int i=0; i < lengthJsonArry; i++) {
			   				  JSONObject jsonChildNode = jsonResp.getJSONObject(i);
			   				  // optString yields an empty string for an absent key, so a missing
			   				  // field prints blank instead of failing.
			   				  StrCompanyName=jsonChildNode.optString("CompanyName").toString();
			   				  StrBranchname=jsonChildNode.optString("BranchName").toString();
			   				  StrRecDate=jsonChildNode.optString("RecDate").toString();
			   				  StrRecptNo=jsonChildNode.optString("RecptNo").toString();
			   				  StrSavNo=jsonChildNode.optString("SavNo").toString();
			   				  StrCusName=jsonChildNode.optString("CusName").toString();
			   				  StrAdd1=jsonChildNode.optString("Add1").toString();
			   			      StrAdd2=jsonChildNode.optString("Add2").toString();
			   			      StrAdd3=jsonChildNode.optString("Add3").toString();
			   			      StrArea=jsonChildNode.optString("Area").toString();
			   			      StrCity=jsonChildNode.optString("City").toString();
			   			      StrCellNo=jsonChildNode.optString("CellNo").toString();
			   			      StrSchemeName=jsonChildNode.optString("SchemeName").toString();
			   			      StrRate=jsonChildNode.optString("Rate").toString();
			   			      StrAmount=jsonChildNode.optString("Amount").toString();
			   			      StrAmtWords=jsonChildNode.optString("AmtWords").toString();
			   			      StrNoIns=jsonChildNode.optString("NoIns").toString();
			   			      StrPreAmt=jsonChildNode.optString("PreAmt").toString();
			   			      StrCurAmt=jsonChildNode.optString("CurAmt").toString();
			   			      StrTotAmt=jsonChildNode.optString("TotAmt").toString();
			   			      StrAgentName=jsonChildNode.optString("AgentName").toString();
			   			      StrPreWt =jsonChildNode.optString("PreWt").toString();
			   			      StrCurWt =jsonChildNode.optString("CurWt").toString();
			   			      StrTotWt =jsonChildNode.optString("TotWt").toString();
			   			      StrMetalcode=jsonChildNode.optString("MetalCode").toString();
			   			      StrMsg=jsonChildNode.optString("Mesg").toString();
			   				}
			   			   // A receipt number of "0" marks a failed request; the server text from
			   			   // Mesg is shown with a fixed suffix and no separator between them.
			   			   if (StrRecptNo.equals("0"))
			   			   {
			   				Toast.makeText(getApplicationContext(),StrMsg+"Data Connection Error",Toast.LENGTH_LONG).show();
			   			   }
					   }catch (JSONException ee) { 
			   			ee.printStackTrace();
			   			Toast.makeText(getApplicationContext(),ee.toString(),Toast.LENGTH_LONG).show();
			   	    	}
	            }catch (Exception e) {
        	 // Any other exception is shown as a toast; the handler still returns false.
        	 Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();											
	          }
			   
		return false;}});
	  
	    
	    ButExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}
		      });
	    
	    // Reloads with the current account number and date texts, replacing both lists.
	    ButReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadReport();
				}
		      });
	  
	    // Must be found before the loadReport call below, because loadReport ends in
	    // prepareListData, which sets this view's adapter.
	    expListView = (ExpandableListView) findViewById(R.id.lvExp);

	    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	        @Override
	        public boolean onGroupClick(ExpandableListView parent, View v,
	                int groupPosition, long id) {
	            // Returning false keeps the default expand and collapse on group taps.
	            return false;
	        }
	    });

	    // Listview Group expanded listener
	    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

	        @Override
	        public void onGroupExpand(int groupPosition) {

	        }
	    });

	    // Listview Group collasped listener
	    expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

	        @Override
	        public void onGroupCollapse(int groupPosition) {

	        }
	    });

	    // Listview on child click listener
	    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v,
	                int groupPosition, int childPosition, long id) {
	            // Child taps are not consumed.
	            return false;
	        }
	    });

	    // First load runs inside onCreate, so it sends the default range texts set above.
	    loadReport();
	  }

	    
	  /**
	   * Fetches the account's transactions for the date range and rebuilds both lists. It blocks
	   * the calling thread until the worker replaces MainActivity.rslt, then parses the reply as a
	   * JSON array.
	   */
	  private void loadReport(){
		    // Group data is reset on each load, so a load that fails before its first record
		    // leaves the expandable list empty.
		    listDataHeader = new ArrayList<String>();
		    listDataChild = new HashMap<String, List<String>>();
		    final EditText EdSavNo=(EditText)findViewById(R.id.edSavNo);
		    final String StrSavNo=EdSavNo.getText().toString();

		 try{
		 	
		   MainActivity.rslt="START";
		   // Default function name; the branch below changes it for one company code.
		   MainActivity.Strfunction="SAVINGSTRANDETAILREP";		
			
	        if (MainActivity.MCompCode.toString().equals("AEJ12"))
	        {
	        MainActivity.StrWebAddress = "https://203.0.113.1/WebService.asmx";
	     		      	    	 
	        }
	        else if (MainActivity.MCompCode.toString().equals("SRR69"))
	        {
	        MainActivity.StrWebAddress = "https://203.0.113.2/SK/WebService.asmx";
	        }
	        
	        else if(MainActivity.MCompCode.toString().equals("SRR52"))
			{
			MainActivity.StrWebAddress = "https://203.0.113.3/WebService.asmx";
	        }
	        else if (MainActivity.MCompCode.toString().equals("SRR11"))
	        {
	        MainActivity.StrWebAddress = "https://203.0.113.4/SRR/WebService.asmx";
	        }	
	        else if(MainActivity.MCompCode.toString().equals("SRR02"))
	        {
	        	MainActivity.Strfunction="FINANCETRANDETAILREP";
		        MainActivity.StrWebAddress = "https://203.0.113.5:1080/sk/WebService.asmx";

	    	}
				      	    		      	    
	        else {
	     	MainActivity.StrWebAddress = "https://203.0.113.6/WebService.asmx";	
	        }
			
				// The request body is just the account number text; the date range travels in
				// CompCode.
				final String StrSql=StrSavNo.toString();
			 	
			 ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
			 
			 SQ.StrSql1=StrSql;
			 // Packs the company code directly followed by node id, then the From and To texts
			 // separated by '!', sent as they appear in the boxes.
			 SQ.CompCode=MainActivity.MCompCode + MainActivity.StrNode_Id.toString()+"!"+ FrDate.getText().toString()+"!"+ToDate.getText().toString();
			 
			 SQ.join();
			 SQ.start();

			 // wait until the web service call has replaced the START marker
			 while(MainActivity.rslt=="START"){try { Thread.sleep(10);
			}catch(Exception e){}} 
       	
           	   String strJson =MainActivity.rslt;
           	   RepString=MainActivity.rslt;
           	  try{	
          	    lv = (ListView)findViewById(R.id.listView1);
          	    // sparse is reset on each load along with the row list.
          	    sparse = new SparseBooleanArray();
          		arraylist = new ArrayList<HashMap<String, String>>();
          		// Caption row: keys are the adapter's bind keys and values are the headings shown
          		// in row 0, which the long-press handler skips.
          		map= new HashMap<String, String>();
          		map.put("RecDate", "RecDate");
         	    map.put("RecIssNo","RecptNo");
         	    map.put("Amount","Amount");
         	    map.put("Weight","Weight");
         	    map.put("RefNo","RefNo");
         	    map.put("CollectorName","PName");
         	    arraylist.add(map);
         	  
           		   JSONArray jsonResp = new JSONArray(strJson);
              	int  lengthJsonArry =jsonResp.length();
         	    for(int i=0; i < lengthJsonArry; i++) {
         		JSONObject jsonChildNode = jsonResp.getJSONObject(i);
         		
	         		// Customer and scheme groups come from the first record only; later records
	         		// add rows only.
	         		if (i==0){
	         		 // Customer group title is name and customer code joined by a backtick; its
	         		 // children are eight address and phone lines in fixed order.
	         		 listDataHeader.add(jsonChildNode.optString("Name").toString() + "`" +jsonChildNode.optString("CusCode").toString());
				     List<String> CusDetails = new ArrayList<String>();
				     CusDetails.add(jsonChildNode.optString("DoorNo").toString());
				     CusDetails.add(jsonChildNode.optString("Add1").toString());
				     CusDetails.add(jsonChildNode.optString("Add2").toString());
				     CusDetails.add(jsonChildNode.optString("Add3").toString());
				     CusDetails.add(jsonChildNode.optString("Area").toString());
				     CusDetails.add(jsonChildNode.optString("City").toString());
				     CusDetails.add(jsonChildNode.optString("Pincode").toString());
				     CusDetails.add(jsonChildNode.optString("Cell").toString());
				     
				     // Scheme group title is the scheme name; its twelve children are
				     // label-prefixed totals plus two plain heading lines for the closing-value
				     // and closing-weight blocks.
				     listDataHeader.add(jsonChildNode.optString("SchemeName").toString());
				     List<String> SchemeDetails = new ArrayList<String>();
				     SchemeDetails.add(("AMOUNT  : "+ jsonChildNode.optString("Amount").toString()).toString());
				     SchemeDetails.add(("TOT_INS : "+ jsonChildNode.optString("Installment").toString()).toString());
				     SchemeDetails.add(("TOT_AMT : "+jsonChildNode.optString("TotAmount").toString()).toString());
				     SchemeDetails.add(("TOT_WT  : "+jsonChildNode.optString("TotWeight").toString()).toString());
				     SchemeDetails.add(("APPROXIMATE CLOSING VALUE").toString());
				     SchemeDetails.add(("CloAmt  : "+jsonChildNode.optString("CloAmount").toString()).toString());
				     SchemeDetails.add(("Bonus   : "+jsonChildNode.optString("CloBonusAmt").toString()).toString());
				     SchemeDetails.add(("CloTotal: "+jsonChildNode.optString("CloTotalAmt").toString()).toString());
				     
				     SchemeDetails.add(("APPROXIMATE CLOSING WEIGHT").toString());
				     SchemeDetails.add(("CloWt   : "+jsonChildNode.optString("CloWeight").toString()).toString());
				     SchemeDetails.add(("BonusWt : "+jsonChildNode.optString("CloBonusWt").toString()).toString());
				     SchemeDetails.add(("CloTotWt: "+jsonChildNode.optString("CloTotalWt").toString()).toString());
				     
				     // Positions 0 and 1 are the two titles just added, since the header list was
				     // emptied at the start of the load.
				     listDataChild.put(listDataHeader.get(0), CusDetails);
				     listDataChild.put(listDataHeader.get(1), SchemeDetails);
	         		}		
	         		// Every record, the first included, becomes one transaction row; a new map per
	         		// row keeps rows independent.
	         		map= new HashMap<String, String>();
         		map.put("RecDate",jsonChildNode.optString("RecDate").toString());
         	    map.put("RecIssNo", jsonChildNode.optString("RecIssNo").toString());
         	    // The row's Amount comes from RAmount, not from the scheme Amount used in the
         	    // group above.
         	    map.put("Amount",jsonChildNode.optString("RAmount").toString());
         	    map.put("Weight",jsonChildNode.optString("Weight").toString());
         	    // Four values are joined by backticks into one field so the long-press handler can
         	    // send them back together.
         	    map.put("RefNo",jsonChildNode.optString("RefNo").toString() +"`"+jsonChildNode.optString("No_Ins").toString()+"`"+jsonChildNode.optString("RBranch").toString()+
         	    		"`"+jsonChildNode.optString("RYearControl").toString());	    
         	    
         	    // Collector name is indented by two spaces for display.
         	    map.put("CollectorName","  "+jsonChildNode.optString("PName").toString());
         	    arraylist.add(map);
         		}
         	    // Binds the six keys in order to six TextViews of the row layout; the caption row
         	    // uses the same layout, so headings line up with their columns.
         	    adapter = new SimpleAdapter(getApplicationContext(), arraylist, R.layout.multy_content_listitem1,
              		new String[] {"RecDate","RecIssNo","Amount","Weight","RefNo","CollectorName" }, new int[] { R.id.Tv_Internet,R.id.textView2,R.id.textView3,R.id.textViewWt,R.id.textView4,R.id.textView5}); 
           	    lv.setAdapter(adapter); 
		}catch (JSONException ee) { 
		ee.printStackTrace();
		Toast.makeText(getApplicationContext(),ee.toString(),Toast.LENGTH_LONG).show();
           	    	}
           	}catch(Exception ex){MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();}
	        // Runs even after a failure, so the expandable list always shows whatever groups this
	        // load added.
	        prepareListData();			   
			}
	  
	  // Sends the receipt that the last long press loaded to the bonded printer named
	  // MainActivity.PrinterName, else to the first bonded device, over RFCOMM (serial port profile).
	  private void printReceipt(){
		  // getDefaultAdapter returns null on a device without Bluetooth, which ends in the
		  // no-printer toast.
		  mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		  mmDevice = null;
		  if (mBluetoothAdapter != null) {
			  // Scan keeps the first bonded device as a fallback and replaces it with any device
			  // whose name equals PrinterName; with several matches the last one wins.
			  for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
				  if (mmDevice == null || MainActivity.PrinterName.equals(device.getName())) {
					  mmDevice = device;
				  }
			  }
		  }
		  if (mmDevice == null) {
			  Toast.makeText(getApplicationContext(), "No Bluetooth Printer Paired", Toast.LENGTH_LONG).show();
			  return;
		  }
		  // Lays out the receipt line by line from the last long press's fields; two blank lines
		  // follow the agent line.
		  String msg = StrCompanyName + "\n" + StrBranchname + "\n"
				  + "Receipt No : " + StrRecptNo + "  Date : " + StrRecDate + "\n"
				  + "Savings No : " + StrSavNo + "\n"
				  + StrCusName + "\n" + StrAdd1 + "\n" + StrAdd2 + "\n" + StrAdd3 + "\n" + StrArea + " " + StrCity + "\n"
				  + "Cell : " + StrCellNo + "\n"
				  + "Scheme : " + StrSchemeName + "\n"
				  + "Rate : " + StrRate + "\n"
				  + "Amount : " + StrAmount + "\n" + StrAmtWords + "\n"
				  + "Ins No : " + StrNoIns + "\n"
				  + "Pre Amt : " + StrPreAmt + "  Pre Wt : " + StrPreWt + "\n"
				  + "Cur Amt : " + StrCurAmt + "  Cur Wt : " + StrCurWt + "\n"
				  + "Tot Amt : " + StrTotAmt + "  Tot Wt : " + StrTotWt + "\n"
				  + "Agent : " + StrAgentName + "\n\n\n";
		  try {
			  // Opens an RFCOMM socket to the chosen device; connect blocks the UI thread until
			  // the device accepts or the attempt fails.
			  mmSocket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			  mmSocket.connect();
			  mmOutputStream = mmSocket.getOutputStream();
			  // getBytes uses the platform default charset, so any non-ASCII text is sent in that
			  // encoding.
			  mmOutputStream.write(msg.getBytes());
			  mmOutputStream.flush();
			  // The socket is closed after each print, so every print opens a new connection.
			  mmSocket.close();
		  } catch (Exception e) {
			  // Connection and write failures are reported as a toast.
			  Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		  }
	  }

	  /**
	   * Attaches a new adapter over the current header list and child map; it runs at the end of
	   * loadReport, so both reflect the same reply.
	   */
	  private void prepareListData(){
	        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
	 
	        // setting list adapter
	        expListView.setAdapter(listAdapter);
	    }
	  
}
