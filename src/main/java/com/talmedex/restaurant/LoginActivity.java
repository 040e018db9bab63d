/*
 * Validates the two text fields, checks connectivity, then runs one of two background POSTs whose
 * results travel through the activity's shared fields. The click handlers write phonenumber and
 * password, doInBackground reads them and writes message, User_id, Res_Id and
 * Exception_Validation, and onPostExecute reads those back on the UI thread. A successful login
 * stores the ids in the order_spref preferences and replaces this screen with HomeActivity. Forgot
 * password keeps this screen and pushes OtpActivity with User_id. Both tasks show the progress bar
 * while they run.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Launcher screen. The partner logs in with phone number and password; the partner's id and the
 * restaurant's id are stored as "Order_Id" and "Res_ID" for every other screen, then HomeActivity
 * opens. "Forgot password" sends an OTP to the typed phone number and opens OtpActivity.
 */
public class LoginActivity extends Activity {

    EditText editText_PhoneNumber, editText_Password;
    Button button_Login;
    TextView textView_ForgotPassword;
    ProgressBar progress;

    /**
     * Shared between the click handlers and the tasks: the inputs are written before execute() and
     * read off the UI thread. message is what gets toasted, and User_id and Res_Id hold the ids
     * the server returned.
     */
    String phonenumber, password, message, User_id, Res_Id;
    /**
     * Each doInBackground sets this on every path, including the catch, so it is non-null by the
     * time onPostExecute unboxes it.
     */
    Boolean Exception_Validation;

    /**
     * Overwritten by every isConnected call; only the latest check counts.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; calling it afterwards throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        progress = (ProgressBar) findViewById(R.id.progress);
        editText_PhoneNumber = (EditText) findViewById(R.id.editText_PhoneNumber);
        editText_Password = (EditText) findViewById(R.id.editText_Password);
        button_Login = (Button) findViewById(R.id.button_Login);
        textView_ForgotPassword = (TextView) findViewById(R.id.textView_ForgotPassword);

        button_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = editText_PhoneNumber.getText().toString();
                password = editText_Password.getText().toString();

                // Checks stop at the first empty field, so only one error shows at a time. Each
                // later branch clears the error set by the earlier branch on a previous tap.
                if (phonenumber.isEmpty()) {
                    editText_PhoneNumber.setError("Enter the phone number");
                } else if (password.isEmpty()) {
                    editText_PhoneNumber.setError(null);
                    editText_Password.setError("Enter the password");
                } else {
                    editText_Password.setError(null);
                    // When offline, isConnected has already shown the dialog and no request is
                    // sent.
                    if (isConnected()) {
                        new AsyncTaskLogin().execute();
                    }
                }
            }
        });

        textView_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the phone field because Forgot password can be tapped without ever
                // pressing Login. No password is needed here.
                phonenumber = editText_PhoneNumber.getText().toString();

                if (phonenumber.isEmpty()) {
                    editText_PhoneNumber.setError("Enter the phone number");
                } else {
                    editText_PhoneNumber.setError(null);
                    if (isConnected()) {
                        new AsyncTaskForgotPassword().execute();
                    }
                }
            }
        });
    }

    /**
     * Builds a new detector on each call and shows the no-internet dialog itself, so the callers
     * only branch on the returned value.
     */
    private boolean isConnected() {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(LoginActivity.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return isInternetPresent;
    }

    /** Posts phone_number and password; a right pair is answered with user_id and res_id. */
    class AsyncTaskLogin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new client is made per request. This runs on the background thread, since Android
            // forbids network calls on the UI thread.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Login_Url);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("phone_number", phonenumber));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                // Sends the pairs as an application/x-www-form-urlencoded body.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(post);
                // The body must parse as a JSON object. Anything else throws JSONException, which
                // the catch below turns into a failed login.
                JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));

                // optString returns "" when the key is missing, so the failure toast still shows,
                // with empty text.
                message = jsonObject.optString("message");
                // Success depends only on both keys being present, not on message or the HTTP
                // status. For example, {"message":"ok","user_id":"7"} with no res_id counts as
                // failure.
                if (jsonObject.has("user_id") && jsonObject.has("res_id")) {
                    Exception_Validation = true;
                    User_id = jsonObject.getString("user_id");
                    Res_Id = jsonObject.getString("res_id");
                } else {
                    Exception_Validation = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
                // Replaces any message the server sent with generic retry text.
                message = "Please try again";
            }
            // The return value is unused; all results pass through the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progress.setVisibility(View.GONE);

            if (Exception_Validation) {
                SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.order_spref), MODE_PRIVATE);
                // User_id is stored under the key Order_Id and Res_Id under Res_ID in the
                // order_spref file that OffersFragment reads. apply writes to disk asynchronously,
                // but the in-memory values are updated at once, so HomeActivity can read them.
                pref.edit().putString("Order_Id", User_id).putString("Res_ID", Res_Id).apply();

                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing removes login from the stack, so Back from HomeActivity does not
                // return here.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Posts phone_number; a known number gets an OTP and is answered with its user_id. */
    class AsyncTaskForgotPassword extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Forgot_Password);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("phone_number", phonenumber));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(post);
                JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));

                message = jsonObject.optString("message");
                // Success depends only on user_id being present in the reply.
                if (jsonObject.has("user_id")) {
                    Exception_Validation = true;
                    User_id = jsonObject.getString("user_id");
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

            // Unlike login, the server's message is toasted on both outcomes.
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            if (Exception_Validation) {
                Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                intent.putExtra("User_id", User_id);
                // This activity is not finished, so Back from the OTP screen returns to the login
                // form.
                startActivity(intent);
            }
        }
    }
}
