/*
 * Support-request form: the user picks a category from a spinner, types a subject and comments,
 * and submits them with the saved partner id. The spinner callback keeps the chosen label in
 * spin_Category, the submit handler checks category, subject, comments and connectivity in that
 * order, and only then starts Reach_Us_Service. That task posts the form, treats a JSON reply
 * containing "id" as success, and on success opens HomeActivity; otherwise it toasts a retry
 * message.
 */
package com.talmedex.restaurant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import org.json.JSONObject;

public class ReachUsFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    EditText edittext_subject, edittext_comments;
    ImageButton submit_button;
    SharedPreferences Order_Pref;
    String Partner_Id, Res_Id;
    Spinner spinner;
    ProgressBar progress;
    /**
     * spin_Category is null until the spinner reports its first selection; subject and comments
     * are captured on each submit tap for the background task.
     */
    String spin_Category, subject, comments;
    /**
     * True only after a reply containing "id"; onPostExecute reads it to pick the success or retry
     * path.
     */
    Boolean exception = false;
    /**
     * Lives as long as the fragment instance, not the view, so it outlives a recreated view.
     */
    ArrayList<String> categories = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reach_us, null, false);

        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_Id = Order_Pref.getString("Res_ID", "");

        progress = (ProgressBar) view.findViewById(R.id.progress);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        edittext_subject = (EditText) view.findViewById(R.id.edittext_subject);
        edittext_comments = (EditText) view.findViewById(R.id.editext_comments);

        submit_button = (ImageButton) view.findViewById(R.id.imageButton);


        spinner.setOnItemSelectedListener(this);
        spinner.setPrompt("Choose Category");
        // Cleared first because onCreateView can run again on the same instance, which would
        // otherwise append the labels a second time.
        categories.clear();
        // Placeholder at position 0; the submit handler rejects it as no category chosen.
        categories.add("Choose Category");

        categories.add("Invoice Request or Payment Issue");
        categories.add("Delivery Executive Related Issue");
        categories.add("Partner App Issue");
        categories.add("Update Restaurant Tax/Packaging Charges");
        categories.add("Request for a Ledger Book");
        // Concatenating the Spanned result with a String converts it to plain text, so the bold
        // markup does not style the spinner label.
        categories.add("Run a Discount on" + Html.fromHtml("<b> Delivery*</b> "));
        categories.add("Contact Sales POC");
        categories.add("Menu Edit");
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner, categories);
        //Setting the ArrayAdapter data on the Spinner
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner.setAdapter(dataAdapter);


        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subject = edittext_subject.getText().toString();
                comments = edittext_comments.getText().toString();


                // Both the null check and the placeholder check lead to the same "Please Choose a
                // Category" toast; the empty-string check covers a blank label.
                if (spin_Category != null) {

                    if (!spin_Category.equals("Choose Category") && !spin_Category.equals("")) {
                        if (!subject.isEmpty()) {
                            if (!comments.isEmpty()) {
                                cd = new ConnectionDetector(getActivity().getApplicationContext());
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent) {
                                    new Reach_Us_Service().execute();

                                } else {
                                    NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                                    // Showing No Internet Connection Dialog
                                    alert.showAlertDialog(getActivity(), "No Internet Connection",
                                            "You don't have internet connection.", false);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please Enter the Comments", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Enter the Subject", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Choose a Category", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please Choose a Category", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the visible label itself, so the server receives the category text, e.g. "Menu
        // Edit", not its position.
        String item = parent.getItemAtPosition(position).toString();
        spinner.setPrompt(item);
        spin_Category = item;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private class Reach_Us_Service extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown for the whole request and hidden in both branches of onPostExecute.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Reach_Us);
            try {

                List nameValuePairs = new ArrayList();
                // Each submission posts four pairs: the saved partner id, the chosen category
                // text, the subject and the comments.
                nameValuePairs.add(new BasicNameValuePair("user_id", Partner_Id));
                nameValuePairs.add(new BasicNameValuePair("category", spin_Category));
                nameValuePairs.add(new BasicNameValuePair("subject", subject));
                nameValuePairs.add(new BasicNameValuePair("comments", comments));



                // UTF-8 keeps non-ASCII characters in subject and comments intact in the form
                // body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());

                HttpResponse resp = client.execute(httpPost);
                HttpEntity entity = resp.getEntity();
                String responseServer = EntityUtils.toString(entity);
                // Any network error, non-JSON body or missing "id" ends in the catch, so success
                // means only a JSON reply that carries "id".
                JSONObject jsonObject = new JSONObject(responseServer);
                // throws when the response carries no id
                jsonObject.getString("id");

                if (jsonObject.has("id")) {
                    exception = true;
                } else {
                    exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Returns early if the fragment was detached while the request ran, since the toast
            // and startActivity need an attached fragment.
            if (!isAdded()) return;
            if (exception) {
                progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Your request submitted successfully", Toast.LENGTH_LONG).show();

                // On success the user is sent to HomeActivity instead of staying on the filled-in
                // form.
                Intent home_intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(home_intent);

            } else {
                progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

}
