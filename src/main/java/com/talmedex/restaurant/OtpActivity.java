/*
 * Verifies a one-time code for the user id passed in the launching intent's "User_id" extra, and
 * lets the user ask for a new code. onCreate reads that id, keeps the resend link disabled for 15
 * seconds, and wires the resend link and the submit button to two background tasks. Each task
 * posts form fields, parses the JSON reply and reports back through the shared fields
 * Exception_Validation, message and User_id, which its onPostExecute reads on the UI thread. A
 * reply that contains a "user_id" key counts as success. After a successful verification the
 * screen passes that returned id to ChangePasswordActivity and closes itself.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OtpActivity extends Activity {
    TextView textView_resendotp;

    /**
     * User_id_Otp is the id received from the intent and sent in both requests. User_id is the id
     * the server returns, and it is forwarded only after verification. otp holds the typed code,
     * and message holds the text shown when a request fails.
     */
    String User_id_Otp,User_id,otp,message;
    EditText editText_PhoneNumber;
    ImageButton imageButton;
    /**
     * Boxed flag written in doInBackground on the worker thread and read afterwards in
     * onPostExecute; true means the reply carried a "user_id" key.
     */
    Boolean Exception_Validation;
    ProgressBar progress;

    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activty_otp);

        // When the intent has no extras, User_id_Otp stays null and both requests post that null
        // id.
        Bundle extras = getIntent().getExtras();
        if( extras!= null )
        {
            User_id_Otp = extras.getString("User_id");
        }
        textView_resendotp = findViewById(R.id.textView_resendotp);


        // Resending the OTP is only allowed after a short delay
        textView_resendotp.setEnabled(false);
        Handler handler = new Handler();
        // After 15000 ms (15 s) the link is enabled and its text turns white. The Handler is
        // created in onCreate, so it posts to the main thread's looper and the view change runs on
        // the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView_resendotp.setEnabled(true);
                textView_resendotp.setTextColor(getResources().getColor(R.color.white));
            }
        }, 15000);


        progress=(ProgressBar) findViewById(R.id.progress);

        textView_resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the submit button, this path makes no connectivity check. When the device
                // is offline, the failure is caught in doInBackground and shown as the "Please try
                // again" toast.
                new AsyncTaskResendOTP().execute();
            }
        });

        editText_PhoneNumber = findViewById(R.id.editText_PhoneNumber);

        imageButton = findViewById(R.id.imageButton);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code typed into editText_PhoneNumber is stored in the field otp, so
                // AsyncTaskOTPSend can read it later on its worker thread.
                otp = editText_PhoneNumber.getText().toString();
                if (otp.isEmpty()) {
                    editText_PhoneNumber.setError("Enter the OTP");
                } else {
                    editText_PhoneNumber.setError(null);

                    // Connectivity is checked only after a non-empty code is entered. When there
                    // is no connection, a dialog is shown and no request is sent.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        new AsyncTaskOTPSend().execute();
                    } else {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(OtpActivity.this,"No Internet Connection",
                                "You don't have internet connection.",false);
                    }
                }
            }
        });

    } //oncreate end

    /**
     * Asks the server to send a new code for User_id_Otp. Success is silent; only a failure shows
     * the server's message, or "Please try again" when there is none.
     */
    class AsyncTaskResendOTP extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Resend_Url);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("user_id", User_id_Otp));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost","mainToPost"+nameValuePairs.toString());
                HttpResponse response = httpClient.execute(post);

                final String response2 = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject1 = new JSONObject(response2);

                // getString throws when "message" is absent, so a reply without it lands in the
                // catch and its text becomes "Please try again".
                message = jsonObject1.getString("message");
                // The returned id is kept in User_id here, but the resend path never uses it; only
                // the failure toast depends on this flag.
                if (jsonObject1.has("user_id")) {
                    Exception_Validation = true;
                    User_id=jsonObject1.optString("user_id");
                } else {
                    Exception_Validation = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
                message = "Please try again";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            progress.setVisibility(View.GONE);

            if (!Exception_Validation) {
                Toast.makeText(OtpActivity.this, message, Toast.LENGTH_LONG).show();
            }

        }
    } // AsynTask end
    /**
     * Posts user_id and the typed otp to OTP_Url. Success depends on a "user_id" key in the JSON
     * reply, not on the HTTP status code.
     */
    class AsyncTaskOTPSend extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.OTP_Url);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("user_id", User_id_Otp));

                nameValuePairs.add(new BasicNameValuePair("otp", otp));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost","mainToPost user_id="+User_id_Otp);
                HttpResponse response = httpClient.execute(post);

                final String response2 = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject1 = new JSONObject(response2);

                // Example: the reply {"message":"Invalid OTP"} sets the flag false and shows
                // "Invalid OTP". The reply {"message":"ok","user_id":"42"} opens
                // ChangePasswordActivity with User_id "42".
                message = jsonObject1.getString("message");
                if (jsonObject1.has("user_id")) {
                    Exception_Validation = true;
                    User_id = jsonObject1.optString("user_id");

                } else {
                    Exception_Validation = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
                message = "Please try again";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            progress.setVisibility(View.GONE);

            if (Exception_Validation) {
                Intent intent = new Intent(OtpActivity.this,ChangePasswordActivity.class);
                intent.putExtra("User_id", User_id);
                startActivity(intent);
                // finish() takes this screen off the back stack, so pressing back from the
                // password screen skips the code entry.
                finish();

            } else {

                Toast.makeText(OtpActivity.this, message, Toast.LENGTH_LONG).show();

            }

        }
    } // AsynTask end
}
