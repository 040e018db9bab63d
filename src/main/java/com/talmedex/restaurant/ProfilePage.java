/*
 * Shows the signed-in partner's profile and lets the user edit and resubmit the email and phone
 * number. On view creation the saved partner id is read and AsyncT1 posts it to the profile URL,
 * fills the fields from the first_name, email and phone_number keys, and leaves them read-only.
 * Tapping Edit unlocks email and phone; tapping Update validates them and starts AsyncT2, which
 * posts only the changed values. After a successful update it toasts the server message, re-runs
 * AsyncT1 to reload, and restores read-only mode. Both tasks share the fragment's fields for their
 * inputs, results and success flag.
 */
package com.talmedex.restaurant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilePage extends Fragment {

    TextView update_TextView,edit_TextView;

    ImageButton imageButton_Update,imageButton_Edit;

    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Last values loaded by AsyncT1; AsyncT2 compares the edited text against these to decide
     * which fields to send.
     */
    String email,phone_number;
    String firstname;
    String message,Partner_Id;
    /**
     * Snapshot of the edited email and phone taken when Update is tapped, read later by AsyncT2 on
     * its background thread.
     */
    String email1,phone_number1;
    SharedPreferences Order_Pref;
    /**
     * Success flag written in each task's doInBackground and read in its onPostExecute to choose
     * between filling the views and showing the error toast.
     */
    Boolean Exception_Valid;
    EditText editText_firstname,emailname,_phone_number;

    String user_id;
    String responseServer;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Partner_Id is the "user_id" sent by both requests; if the preference is missing it is
        // the empty string and is still posted.
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);

        Partner_Id = Order_Pref.getString("Order_Id", "");

        View view = inflater.inflate(R.layout.fragment_profile,container,false);
        update_TextView = (TextView)view.findViewById(R.id.update_TextView);
        edit_TextView = (TextView)view.findViewById(R.id.edit_TextView);
        editText_firstname = (EditText)view.findViewById(R.id.editText_firstname);
        // All three fields start read-only; the Edit handler later unlocks only email and phone,
        // so first name is display-only here.
        editText_firstname.setEnabled(false);
        emailname = (EditText)view.findViewById(R.id.emailname);
        emailname.setEnabled(false);
        _phone_number = (EditText)view.findViewById(R.id.phonenumber);
        _phone_number.setEnabled(false);
        imageButton_Update = (ImageButton) view.findViewById(R.id.imageButton_Update);
        imageButton_Edit = (ImageButton)view.findViewById(R.id.imageButton_Edit);


        // Swaps the Edit button and label for the Update ones and lightens the text colour to show
        // the fields are editable.
        imageButton_Edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _phone_number.setEnabled(true);
                emailname.setEnabled(true);
                imageButton_Edit.setVisibility(View.GONE);
                edit_TextView.setVisibility(View.GONE);
                imageButton_Update.setVisibility(View.VISIBLE);
                update_TextView.setVisibility(View.VISIBLE);
                emailname.setTextColor(getResources().getColor(R.color.white));
                _phone_number.setTextColor(getResources().getColor(R.color.white));
            }
        });

        imageButton_Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text is read at tap time, so whatever is in the fields when Update is pressed is
                // what gets validated and compared.
                phone_number1 = _phone_number.getText().toString();
                email1 = emailname.getText().toString();


                cd = new ConnectionDetector(getActivity().getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    // Checks run in order: connectivity, then email, then phone; an invalid email
                    // stops before the phone is checked, and each passing check clears its earlier
                    // error.
                    if (email1.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email1).matches()) {
                        emailname.setError("Enter a valid email address");
                    } else {

                        emailname.setError(null);

                        // Only the length is checked and it must be exactly 10; for example
                        // "98765" (5 chars) shows the error, "9876543210" passes.
                        if (phone_number1.isEmpty() || phone_number1.length() < 10 || phone_number1.length() > 10) {
                            _phone_number.setError("Enter 10 Digit number");
                        } else {

                            _phone_number.setError(null);

                            // doInBackground ignores these arguments and reads Partner_Id,
                            // phone_number1 and email1 from the fragment instead.
                            new AsyncT2().execute(user_id, phone_number1, email1);

                        }
                    }
                } else {
                    NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                    // Showing No Internet Connection Dialog
                    alert.showAlertDialog(getActivity(), "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            }
        });

        // Loads the profile every time the view is created; without a connection the fields stay
        // empty and the dialog is shown.
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new AsyncT1().execute();
        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            // Showing No Internet Connection Dialog
            alert.showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return view;
    }

    /**
     * Fetches the profile with the saved partner id and, on success, writes it into the three
     * fields.
     */
    class AsyncT1 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Profile_Url);
            try {

                List nameValuePairs = new ArrayList();
                // Preset so the failure toast has text even when the server reply has no "message"
                // key or the request throws.
                message = "Please try again";

                nameValuePairs.add(new BasicNameValuePair("user_id", Partner_Id));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());

                HttpResponse resp = client.execute(httpPost);
                HttpEntity entity = resp.getEntity();
                String responseString = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(responseString);

                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message");

                }

                // optJSONArray returns null when the "Partner profile" key is absent, and the loop
                // below then throws; the catch turns that into the failure toast.
                JSONArray jsonArray = jsonObject.optJSONArray("Partner profile");


                // If the array holds several entries, each overwrites the fields, so the last
                // entry is the one displayed.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    email = jsonObject1.optString("email");
                    phone_number = jsonObject1.optString("phone_number");
                 firstname=jsonObject1.optString("first_name");

                }
                Exception_Valid = true;

                System.out.println("joo" + responseServer);

            } catch (Exception e) {
                e.printStackTrace();
                Exception_Valid = false;

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips UI work when the fragment is no longer attached, since getActivity() and
            // getResources() need an attached fragment.
            if (!isAdded()) return;
            super.onPostExecute(s);
            if (Exception_Valid) {
                System.out.println("email---"+email+"phonenumber"+phone_number);

                editText_firstname.setText(firstname);
                emailname.setText(email);
                _phone_number.setText(phone_number);


            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the edited contact details and, on success, reloads the profile and returns the screen
     * to read-only mode.
     */
    class AsyncT2 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Profile_Update_Url);
            try {

                List nameValuePairs = new ArrayList();

                nameValuePairs.add(new BasicNameValuePair("user_id", Partner_Id));
                // Unchanged values are left out of the request; e.g. changing only the email posts
                // user_id and email with no phone_number pair.
                if (phone_number1.equals(phone_number)) {
                    System.out.println("ifphonedata"+phone_number1);
                } else {
                    System.out.println("elsephonedata"+phone_number1);

                    nameValuePairs.add(new BasicNameValuePair("phone_number", phone_number1));
                }

                if (email1.equals(email)) {
                    System.out.println("ifemail1---"+email1);
                } else {
                    System.out.println("elseemail1---"+email1);

                    nameValuePairs.add(new BasicNameValuePair("email", email1));
                }

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());

                HttpResponse resp = client.execute(httpPost);
                HttpEntity entity = resp.getEntity();
                String responseString = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(responseString);
                // getString throws if the reply has no "message", which sends control to the catch
                // and the "Please try again" toast.
                message = jsonObject.getString("message");
                Log.d("responseupdateprofile", "response -----" + responseServer);
                final String responseMessage = jsonObject.optString("message");

                Exception_Valid = true;
                // Posted to the UI thread from the background: it toasts the server message and
                // starts AsyncT1 so the fields show the values the server now holds.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;

                        Toast.makeText(getContext(), responseMessage, Toast.LENGTH_SHORT).show();

                        cd = new ConnectionDetector(getActivity().getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            new AsyncT1().execute();
                        } else {
                            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                            // Showing No Internet Connection Dialog
                            alert.showAlertDialog(getActivity(), "No Internet Connection",
                                    "You don't have internet connection.", false);
                        }

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                Exception_Valid = false;
                message = "Please try again";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return;
            super.onPostExecute(s);
            // email and phone_number still hold the values from the previous load here; the
            // AsyncT1 started above overwrites the views when it finishes.
            if (Exception_Valid) {

                System.out.println("email---"+email+"phonenumber"+phone_number);

                editText_firstname.setText(firstname);
                emailname.setText(email);
                emailname.setEnabled(false);
                _phone_number.setText(phone_number);
                _phone_number.setEnabled(false);
                imageButton_Update.setVisibility(View.GONE);
                update_TextView.setVisibility(View.GONE);
                imageButton_Edit.setVisibility(View.VISIBLE);
                edit_TextView.setVisibility(View.VISIBLE);
                // Reverts to the read-only text colour, undoing the colour set by the Edit
                // handler.
                emailname.setTextColor(getResources().getColor(R.color.white_edittextcolor));
                _phone_number.setTextColor(getResources().getColor(R.color.white_edittextcolor));


            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
