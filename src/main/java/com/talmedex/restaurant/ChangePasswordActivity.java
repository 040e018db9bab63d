/*
 * Sets a new password for the user id passed in the launching intent. The button handler validates
 * both fields, checks connectivity, then runs AsyncTaskChangePassword. That task posts User_id_Otp
 * and newpassword and sets Exception_Validation and message for onPostExecute. On success it opens
 * LoginActivity and finishes; otherwise it shows the server's message or a fallback.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {


    EditText editText_NewPassword,editText_ConfirmPassword;
    ImageButton imageButton;
    /**
     * Taken from the "User_id" extra; it stays null when the intent has no extras and is posted as
     * it stands.
     */
    String User_id_Otp;
    ProgressBar progress;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    String newpassword,confirmpassword,message,User_id;
    /**
     * True only when the response parsed and contained a user_id key; it is assigned on every path
     * through doInBackground, so onPostExecute never unboxes null.
     */
    Boolean Exception_Validation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_changepassword);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            User_id_Otp=extras.getString("User_id");

        }
        progress=(ProgressBar)findViewById(R.id.progress);
        editText_NewPassword=(EditText)findViewById(R.id.editText_NewPassword);
        editText_ConfirmPassword=(EditText)findViewById(R.id.editText_ConfirmPassword);
        imageButton=(ImageButton)findViewById(R.id.imageButton);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                newpassword=editText_NewPassword.getText().toString();
                confirmpassword=editText_ConfirmPassword.getText().toString();

                // Accepts lengths 4 to 12 inclusive: "abc" (3) and a 13-character password are
                // both rejected.
                if (newpassword.isEmpty() || newpassword.length() < 4 || newpassword.length() > 12) {

                    editText_NewPassword.setError("Enter the 4 above characters");

                } else {
                    editText_NewPassword.setError(null);

                    // The confirm field is only checked for emptiness and then equality with the
                    // new password, which also makes its length valid.
                    if (confirmpassword.isEmpty()) {
                        editText_ConfirmPassword.setError("Enter the 4 above characters");

                    } else {
                        editText_ConfirmPassword.setError(null);

                        // Checks stop at the first error, so a later field's error appears only
                        // once the earlier field passes.
                        if(!newpassword.equals(confirmpassword)){

                            editText_ConfirmPassword.setError("New password is not equal to confirm password");

                        }else {
                            editText_ConfirmPassword.setError(null);
                            cd = new ConnectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();

                            if (isInternetPresent)
                            {
                                // The task reads newpassword from the field assigned at the top of
                                // this handler.
                                new AsyncTaskChangePassword().execute();

                            }
                            else
                            {
                                NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                                alert.showAlertDialog(ChangePasswordActivity.this,"No Internet Connection", "You don't have internet connection.",false);
                            }
                        }

                    }

                }

            }
        });


    }


    /*********** Async task class to get json by making HTTP call **********/

    class AsyncTaskChangePassword extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progress.setVisibility(View.VISIBLE);


        }
        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Change_Password);
            try {

                List<NameValuePair> namevaluepost = new ArrayList<NameValuePair>();
                namevaluepost.add(new BasicNameValuePair("user_id", User_id_Otp));
                namevaluepost.add(new BasicNameValuePair("password", newpassword));

                httpPost.setEntity(new UrlEncodedFormEntity(namevaluepost));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                String d = EntityUtils.toString(resEntity);

                JSONObject jsonObject = new JSONObject(d);

                // getString throws when "message" is missing. The catch then replaces message with
                // "Please try again" and marks failure, even if user_id was present.
                message = jsonObject.getString("message");

                // Success depends only on whether the key exists, not on its value.
                if (jsonObject.has("user_id")) {
                    Exception_Validation=true;

                    User_id=jsonObject.optString("user_id");

                } else {
                    Exception_Validation=false;

                }


            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation=false;
                message = "Please try again";
            }
            return null;

        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            progress.setVisibility(View.GONE);

            if (Exception_Validation){

                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_LONG).show();

                // finish removes this screen, so Back from the login screen does not return to it.
                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();


            }else{

                Toast.makeText(ChangePasswordActivity.this,message, Toast.LENGTH_LONG).show();

            }

        }

    }





}
