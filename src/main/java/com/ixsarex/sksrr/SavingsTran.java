/*
 * Lists an agent's collections for a date range from a web service as checkable rows, totals the
 * amounts the user picks, and posts those picks as a receipt request. displayListView and the
 * receipt button share one pattern: set MainActivity.rslt to "START", choose a function name and
 * service address from the company code, start a request object, then block the UI thread polling
 * rslt until it changes. CheckAmt must run after displayListView, since it reads the adapter's
 * copied row list and writes the picks into the static StrSavNoNew that the receipt request sends.
 * A successful receipt opens BuyProduct.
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

public class SavingsTran extends Activity implements View.OnClickListener
{
	String StrBranchname,StrMsg,StrAgentName,StrSchemeName,StrCusName,StrMetalcode,StrRecDate,StrRecptNo,StrAmount,StrTotAmt,StrCurAmt,StrCurWt;
	String StrPreAmt,StrPreWt,StrAdd1,StrNoIns,StrTotWt,StrAdd2,StrAdd3,StrArea,StrCity,StrCellNo,StrAmtWords,StrRate,StrCompanyName;
	String StrSavNo,StrName="";
	int amt;
	int amt1;
	int amt2;
	Thread workerThread;
	byte[] readBuffer;
	int readBufferPosition;
	volatile boolean stopWorker;
	SparseBooleanArray sparse;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Button btn_buy,ButReport;
	EditText FrDate, ToDate;
	Button ButExit;
	/**
	 * Comma-separated "savnos`amount" pairs of the checked rows, rebuilt by CheckAmt; it is
	 * static, so every instance of this screen shares it.
	 */
	private static String StrSavNoNew="";
	String StrDupSql;
	String Sval;
	double totalamount;
	String RepString;
	String GPosition;
	
	ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ArrayList<HashMap<String, String>> arraylist;
    HashMap<String, String> map;
    SimpleAdapter adapter;
    ArrayList<HashMap<String, String>> custom_post_parameters;
    /**
     * Set only by displayListView when an agent cell number exists; CheckAmt reads its
     * countryList, not the list passed in.
     */
    MyCustomAdapter dataAdapter = null;
    ListView lstview1;
    ListView lv;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savings_tran);
	
		ButReport=(Button)findViewById(R.id.butReport);
		btn_buy =(Button)findViewById(R.id.btn_pays);
		ButExit=(Button)findViewById(R.id.butExit);
		FrDate=(EditText)findViewById(R.id.edFrDate);
		ToDate=(EditText)findViewById(R.id.edToDate);
		
		
		ButExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
        }
        });
	
		   // Refetching builds new rows that all start unchecked, so the CheckAmt that follows
		   // leaves the total at "0.00" and clears StrSavNoNew.
		   ButReport.setOnClickListener(new View.OnClickListener()
	          {
	              @Override
	              public void onClick(View v) 
	              {
	            	  displayListView();
	            	  CheckAmt();
	              }
	          });
		   
		   btn_buy.setOnClickListener(new View.OnClickListener()
	          {
	              @Override
	              public void onClick(View v) 
	              {
	            	 // Recomputes StrSavNoNew and MainActivity.totalamounts from the current
	            	 // checkboxes just before they are sent.
	            	 CheckAmt();
	        		
	        		try {
	        			MainActivity.rslt="START";
	        			MainActivity.Strfunction="ONLRECEIPT";
	        			// Each company code maps to its own service address; one code also swaps
	        			// the function name for a different one.
	        			if (MainActivity.MCompCode.equals("AEJ12"))
	        			{
	        				MainActivity.StrWebAddress="https://203.0.113.1/SK/WebService.asmx";
	        			}
	        			else if (MainActivity.MCompCode.equals("SRR52"))
	        			{
	        				MainActivity.StrWebAddress="https://203.0.113.2/WebService.asmx";
	        			}
	        			else if (MainActivity.MCompCode.equals("SRR11"))
	        			{
	        				MainActivity.StrWebAddress="https://203.0.113.3/SRR/WebService.asmx";
	        			}
	        			else if (MainActivity.MCompCode.equals("SRR02"))
	        			{
	        				MainActivity.Strfunction="FINANCETRANPRINT";
	        				MainActivity.StrWebAddress="https://203.0.113.4:1080/sk/WebService.asmx";
	        			}
	        			else
	        			{
	        				MainActivity.StrWebAddress="https://203.0.113.5/WebService.asmx";
	        			}
	        			// Flag "C" and the empty Amount are sent as fixed values; the per-row
	        			// amounts travel inside SavNo as built by CheckAmt.
	        			SavTranLocal SQ=new SavTranLocal();
	        			SQ.SavNo=StrSavNoNew;
	        			SQ.StrCompCode=MainActivity.MCompCode;
	        			SQ.Flag="C";
	        			SQ.ChqDate=MainActivity.MStrAgentName.toString();
	        			SQ.ChqNo=MainActivity.Email.toString();
	        			SQ.CashCounterCode=MainActivity.StrCashCounterCode;
	        			SQ.Node_Id=MainActivity.StrNode_Id;
	        			SQ.Amount="";
	        			SQ.Name=MainActivity.UserNameF.toString();
	        			SQ.Cell=MainActivity.MUserName.toString();
	        			SQ.EntMode="1";
	        			SQ.UserCode=MainActivity.MUserCode;
	        			SQ.Branch=MainActivity.Branch.toString();
	        			SQ.StrAgentName=MainActivity.MStrAgentName.toString();
	        			SQ.join();
	        			SQ.start();
	              		// Blocks the UI thread in 10 ms sleeps and only leaves once rslt no longer
	              		// holds the "START" value set above.
	              		while(MainActivity.rslt=="START" )
	        			 {
	        				try {Thread.sleep(10);}catch(Exception ex){Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();}
	        			 }
	              		String strJson= MainActivity.rslt;
	                	try
	    	            {
	    		              JSONArray jsonResponse = new JSONArray(strJson);
	    		              int lengthJsonArr = jsonResponse.length();
	    		              // Each element overwrites the same fields, so with several elements
	    		              // the last one wins; with an empty array StrRecptNo keeps whatever
	    		              // it held before.
	    		              for(int i=0; i < lengthJsonArr; i++)
	    		              {
	    		                    /**** Get Object for each JSON node.***/
	    		                    JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
	    	                	    /******* Fetch node values **********/   
		    		                MainActivity.TranID = jsonChildNode.optString("Add1").toString();
		    		                StrRecptNo = jsonChildNode.optString("RecptNo").toString();
		    		                MainActivity.PaymentBillNo=StrRecptNo;
		    		                MainActivity.PaymentBillNos = jsonChildNode.optString("SchemeName").toString();	                 
		    		                StrMsg = jsonChildNode.optString("Mesg").toString();
		    		                // An empty or non-numeric Amount makes Double.valueOf throw
		    		                // NumberFormatException, which lands in the outer catch and
		    		                // shows as a toast.
		    		                MainActivity.totalamounts = Double.valueOf(jsonChildNode.optString("Amount").toString());
		    		                
	    		               }
	    		    	        // A receipt number of "0" means the server refused, and its
	    		    	        // message is shown; any other value opens BuyProduct.
	    		    	        if(StrRecptNo.equals("0"))
	    	 		            {
	    	 		                Toast.makeText(getApplicationContext(), "2 "+StrMsg.toString(), Toast.LENGTH_LONG).show();
	    	 		            }
	    	 		            else
	    	 		            {
	    	 		            	Intent i=new Intent(getApplicationContext(),BuyProduct.class);
		              startActivity(i);
	    	 			   
	    	 		            }
	    	          }
	    	            catch (JSONException e) {        
	    		                e.printStackTrace();
	    		                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	    		            }
	        			
	        			
	        		 }
	        		 catch(Exception ex)
	        		 {
	        			 Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
	        		 }
	              }
	          });
		displayListView();
    }
	
	/**
	 * Fetches the collections for the agent's cell number between the two dates and rebuilds the
	 * list adapter from the reply.
	 */
	private void displayListView()
	{
		//Array list of countries
    	ArrayList<Country> countryList = new ArrayList<Country>();
		
		Country country = new Country(false, "CustomerName","SavingsNo", "" ,"No_Ins","","");
		lv = (ListView) findViewById(R.id.listView1);
	    sparse = new SparseBooleanArray();	   		     
	    arraylist= new ArrayList<HashMap<String, String>>();
	    String item=MainActivity.MStrAgentCellNo;
		// With no agent cell number the user is sent to Login and this screen finishes, and no
		// adapter is created.
		if(MainActivity.MStrAgentCellNo.equals(""))
		{
			startActivity(new Intent(getApplicationContext(), Login.class));
			finish();
		}
		else
		{
		try 
		{
		MainActivity.rslt="START";
		MainActivity.Strfunction="SAVPAYTRANDETAIL";
		if (MainActivity.MCompCode.equals("AEJ12"))
		{
			MainActivity.StrWebAddress="https://203.0.113.1/SK/WebService.asmx";
		}
		else if (MainActivity.MCompCode.equals("SRR52"))
		{
			MainActivity.StrWebAddress="https://203.0.113.2/WebService.asmx";
		}
		else if (MainActivity.MCompCode.equals("SRR11"))
		{
			MainActivity.StrWebAddress="https://203.0.113.3/SRR/WebService.asmx";
		}
		 else if (MainActivity.MCompCode.equals("SRR02"))
 		{
 			MainActivity.Strfunction="FINANCETRANDETAILREP";
 			MainActivity.StrWebAddress="https://203.0.113.4:1080/sk/WebService.asmx";
 		}
		else
		{
			MainActivity.StrWebAddress="https://203.0.113.5/WebService.asmx"; 
		}
	        String StrSql=item.toString();
	         ReceiveNameFunctionLocal SQ=new ReceiveNameFunctionLocal();
	         SQ.StrSql1=StrSql;
	         // The date range rides in one string: company code and node id run together, then "!"
	         // before each date, e.g. code+node "!" from "!" to.
	         SQ.CompCode=MainActivity.MCompCode+MainActivity.StrNode_Id.toString()+"!"+FrDate.getText().toString()+"!"+ToDate.getText().toString();
	         SQ.join();
	         SQ.start();
	        	// Same polling wait as the receipt request: returns only after rslt leaves
	        	// "START".
	        	while(MainActivity.rslt=="START" )
	                {                
	            			try {Thread.sleep(10);}catch(Exception ex){}                                                          
	                }
	     
	        String strJson= MainActivity.rslt;
	        RepString=MainActivity.rslt;
	        try
	        {
	        JSONArray jsonResponse = new JSONArray(strJson);
	        int lengthJsonArr = jsonResponse.length();
	        // Each JSON element becomes one checkable row; its amount comes from "RAmount", and
	        // missing keys become empty strings through optString.
	        for(int i=0; i < lengthJsonArr; i++)
	       {
	        	/**** Get Object for each JSON node.***/
	        	JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
	        	/******* Fetch node values **********/   
	        	country = new Country(false,jsonChildNode.optString("PName").toString(),"PAY",jsonChildNode.optString("RAmount").toString(),
	        			jsonChildNode.optString("RefNo").toString(),jsonChildNode.optString("SchemeName").toString(),jsonChildNode.optString("RecIssNo")  );               	            
					       
	        	countryList.add(country);
	        	
	        	// A second, map-based copy of each row is kept in arraylist; RepString above keeps
	        	// the raw reply.
	        	map = new HashMap<String, String>();	
		    	map.put("RecDate", jsonChildNode.optString("RecDate").toString());							
		    	map.put("RecIssNo",  jsonChildNode.optString("RecIssNo").toString());	
		    	map.put("Amount",  jsonChildNode.optString("RAmount").toString());	
		    	map.put("RefNo",  jsonChildNode.optString("RefNo").toString());		
		    	map.put("CollectorName",  "  "+jsonChildNode.optString("PName").toString());
		    	
		    	arraylist.add(map);
					        	    
	        }
            
        } 
        catch (JSONException e) 
	     {     
	     
	       e.printStackTrace();
	       Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	    
		}
		} 
	     catch (Exception e) 
		{
	    	 // Any failure other than a JSON parse error, such as a network problem, only marks
	    	 // rslt as "Error!" and still shows the rows parsed so far.
	    	 MainActivity.rslt="Error!"; 
		}
				
				
        
		//create an ArrayAdapter from the list of countries
		dataAdapter = new MyCustomAdapter(this,  R.layout.multy_content_listitem, countryList);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		}
	    
 	}
	
	/**
	 * Totals the checked rows into T2 and MainActivity.totalamounts and rebuilds StrSavNoNew; T1
	 * is only a scratch field for each row's amount and ends as "Rs.".
	 */
	private void CheckAmt()
	{

		MainActivity.totalamounts=0.00;
		StrSavNoNew="";
		StringBuffer responseText = new StringBuffer();
		responseText.append("The following were selected...\n");
		TextView T1,T2;
		T1=(TextView)findViewById(R.id.T1);			
		T2=(TextView)findViewById(R.id.T2);			
	    int j=0;		
 
		ArrayList<Country> countryList = dataAdapter.countryList;
		T2.setText("0.00");
		for(int i=0;i<countryList.size();i++)
		{
			Country country = countryList.get(i);
			T1.setText("0.00");
			if(country.isSelected())
			{
				String Names=country.getSavNos();
				j=j+1;
		        // A comma goes in only between entries, e.g. two rows give "A`100.4,B`50.3" with
		        // no trailing comma.
		        if(!StrSavNoNew.isEmpty())
		        {
		        StrSavNoNew=StrSavNoNew+","; 
		        }
		        StrSavNoNew=StrSavNoNew+""+Names+"`"+country.getAmount().toString();
				T1.setText(""+country.getAmount().toString());
		        responseText.append("\n" + country.getSavNos());
		        String editTextText = T1.getText().toString();
		        double num1;
		        // A row whose amount is empty counts as 0; a non-numeric amount makes parseDouble
		        // throw NumberFormatException.
		        if (editTextText != null && !editTextText.equals("")) 
		        {
		            num1 = Double.parseDouble(T1.getText().toString());
		        }
		        else 
		        {
		            // Handle case where editTextText is empty or null
		        	num1=0.00; 
		        }
		        double num2 = Double.parseDouble(T2.getText().toString());
		        
				// The running sum is rounded at each step and kept in T2 as text: amounts 100.4
				// and 50.3 give round(0+100.4)=100, then round(100+50.3)=150.
				int result = (int) (Math.round((num2 + num1)));
				MainActivity.totalamounts=  (double)Math.round((num2 + num1));
				T2.setText(""+result);
			}
			
		}
		T1.setText("Rs.");
	}

	  /**
	   * Binds each Country to a row with a checkbox and an editable amount; edits and checks are
	   * written back into the adapter's own countryList, which CheckAmt reads.
	   */
	  private class MyCustomAdapter extends ArrayAdapter<Country> {
		   
		   	private ArrayList<Country> countryList;
		   	 ViewHolder holder = null;
		   	Country country;
		   	int listPosititon;
		    public MyCustomAdapter(Context context, int textViewResourceId, 
		      ArrayList<Country> countryList) {
		     super(context, textViewResourceId, countryList);
		     this.countryList = new ArrayList<Country>();
		     this.countryList.addAll(countryList);
		     
		    }
		    
		    private class ViewHolder
		    {
		     TextView code,CusCode,No_Ins,CusName,SavNos;
		     EditText Amount;
		     CheckBox name;
		    }
		    
		    
		    
		    /**
		     * The holder is set up and the listeners are attached once, when a row view is
		     * inflated; recycled views reuse them through the view tag, so the listeners must find
		     * their item from tags and not from position.
		     */
		    public View getView(final int position, View convertView, ViewGroup parent) 
		    {
		    	 holder = null;
		     
		     if (convertView == null) {
		      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      convertView = vi.inflate(R.layout.multy_content_listitem, null);
		      
		      holder = new ViewHolder();
		      holder.code = (TextView) convertView.findViewById(R.id.code);
		      holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
		      holder.CusCode = (TextView) convertView.findViewById(R.id.name);
		      holder.Amount = (EditText) convertView.findViewById(R.id.Amount);
		      holder.No_Ins = (TextView) convertView.findViewById(R.id.No_Ins);
		      holder.CusName = (TextView) convertView.findViewById(R.id.CusName);
		      holder.SavNos = (TextView) convertView.findViewById(R.id.SavNos);
		      
		      convertView.setTag(holder);
		      
			   // Reads the Country from the checkbox tag, which getView sets below on every bind,
			   // so a recycled checkbox updates the item it currently shows.
			   holder.name.setOnClickListener( new View.OnClickListener() 
			   {  
				   public void onClick(View v)
				   {
				   CheckBox cb = (CheckBox) v ;
				   Country Mystate = (Country) cb.getTag();
				   
				   Mystate.setSelected(cb.isChecked());
				   
				   }  
			   	}); 
			   
			   final EditText Amount = holder.Amount;
			   holder.Amount.addTextChangedListener(new TextWatcher()
			   {
				   
				   @Override		
				   public void onTextChanged(CharSequence s, int start, int before, int count)
				   {
				   }        
				   @Override      
				   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				   }        
				   @Override  
				   public void afterTextChanged(Editable s)
				   {      
					   // Stores each edit in the Country the field is currently bound to, found by
					   // looking up the Amount tag in countryList.
					   countryList.get(getAdapterPosition()).setAmount(s.toString()); 
					   
				   }
				   
				   // The row's current item: a recycled row is bound to another position below.
				   private int getAdapterPosition()
				   {
				   return countryList.indexOf(Amount.getTag());
				   }   
				   
				   
				   
			   });
			   
			   		   
		     }
		     else {
		      holder = (ViewHolder) convertView.getTag();
		      
		     }
		      // This tag is replaced further down by the Country itself, which is the type the
		      // click listener casts to.
		      holder.name.setTag(position);
		    
		      country = countryList.get(position);
		      // The tag must change before setText below, because setText fires afterTextChanged,
		      // which must write to this position's item and not to the row's previous one.
		      holder.Amount.setTag(country);
		      
		      
		      holder.code.setText(country.getCode());
		      holder.name.setText(country.getName());
		      holder.CusCode.setText(country.getCode());
		      holder.CusCode.setVisibility(View.INVISIBLE);
		      holder.No_Ins.setText(country.getNo_Ins());
		      holder.CusName.setText(country.getCusName());
		      holder.SavNos.setText(country.getSavNos());
		      // Triggers afterTextChanged, which writes the same amount back into this Country.
		      holder.Amount.setText(country.getAmount());
		      
			      
		      holder.name.setChecked(country.isSelected());
		      holder.name.setTag(country);

		     
		     return convertView;

		    }

	}
	
	/**
	 * Left empty; each button on this screen has its own listener.
	 */
	@Override
	public void onClick(View v)
	{
	}

	
}
