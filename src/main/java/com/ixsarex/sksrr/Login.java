/*
 * Runs the login screen: it checks a typed cell number and password, sends them to a
 * company-specific web service and, if the server accepts them, fills the shared session fields in
 * MainActivity and opens HomeActivity. The request goes through the static fields
 * MainActivity.rslt, Strfunction and StrWebAddress. A ReceiveNameFunctionLocal thread is started,
 * and the click handler polls rslt until that thread replaces the START marker with a JSON array
 * or an error text. Remember-me choices are written to the "preferences" file, and MainActivity
 * reads its Remember key to pick the start screen.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

        public class Login extends Activity {

            Button ButLogin, ButRegister;
            private CheckBox chk_Remember;
            private String UnameValue;
            private String PasswordValue;
            /**
             * Holds "1" or "0" after a save, but after a load it holds whatever string was stored,
             * or an empty string if the key was never written.
             */
            private String Rememberme;
            private final String DefaultUnameValue = "";
            private final String DefaultRemember = "";
            private final String DefaultPasswordValue = "";
            /**
             * MainActivity.loadPreferences opens this same file and reads the Remember key under
             * the literal names, so renaming either constant here breaks the start-screen choice.
             */
            private static final String PREFS_NAME = "preferences";
            private static final String PREF_UNAME = "Username";
            private static final String PREF_PASSWORD = "Password";
            private static final String PREF_REMEMBER = "Remember";
            EditText edt_username, edt_password;

            TextView forget_password;
            ImageView img;
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_login);

                ButLogin = (Button) findViewById(R.id.imageLogin);
                ButRegister = (Button) findViewById(R.id.imageRegister);
                edt_username = (EditText) findViewById(R.id.TxtCellNo);
                edt_password = (EditText) findViewById(R.id.TxtPasword);
                chk_Remember = (CheckBox) findViewById(R.id.chkRememberme);
                forget_password = (TextView) findViewById(R.id.TxtForgetPassword);
                img = (ImageView) findViewById(R.id.imageReg);

                // Starts with the face image; the click handler swaps in face1 and puts face back
                // just before leaving.
                img.setBackgroundResource(R.drawable.face);
                img.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        img.setBackgroundResource(R.drawable.face1);
                        final Handler handler = new Handler();

                        // The Handler was created on the UI thread, so this Runnable runs there
                        // one second after the tap. finish() removes the login screen, so Back
                        // from RegisterOtp does not return here.
                        handler.postDelayed( new Runnable() {  @Override public void run() {
                            startActivity(new Intent(getApplicationContext(), RegisterOtp.class));
                            img.setBackgroundResource(R.drawable.face);
                            finish();
                        }  } , 1000L );

                    }
                });

                forget_password.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Handler handler = new Handler();
                        // Waits the same one-second delay, then opens ForgetPassword and closes
                        // this screen.
                        handler.postDelayed( new Runnable() {  @Override public void run() {
                            startActivity(new Intent(getApplicationContext(), ForgetPassword.class));
                            finish();
                        }  } , 1000L );
                    }
                });
                // Must run after the findViewById calls, because it writes into chk_Remember,
                // edt_username and edt_password.
                loadPreferences();

                ButLogin.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EditText EDPassword = (EditText)findViewById(R.id.TxtPasword);
                        String UPwd = EDPassword.getText().toString();

                        // Saves before any validation, so a checked box stores whatever was typed
                        // even if the login then fails. savePreferences recomputes Rememberme
                        // itself, so this assignment has no further effect.
                        Rememberme = chk_Remember.isChecked() ? "1" : "0";
                        savePreferences();
                        // Compares the static MainActivity.MUserName, not the typed cell number,
                        // with a fixed value. On a match it skips the network, sets MUserCode to
                        // "1" and opens SavingsTran.
                        if (MainActivity.MUserName.equals("DEMOUSER`1") && UPwd.equals("CHANGE_ME")) {
                            MainActivity.MUserCode = "1";
                            Intent i = new Intent(getApplicationContext(), SavingsTran.class);
                            startActivity(i);
                            finish();
                        } else {

                            // Starts from "0" so that every failing path below leaves the login
                            // refused; only a parsed server reply can replace it.
                            MainActivity.MUserCode = "0";
                            EditText Users = (EditText) findViewById(R.id.TxtCellNo);
                            String StrSql = Users.getText().toString();
                            EditText Pass = (EditText) findViewById(R.id.TxtPasword);
                            String Password = Pass.getText().toString();

                            // Only the length is checked: "0123456789" passes, while "012345678"
                            // (9 characters) or "01234 56789" (11 characters) shows the toast.
                            if (StrSql.length() != 10) {
                                Toast.makeText(getApplicationContext(), "Invalid Cell No", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (Pass.getText().toString().equals("")) {
                                Toast.makeText(getApplicationContext(), "Invalid Password", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Without a network connection the request is never sent, and the else
                            // branch at the end only shows a toast.
                            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                            Boolean isInternetPresent = cd.isConnectingToInternet();

                            if (isInternetPresent) {
                                try {
                                    // rslt must be set to START before the worker starts,
                                    // otherwise the polling loop below could exit at once on a
                                    // stale value.
                                    MainActivity.rslt = "START";
                                    MainActivity.Strfunction = "SAVUserCode";
                                    // Picks the service address by company code; any unmatched
                                    // code, including the default "ANNAI", uses the last address.
                                    if (MainActivity.MCompCode.equals("AEJ12")) {
                                        MainActivity.StrWebAddress = "https://203.0.113.1/SK/WebService.asmx";
                                    } else if (MainActivity.MCompCode.equals("SRR52")) {
                                        MainActivity.StrWebAddress = "https://203.0.113.2/WebService.asmx";
                                    } else if (MainActivity.MCompCode.equals("SRR11")) {
                                        MainActivity.StrWebAddress = "https://203.0.113.3/SRR/WebService.asmx";
                                    } else if (MainActivity.MCompCode.equals("SRR02")){
                                        MainActivity.StrWebAddress = "https://203.0.113.4:1080/sk/WebService.asmx";
                                    }else {
                                        MainActivity.StrWebAddress = "https://203.0.113.5/WebService.asmx";
                                    }
                                    StrSql = Users.getText().toString();
                                    Password = Pass.getText().toString();
                                    ReceiveNameFunctionLocal SQ = new ReceiveNameFunctionLocal();
                                    SQ.StrSql1 = StrSql;
                                    // The password is appended directly to the company code, e.g.
                                    // "SRR11" and "abc" give "SRR11abc".
                                    SQ.CompCode = MainActivity.MCompCode + Password.toString();
                                    SQ.CashCounterName = MainActivity.StrCashCounterName;
                                    SQ.join();
                                    SQ.start();
                                    // Wait until the worker thread replaces the START marker with its result
                                    while (MainActivity.rslt == "START") {
                                        try {
                                            Thread.sleep(10L);
                                        } catch (Exception e) {
                                        }
                                    }
                                    Log.d("SKCreate0", StrSql + " " + MainActivity.MCompCode + " " + MainActivity.StrCashCounterName);
                                    Log.d("SKCreate0", MainActivity.rslt.toString());
                                    String strJson = MainActivity.rslt;
                                    try {
                                        // Every array element overwrites the same session fields,
                                        // so the last element wins. An empty array "[]" changes
                                        // nothing, and MUserCode stays "0".
                                        JSONArray jsonResponse = new JSONArray(strJson);
                                        int lengthJsonArr = jsonResponse.length();
                                        JSONObject jsonChildNode;
                                        for (int i = 0; i < lengthJsonArr; i++) {
                                            jsonChildNode = jsonResponse.getJSONObject(i);
                                            MainActivity.BranchName = jsonChildNode.optString("BranchName").toString();
                                            MainActivity.MUserCode = jsonChildNode.optString("Oper_Code").toString();
                                            MainActivity.Branch = jsonChildNode.optString("BranchCode").toString();
                                            MainActivity.StrCashCounterCode = jsonChildNode.optString("CashCounterCode").toString();
                                            MainActivity.StrNode_Id = jsonChildNode.optString("Node_ID").toString();
                                            MainActivity.MStrAgentName = jsonChildNode.optString("AgentName").toString();
                                            // The typed cell number becomes MUserName, which is
                                            // the value the shortcut check above compares on the
                                            // next tap.
                                            MainActivity.MStrAgentCellNo = StrSql;
                                            MainActivity.MUserName = StrSql;
                                            MainActivity.Email =  jsonChildNode.optString("UserCell").toString();
                                        }

                                    } catch (JSONException e) {
                                        // Text that is not a JSON array is treated as an error.
                                        // Socket timeouts and socket errors get a retry message,
                                        // and any other text is shown as it is.
                                        if (MainActivity.rslt.startsWith("java.net.SocketTimeoutException:")) {
                                            Toast.makeText(getApplicationContext(), "Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();
                                        } else if (MainActivity.rslt.startsWith("java.net.SocketException:")) {
                                            Toast.makeText(getApplicationContext(), "Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
                                        }
                                        e.printStackTrace();
                                    }
                                    if (MainActivity.MUserCode.equals("0")) {
                                            // A refused cell no is no session: Home keeps routing to Login.
                                            MainActivity.MStrAgentCellNo = "";
                                            // BranchName may come from this reply or be left over
                                            // from an earlier login, because a refused or empty
                                            // reply does not clear it.
                                            if (!MainActivity.BranchName.equals(""))
                                                Toast.makeText(getApplicationContext(), MainActivity.BranchName, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Saves again after success, so the remembered name
                                            // and password match the accepted login.
                                            Rememberme = chk_Remember.isChecked() ? "1" : "0";
                                            savePreferences();

                                            // Keeps the text before the first backtick, e.g.
                                            // "Agent`7" gives "Agent". A name without a backtick
                                            // is kept whole.
                                            MainActivity.UserNameF = MainActivity.MStrAgentName.toString().split("`")[0];
                                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                            startActivity(i);
                                            finish();
                                        }

                                } catch (Exception e) {
                                    // Any other runtime failure in the request or in the
                                    // navigation leaves the user refused and shows the exception
                                    // text.
                                    MainActivity.MUserCode = "0";
                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Internet Not Available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                ButRegister.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Unlike the image and forgot-password handlers, this one does not finish,
                        // so Back returns to the login screen.
                        startActivity(new Intent(getApplicationContext(), RegisterOtp.class));
                    }
                });
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();

            }

            /**
             * Writes Remember, Username and Password together. With the box unchecked, the name
             * and password are overwritten with empty strings, so nothing from an earlier
             * remembered login is kept.
             */
            private void savePreferences() {

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                Rememberme = (chk_Remember.isChecked()) ? "1" : "0";

                if (Rememberme.equals("1")) {
                    UnameValue = edt_username.getText().toString();
                    PasswordValue = edt_password.getText().toString();
                } else {
                    UnameValue = "";
                    PasswordValue = "";
                }

                System.out.println("onPause save remember: " + Rememberme);
                System.out.println("onPause save name: " + UnameValue);

                editor.putString(PREF_REMEMBER, Rememberme);
                editor.putString(PREF_UNAME, UnameValue);
                editor.putString(PREF_PASSWORD, PasswordValue);
                // commit() writes synchronously on the UI thread; its boolean result is ignored.
                editor.commit();
            }

            /**
             * Restores the stored name and password into the fields only when the stored Remember
             * value is exactly "1"; any other stored value leaves the box unchecked and the fields
             * as they are.
             */
            private void loadPreferences() {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                Rememberme = settings.getString(PREF_REMEMBER, DefaultRemember);
                UnameValue = settings.getString(PREF_UNAME, DefaultUnameValue);
                PasswordValue = settings.getString(PREF_PASSWORD, DefaultPasswordValue);
                chk_Remember.setChecked(false);
                if (Rememberme.equals("1")) {
                    chk_Remember.setChecked(true);
                    edt_username.setText(UnameValue);
                    edt_password.setText(PasswordValue);

                    System.out.println("onResume load name: " + UnameValue);
                    System.out.println("onResume load remember: " + Rememberme);
                }
            }

        }
