/*
 * Shows a restaurant's menu items in a list, chosen by a category spinner and narrowed by a search
 * box. onCreateView reads the restaurant id from order preferences and, when online, starts
 * AsyncTaskCategory. That task posts the id, parses the returned categories and fills the spinner
 * with "All" and "Recommended" placed first. Each spinner selection starts AsyncTaskMenuDetail,
 * which posts the category name and rebuilds the list adapter from the "restaurants" array. Both
 * tasks write the shared exception flag and list fields on the background thread and read them in
 * onPostExecute, where exception being true means the parse succeeded.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.talmedex.restaurant.Model.CategoryModel;
import com.talmedex.restaurant.Model.MenudetailModel;
import com.talmedex.restaurant.adapter.CategoryAdapter;
import com.talmedex.restaurant.adapter.ItemOutOfStockAdapter;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemOutofStockFragment extends Fragment{

    ListView menudetail_listview;
    ItemOutOfStockAdapter menudetailadapter;
    /**
     * Latest parsed menu items. Each successful load replaces it, and it is set to null when the
     * server answers "No records found", which onPostExecute uses as the signal to clear the list.
     */
    ArrayList<MenudetailModel> group_arraylist;
    /**
     * Server categories with "All" and "Recommended" inserted at positions 0 and 1; spinner
     * positions index straight into this list.
     */
    ArrayList<CategoryModel> category_arraylist;
    Spinner spinner_category;
    EditText searchEditText;

    ProgressBar progress;

    /**
     * Res_Id comes from preferences and is sent as res_id in both requests; CategoryID and
     * CategoryName hold the last spinner selection.
     */
    String message, Res_Id,Partner_Id, CategoryName, CategoryID;

    ConnectionDetector cd;
    /**
     * exception is shared by both tasks: doInBackground sets it, onPostExecute branches on it, and
     * true means data was parsed.
     */
    Boolean isInternetPresent = false, exception;

    SharedPreferences Order_Pref;

    SearchView SearchView_ListHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.listcategory, container, false);

        menudetail_listview = rootView.findViewById(R.id.menudetail_listview);
        progress = rootView.findViewById(R.id.progress);
        spinner_category = rootView.findViewById(R.id.spinner_category);

        SearchView_ListHeader = rootView.findViewById(R.id.SearchView_ListHeader);
        // The SearchView's inner text field and close icon are looked up by their ids so the text
        // can be restyled and the close click replaced.
        searchEditText = SearchView_ListHeader.findViewById(R.id.search_src_text);
        ImageView closeButton = SearchView_ListHeader.findViewById(R.id.search_close_btn);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white_edittextcolor));
        searchEditText.setTextSize(15);
        SearchView_ListHeader.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering starts only at three or more characters. Shorter text, including
                // clearing the box by hand, shows the whole list again.
                if (newText.length() > 2){
                    if(menudetailadapter != null){
                        menudetailadapter.getFilter().filter(newText);
                    }
                } else if (menudetailadapter != null) {
                    menudetailadapter.getFilter().filter("");
                }
                return false;
            }

        });
        // Clearing through the close icon empties the text and resets the filter so the full list
        // returns.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                if (menudetailadapter != null) {
                    menudetailadapter.getFilter().filter("");
                }
            }
        });

        // Preferences, the connectivity check and dialogs all need an attached activity; when
        // detached, the view is returned with no data and no spinner listener.
        if (getActivity() != null)
        {
            Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
            // Missing keys fall back to an empty string, which is then posted as res_id as it is.
            Partner_Id = Order_Pref.getString("Order_Id", "");
            Res_Id = Order_Pref.getString("Res_ID", "");

            cd = new ConnectionDetector(getActivity().getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            // Categories are requested once per view creation; without a connection only a dialog
            // is shown and the spinner stays empty.
            if (isInternetPresent) {
                new AsyncTaskCategory().execute();
            } else {
                new NetworkConnection_Dialog().showAlertDialog(getActivity(), "No Internet Connection",
                        "You don't have internet connection.", false);
            }

            spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                    // Position maps straight into category_arraylist, the same list the adapter
                    // shows, so position 0 is "All", 1 is "Recommended" and server categories
                    // start at 2.
                    CategoryID = category_arraylist.get(position).getID();
                    CategoryName = category_arraylist.get(position).getName();

                    // Connectivity is checked again on every selection, since it may have changed
                    // after the view was made.
                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // Id and name are passed by value, so a later selection doesn't change a
                        // request already running.
                        new AsyncTaskMenuDetail(CategoryID, CategoryName).execute();
                    } else {
                        new NetworkConnection_Dialog().showAlertDialog(getActivity(), "No Internet Connection",
                                "You don't have internet connection.", false);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        return rootView;
    }

    /**
     * Loads the category list off the main thread and binds it to the spinner; the parsed list is
     * stored in the category_arraylist field.
     */
    private class AsyncTaskCategory extends AsyncTask<String, Void, ArrayList<CategoryModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it on either branch.
            progress.setVisibility(View.VISIBLE);

        }
        @Override
        protected ArrayList<CategoryModel> doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Category_Detail);
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The form-encoded body carries only res_id.
                nameValuePairs.add(new BasicNameValuePair("res_id", Res_Id));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                HttpResponse res = client.execute(post);
                HttpEntity entity = res.getEntity();
                String d = EntityUtils.toString(entity);
                Log.d("Category", String.valueOf(d));
                JSONObject Jsonobject = new JSONObject(d);

                // getJSONArray throws when "categories" is absent or not an array; the catch below
                // turns that into exception = false.
                JSONArray jsonArray = Jsonobject.getJSONArray("categories");
                // A fresh list replaces the field on every run, so entries never build up across
                // loads.
                category_arraylist = new ArrayList<CategoryModel>();
                // An empty array counts as failure: {"categories":[]} sets exception to false and
                // shows "No Categories Found".
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        CategoryModel modle = new CategoryModel();
                        if (jsonobject.has("id")) {
                            modle.setID(jsonobject.getString("id"));
                        }
                        if (jsonobject.has("name")) {
                            modle.setName(jsonobject.getString("name"));
                        }
                        category_arraylist.add(modle);
                        // Because the flag is set inside the loop, it ends true whenever at least
                        // one category was added.
                        exception = true;
                    }
                } else {
                    exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = false;
            }
            // The returned list is the same object as the field, and onPostExecute works on the
            // field.
            return category_arraylist;
        }
        @Override
        protected void onPostExecute(ArrayList<CategoryModel> d) {
            // Stops when the fragment is no longer attached, since getActivity() would then be
            // null for the adapter and the toast.
            if (!isAdded()) return;
            super.onPostExecute(d);
            if (exception) {
                progress.setVisibility(View.GONE);
                CategoryModel modle = new CategoryModel();
                modle.setID("");
                modle.setName("All");
                // Both fixed entries carry an empty ID; a server list [Starters, Mains] becomes
                // [All, Recommended, Starters, Mains].
                category_arraylist.add(0, modle);

                CategoryModel modle1 = new CategoryModel();
                modle1.setID("");
                modle1.setName("Recommended");
                category_arraylist.add(1, modle1);

                CategoryAdapter Adapter = new CategoryAdapter(getActivity(), R.layout.category_spinner, category_arraylist);
                // Once bound, the spinner normally reports its first selection, position 0
                // ("All"), which starts the first menu load.
                spinner_category.setAdapter(Adapter);
            }
            else {
                progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Categories Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the menu items for one category and swaps them into the list view.
     */
    private class AsyncTaskMenuDetail  extends AsyncTask<String,Void,String> {
        String Cat_Id, Cat_Name;
        AsyncTaskMenuDetail(String Category_ID, String Category_Name)
        {
            this.Cat_Id = Category_ID;
            this.Cat_Name = Category_Name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Category_Menu_Detail);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("res_id", Res_Id));
                // The category name, not its id, is sent as main_cat; for the fixed entries the
                // literal "All" or "Recommended" is posted.
                nameValuePairs.add(new BasicNameValuePair("main_cat", Cat_Name));
                // item_status is always posted as "0", whatever category is chosen.
                nameValuePairs.add(new BasicNameValuePair("item_status", "0"));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                HttpResponse res = client.execute(post);
                HttpEntity entity = res.getEntity();
                String d = EntityUtils.toString(entity);
                Log.d("Restaurant_Products", d);
                JSONObject Jsonobject = new JSONObject(d);
                // Reset before the branches so a response with neither "restaurants" nor "message"
                // ends as failure.
                exception = false;

                if (Jsonobject.has("restaurants")) {
                    JSONArray jsonArray = Jsonobject.getJSONArray("restaurants");
                    // The flag is set before the loop, so an empty "restaurants" array still
                    // counts as success and shows an empty list.
                    group_arraylist = new ArrayList<MenudetailModel>();
                    exception = true;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // Each field is copied only when its key is present; absent keys leave
                        // that model field unset.
                        MenudetailModel modle = new MenudetailModel();

                        if (jsonobject.has("id")) {
                            modle.setId(jsonobject.getString("id"));
                        }

                        if (jsonobject.has("ingredients")) {
                            modle.setIngredients(jsonobject.getString("ingredients"));
                        }

                        if (jsonobject.has("main_cat")) {
                            modle.setMain_cat_ID(jsonobject.getString("main_cat"));
                        }
                        if (jsonobject.has("item_name")) {
                            modle.setItem_name(jsonobject.getString("item_name"));
                        }
                        if (jsonobject.has("description")) {
                            modle.setDescription(jsonobject.getString("description"));
                        }
                        if (jsonobject.has("price")) {
                            modle.setPrice(jsonobject.getString("price"));
                        }
                        if (jsonobject.has("status")) {
                            modle.setStatus(jsonobject.getString("status"));
                        }
                        if (jsonobject.has("available_from")) {
                            modle.setAvailable_from(jsonobject.getString("available_from"));
                        }
                        if (jsonobject.has("available_to")) {
                            modle.setAvailable_to(jsonobject.getString("available_to"));
                        }
                        if (jsonobject.has("item_status")) {
                            modle.setItem_status(jsonobject.getString("item_status"));
                        }
                        if (jsonobject.has("Sub_cat")) {
                            modle.setSub_cat(jsonobject.getString("Sub_cat"));
                        }
                        if (jsonobject.has("Main_cat")) {
                            modle.setMain_cat(jsonobject.getString("Main_cat"));
                        }
                        if (jsonobject.has("image")) {
                            modle.setImage(jsonobject.getString("image"));
                        }
                        if (jsonobject.has("quantity")) {
                            modle.setQuantity(jsonobject.getString("quantity"));
                        }
                        group_arraylist.add(modle);
                        exception = true;
                    }
                } else if (Jsonobject.has("message")) {

                    // getJSONArray throws if "message" is a plain string; the catch then sets the
                    // flag to false and leaves group_arraylist as it was.
                    JSONArray no_records = Jsonobject.getJSONArray("message");
                    // This compares the serialized array with exact text. Any other wording or
                    // spacing keeps the list, but the flag is still set to false.
                    if (String.valueOf(no_records).equals("[\"No records found\"]")) {
                        // Nulling the list is the signal onPostExecute uses to detach the adapter.
                        if (group_arraylist != null) {
                            group_arraylist = null;
                        }
                    }
                    exception =false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = false;
            }
            // Results travel through the group_arraylist and exception fields, so nothing is
            // returned.
            return null;
        }
        @Override
        protected void onPostExecute(String d) {
            // Same attach check as the category task, guarding getActivity() below.
            if (!isAdded()) return;
            super.onPostExecute(d);
            if (exception) {
                progress.setVisibility(View.GONE);
                // menudetailadapter is null before the first successful load and after "No records
                // found", which is why the search listeners check for null.
                menudetailadapter = new ItemOutOfStockAdapter(getActivity(),R.layout.menudetails_outof_stock_item, group_arraylist);
                // Each success builds a new adapter, so any filter applied to the old one no
                // longer affects the list.
                menudetail_listview.setAdapter(menudetailadapter);
            }
            else {
                progress.setVisibility(View.GONE);
                // The assignment inside the call clears both the list view and the adapter field.
                // On other failures, such as a network error, group_arraylist is kept and the
                // previous items stay visible.
                if (group_arraylist == null) menudetail_listview.setAdapter(menudetailadapter = null);
                Toast.makeText(getActivity(), "No Products Found", Toast.LENGTH_LONG).show();
            }
        }
    }
}
