/*
 * Lists the partner's online payment history, using the same flow as the cash-on-delivery screen
 * but a different endpoint and array key. onCreateView reads the partner id from the order
 * preferences and, only when a connection is present, starts OnlinePayment. That task fills
 * payment_list and sets Exception_Validation on a worker thread. onPostExecute reads both on the
 * UI thread to bind PaymentAdapter or show "Try Again". When offline, a dialog is shown and the
 * list stays unset.
 */
package com.talmedex.restaurant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talmedex.restaurant.Model.PaymentModel;
import com.talmedex.restaurant.adapter.PaymentAdapter;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class Payment_Online_Status extends Fragment {
    ListView listView_payment;

    /**
     * Starts empty, and each successful parse replaces it with a new list. When the reply lacks
     * "onlinepayment", the empty list is what the adapter displays.
     */
    ArrayList<PaymentModel>  payment_list = new ArrayList<PaymentModel>();
    ProgressBar progress;

    SharedPreferences Order_Pref;
    String Partner_Id;

    /** A success flag. */
    Boolean Exception_Validation;
    /**
     * Refreshed only once, when the view is created. No later connectivity change triggers a new
     * request.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // ignored.
        View view = inflater.inflate(R.layout.fragment_listview, null);

        listView_payment = view.findViewById(R.id.listView_payment);

        progress = (ProgressBar) view.findViewById(R.id.progress);

        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        // The partner id is read from the "Order_Id" preference key, and is "" when that key is
        // absent. It is sent as the form field "partner_id".
        Partner_Id = Order_Pref.getString("Order_Id", "");

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The request runs only once per view creation. onPostExecute hides the progress bar,
            // and nothing in this class makes it visible.
            new OnlinePayment().execute();
        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return view;

    }
    /** Posts to History_Payments_Online and reads the "onlinepayment" array. */
    private class OnlinePayment extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.History_Payments_Online);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("partner_id",Partner_Id));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost","mainToPost"+nameValuePairs.toString());
                HttpResponse response = httpClient.execute(post);
                final String response2 = EntityUtils.toString(response.getEntity());

                JSONObject partner_login = new JSONObject(response2);
                // The message is not used, but getString throws when it is absent, so such a reply
                // falls into the catch and counts as a failure.
                partner_login.getString("message");

                if (partner_login.has("onlinepayment")) {
                    JSONArray jArray = new JSONArray(partner_login.getString("onlinepayment"));
                    // A new list is built before the loop. If an entry fails part-way, the partial
                    // list is kept in payment_list but is never bound, because the flag ends up
                    // false.
                    payment_list = new ArrayList<PaymentModel>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jasonobject = jArray.getJSONObject(i);
                        PaymentModel payment = new PaymentModel();

                        // Each entry needs "id", "date", "time", "grand_total", "order_status" and
                        // "status". "order_status" is stored as the payment status and "status" as
                        // the general status.
                        payment.setOrder_Id(jasonobject.getString("id"));
                        payment.setDate(jasonobject.getString("date"));
                        payment.setTime(jasonobject.getString("time"));
                        payment.setGrand_Total(jasonobject.getString("grand_total"));
                        payment.setPayment_Status(jasonobject.getString("order_status"));
                        payment.setStatus(jasonobject.getString("status"));
                        payment_list.add(payment);
                    }
                }

                // Reached only when no exception was thrown, including when the reply has no
                // "onlinepayment" key at all.
                Exception_Validation = true;
            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Returns early when the fragment is no longer attached. Without this check,
            // getActivity() would return null and the adapter and Toast could not be built.
            if (!isAdded()) return;
            super.onPostExecute(response);

            progress.setVisibility(View.GONE);

            if (Exception_Validation) {

                // The online list reuses the activity_cod_payment row layout.
                PaymentAdapter paymentAdapter = new PaymentAdapter(getActivity(), R.layout.activity_cod_payment, payment_list);
                listView_payment.setAdapter(paymentAdapter);

            } else {
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_LONG).show();
            }

        }
    } // AsynTask end
}
