/*
 * Shows one restaurant's reviews. onCreateView reads the restaurant id from the order preferences,
 * wires up the list and header views, and starts Store_Review_Service only if a connection is
 * detected; otherwise it shows a dialog and nothing loads. The task POSTs res_id as a form body
 * built by getQuery and reads the whole response body into a string in the background. On the main
 * thread it parses that string as JSON to fill the name, cuisine, rating text, rating bar and a
 * list adapter of review models. The views must be bound in onCreateView before the task starts,
 * because onPostExecute writes to them directly.
 */
package com.talmedex.restaurant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.restaurant.Model.Store_Review_Model;
import com.talmedex.restaurant.adapter.Store_Review_ListAdapter;
import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {

    RecyclerView store_review_list;
    /**
     * This list is shared across runs and backs the adapter. It is cleared before each parse, so a
     * repeated load replaces the reviews instead of appending to them.
     */
    ArrayList<Store_Review_Model> store_review_modelArrayList = new ArrayList<>();
    TextView restaurant_name, restaurant_cuisine, rating_text;
    RatingBar ratingBar;
    String Partner_Id, Res_Id;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    SharedPreferences Order_Pref;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_review, container, false);

        // The preference file name comes from a string resource. Missing keys default to an empty
        // string, so an absent Res_ID is still sent as an empty res_id.
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");

        Res_Id=Order_Pref.getString("Res_ID","");

        store_review_list = (RecyclerView) rootView.findViewById(R.id.store_review_list);
        store_review_list.setHasFixedSize(true);
        store_review_list.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        store_review_list.setLayoutManager(layoutManager);

        restaurant_name = (TextView) rootView.findViewById(R.id.store_review_restaurant);
        restaurant_cuisine = (TextView) rootView.findViewById(R.id.store_review_cuisine);

        rating_text=(TextView) rootView.findViewById(R.id.ratin_text);
        ratingBar=(RatingBar) rootView.findViewById(R.id.ratingbar);


        cd = new ConnectionDetector(getActivity().getApplicationContext());
        // Connectivity is checked only once, when the view is created. There is no retry path if
        // the check fails.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            new Store_Review_Service().execute();
        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
        }

      return rootView;
    }

    /**
     * The inner task keeps an implicit reference to the fragment so it can reach its views and
     * fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class Store_Review_Service extends AsyncTask<String, Void, String> {

        private HttpURLConnection httpURLConnection;
        private InputStream in = null;
        /**
         * result and stream are fields so that onPostExecute can read the body stored in stream.
         * result is "true" only for HTTP 200.
         */
        String result = null, stream = null, id, name;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("res_id", Res_Id));

            try {
                URL url = new URL(HttpUrl.Review_Store);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                // The body is written after connect(). Closing the writer flushes it before
                // getResponseCode() reads the reply.
                httpURLConnection.connect();
                OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
                writer.write(getQuery(params));
                writer.close();
                int statusCode = httpURLConnection.getResponseCode();

                // Every status other than 200 reads the error stream instead. In that case stream
                // holds the server's error body, and onPostExecute still tries to parse it because
                // it ignores result.
                switch (statusCode) {
                    case 200:
                        result = "true";
                        in = new BufferedInputStream(httpURLConnection.getInputStream());
                        break;
                    case 400:
                        result = "false";
                        in = new BufferedInputStream(httpURLConnection.getErrorStream());
                        break;
                    case 500:
                        result = "false";
                        in = new BufferedInputStream(httpURLConnection.getErrorStream());
                        break;
                    default:
                        result = "false";
                        in = new BufferedInputStream(httpURLConnection.getErrorStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                stream = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                result = String.valueOf(ex);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result)  {



            try {
                // The parser expects an object with res_name, res_cuisine, overall_ratings and a
                // reviews array. A missing key throws and skips every UI update below.
                JSONObject jsonObject=new JSONObject(stream);

                String rest_name=jsonObject.getString("res_name");
                String res_cuisine=jsonObject.getString("res_cuisine");
                String overall_ratings=jsonObject.getString("overall_ratings");

                JSONArray json_array=jsonObject.getJSONArray("reviews");
                // The list is cleared only after the top-level keys are read. A bad review entry
                // partway through the loop therefore leaves a partial list with no new adapter
                // set.
                store_review_modelArrayList.clear();

                for(int i=0;i<json_array.length();i++){

                    JSONObject reviews=json_array.getJSONObject(i);

                    String first_name=reviews.getString("first_name");
                    String last_name=reviews.getString("last_name");
                    String order_id=reviews.getString("order_id");
                    String rating=reviews.getString("rating");
                    String comments=reviews.getString("comments");
                    String created=reviews.getString("created");

                    // Only the leading yyyy-MM-dd part of created is needed, because parse(String)
                    // stops after the pattern and ignores any trailing time. The date is then
                    // reformatted as day, English month abbreviation and year.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date date = sdf.parse(created);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    String convert_date = sdf1.format(date);

                    Store_Review_Model store_review_model=new Store_Review_Model(first_name,last_name,order_id,rating,comments,convert_date);
                    store_review_modelArrayList.add(store_review_model);
                }

                // A new adapter is built on the shared list each time the task completes.
                Store_Review_ListAdapter Store_Rev = new Store_Review_ListAdapter(getActivity(), store_review_modelArrayList);
                store_review_list.setAdapter(Store_Rev);

                restaurant_name.setText(rest_name);
                restaurant_cuisine.setText(res_cuisine);

                rating_text.setText(overall_ratings);
                // overall_ratings must be numeric: "4.5", for example, becomes 4.5f. Otherwise
                // NumberFormatException is thrown after the text fields are already set, leaving
                // the bar unchanged.
                ratingBar.setRating(Float.parseFloat(overall_ratings));

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a form-encoded body from the pairs. Each name and value is URL-encoded as UTF-8 and
     * the pairs are joined by "&". For example, res_id "12 A" gives "res_id=12+A", and an empty
     * list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // The first flag prevents a leading "&" before the first pair.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));

        }

        return result.toString();
    }
}
