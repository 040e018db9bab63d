/*
 * Loads a restaurant's menu categories into a spinner and, when a category is picked, loads that
 * category's menu items into a list the search box can filter. onCreateView reads the restaurant
 * id from order preferences, checks connectivity and starts AsyncTaskCategory. That task fills
 * category_arraylist, and the spinner listener indexes it to start AsyncTaskMenuDetail. Both tasks
 * post form fields with HttpClient and parse JSON on a background thread. Each reports success
 * through the shared exception flag, which its onPostExecute reads on the UI thread; the search
 * box filters whichever adapter the last item load installed.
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
import com.talmedex.restaurant.adapter.MenuDetailAdapter;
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

public class CategoryFragment extends Fragment {


    ListView menudetail_listview;
    ArrayList<MenudetailModel> group_arraylist;
    MenuDetailAdapter menudetailadapter;
    ProgressBar progress;
    String message;

    EditText searchEditText;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    /**
     * Despite its name, true means the last load produced something to show; each task writes it
     * in doInBackground and reads it in onPostExecute.
     */
    Boolean exception;
    SharedPreferences Order_Pref;
    /**
     * Res_Id is posted as res_id by both tasks and is the empty string when the preference is
     * missing.
     */
    String Partner_Id,Res_Id,CategoryID,CategoryName;
    Spinner spinner_category;
    SearchView SearchView_ListHeader;


    /**
     * Filled by AsyncTaskCategory with "All" and "Recommended" inserted at positions 0 and 1, so
     * spinner positions index straight into this list.
     */
    ArrayList<CategoryModel> category_arraylist;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listcategory, container, false);
        menudetail_listview=(ListView)v.findViewById(R.id.menudetail_listview);
        progress=(ProgressBar)v.findViewById(R.id.progress);
        spinner_category=(Spinner)v.findViewById(R.id.spinner_category);
        SearchView_ListHeader=(SearchView) v.findViewById(R.id.SearchView_ListHeader);
        // The SearchView's inner text field and close button are found by the appcompat
        // SearchView's own view ids, so their text styling and close behaviour can be changed
        // here.
        searchEditText = (EditText)SearchView_ListHeader.findViewById(R.id.search_src_text);
        ImageView closeButton = (ImageView)SearchView_ListHeader.findViewById(R.id.search_close_btn);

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

                // Only queries of three or more characters filter: "pi" resets the filter to show
                // every item, while "piz" filters. The null checks are needed because the adapter
                // exists only after an item load has succeeded.
                if (newText.length() > 2) {
                    if (menudetailadapter != null) {
                        menudetailadapter.getFilter().filter(newText);
                    }
                } else if (menudetailadapter != null) {
                    menudetailadapter.getFilter().filter("");
                }
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the typed text and the list filter, then collapses the search view back
                // to its icon.
                searchEditText.setText("");
                if (menudetailadapter != null) {
                    menudetailadapter.getFilter().filter("");
                }
                SearchView_ListHeader.setQuery("", false);
                SearchView_ListHeader.onActionViewCollapsed();
            }
        });

        // Without an attached activity there are no preferences or context, so the view is
        // returned without starting any load.
        if (getActivity()!=null){

            Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
            Partner_Id = Order_Pref.getString("Order_Id", "");
            Res_Id=Order_Pref.getString("Res_ID", "");


            cd = new ConnectionDetector(getActivity().getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent)
            {
                new AsyncTaskCategory().execute();
            }
            else
            {
                NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                alert.showAlertDialog(getActivity(), "No Internet Connection",
                        "You don't have internet connection.", false);
            }

            spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the same list the CategoryAdapter shows, including the
                    // two inserted entries, so "All" yields an empty id and the name "All".
                    CategoryID=category_arraylist.get(position).getID();
                    CategoryName=category_arraylist.get(position).getName();

                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent)
                    {
                        new AsyncTaskMenuDetail(CategoryID,CategoryName).execute();
                    }
                    else
                    {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(getActivity(), "No Internet Connection",
                                "You don't have internet connection.", false);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }

        return v;
    }



    /**
     * Fetches the items of one category; the id and name are both stored, but only the name is
     * posted, as main_cat.
     */
    private class AsyncTaskMenuDetail extends AsyncTask<String, Void, String> {

        String Cat_Id,Cat_Name;

        AsyncTaskMenuDetail(String cat_id,String cat_name){
            this.Cat_Id=cat_id;
            this.Cat_Name=cat_name;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Category_Menu_Detail);

            try {
                List<NameValuePair> namevaluepost = new ArrayList<NameValuePair>();
                namevaluepost.add(new BasicNameValuePair("res_id", Res_Id));
                namevaluepost.add(new BasicNameValuePair("main_cat", Cat_Name));
                // Every request asks with item_status fixed to "1".
                namevaluepost.add(new BasicNameValuePair("item_status", "1"));


                httpPost.setEntity(new UrlEncodedFormEntity(namevaluepost));
                Log.e("mainToPost", "mainToPost" + namevaluepost.toString());
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                // The whole body is read as a string; any network or JSON failure lands in the
                // catch block, which sets exception to false.
                String d = EntityUtils.toString(resEntity);

                Log.d("Restaurant_Products", d);

                JSONObject jsonObject = new JSONObject(d);
                exception=false;

                // Three outcomes: a "restaurants" array replaces the list and marks success; a
                // "message" key marks failure; a body with neither key leaves exception false from
                // the line above.
                if(jsonObject.has("restaurants")) {

                    JSONArray jsonarray = jsonObject.getJSONArray("restaurants");

                    // The previous list is replaced. Because success is set before the loop, an
                    // empty array still counts as success and shows an empty list.
                    group_arraylist = new ArrayList<>();
                    exception=true;

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jobject = jsonarray.getJSONObject(i);

                        MenudetailModel group_sp = new MenudetailModel();

                        // Each field is copied only when its key is present, so missing keys leave
                        // the model's defaults. Keys are case-sensitive: "main_cat" and "Main_cat"
                        // go to different setters.
                        if(jobject.has("id")) {
                            group_sp.setId(jobject.getString("id"));
                        }
                        if (jobject.has("ingredients")){
                            group_sp.setIngredients(jobject.getString("ingredients"));
                        }

                        if(jobject.has("main_cat")) {
                            group_sp.setMain_cat_ID(jobject.getString("main_cat"));

                        }
                        if(jobject.has("item_name")) {
                            group_sp.setItem_name(jobject.getString("item_name"));

                        }

                        if (jobject.has("description")) {
                            group_sp.setDescription(jobject.getString("description"));
                        }
                        if (jobject.has("price")) {
                            group_sp.setPrice(jobject.getString("price"));
                        }
                        if (jobject.has("status")) {
                            group_sp.setStatus(jobject.getString("status"));
                        }
                        if (jobject.has("available_from")) {
                            group_sp.setAvailable_from(jobject.getString("available_from"));
                        }
                        if (jobject.has("available_to")) {
                            group_sp.setAvailable_to(jobject.getString("available_to"));
                        }
                        if (jobject.has("item_status")) {
                            group_sp.setItem_status(jobject.getString("item_status"));
                        }
                        if (jobject.has("Sub_cat")) {
                            group_sp.setSub_cat(jobject.getString("Sub_cat"));
                        }
                        if (jobject.has("Main_cat")) {
                            group_sp.setMain_cat(jobject.getString("Main_cat"));
                        }
                        if (jobject.has("image")) {
                            group_sp.setImage(jobject.getString("image"));
                        }

                        if (jobject.has("quantity")) {
                            group_sp.setQuantity(jobject.getString("quantity"));
                        }

                        group_arraylist.add(group_sp);
                        exception=true;

                    }
                }else if (jsonObject.has("message")){

                    JSONArray no_records=jsonObject.getJSONArray("message");

                    // String.valueOf gives the array's JSON text, so this is an exact match
                    // against that one-element array; any other message keeps the previous list.
                    if (String.valueOf(no_records).equals("[\"No records found\"]")) {
                        if(group_arraylist!=null){
                            group_arraylist = null;

                        }
                    }
                    exception=false;

                }

            } catch (Exception e) {
                e.printStackTrace();
                exception=false;

            }
            return null;

        }
        @Override
        protected void onPostExecute(String d) {
            // If the fragment was detached while the request ran, getActivity may be null, so no
            // UI work is done.
            if (!isAdded()) return;
            super.onPostExecute(d);

            if (exception){

                progress.setVisibility(View.GONE);
                // A new adapter wraps the fresh list each time; the search listener then filters
                // this adapter.
                menudetailadapter = new MenuDetailAdapter(getActivity(), R.layout.menudetails_outof_stock_item, group_arraylist);
                menudetail_listview.setAdapter(menudetailadapter);

            }else {
                progress.setVisibility(View.GONE);
                // The list is cleared only when the "No records found" branch nulled it or no list
                // was ever loaded; after a network error the earlier items stay visible. The toast
                // is shown for every failure.
                if (group_arraylist == null) menudetail_listview.setAdapter(menudetailadapter = null);
                Toast.makeText(getActivity(), "No Products Found", Toast.LENGTH_LONG).show();

            }

        }
    }


    /**
     * Fetches the category list for Res_Id and returns the shared category_arraylist.
     */
    private class AsyncTaskCategory extends AsyncTask<String, Void, ArrayList<CategoryModel>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }
        @Override
        protected ArrayList<CategoryModel> doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Category_Detail);

            try {
                List<NameValuePair> namevaluepost = new ArrayList<NameValuePair>();
                namevaluepost.add(new BasicNameValuePair("res_id", Res_Id));

                httpPost.setEntity(new UrlEncodedFormEntity(namevaluepost));
                Log.e("mainToPost", "mainToPost" + namevaluepost.toString());
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                String d = EntityUtils.toString(resEntity);

                Log.d("Category", String.valueOf(d));

                JSONObject jsonObject = new JSONObject(d);
                // getJSONArray throws when "categories" is missing. The catch then marks failure,
                // and category_arraylist keeps whatever it held before.
                JSONArray jsonarray=jsonObject.getJSONArray("categories");
                category_arraylist =new ArrayList<CategoryModel>();

                // An empty array marks failure, so the spinner gets no adapter and no item load
                // can be started.
                if (jsonarray!=null && jsonarray.length()>0){

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jobject = jsonarray.getJSONObject(i);
                        CategoryModel category = new CategoryModel();

                        if(jobject.has("id")) {
                            category.setID(jobject.getString("id"));
                        }

                        if (jobject.has("name")){
                            category.setName(jobject.getString("name"));
                        }
                        category_arraylist.add(category);
                        // Setting the flag inside the loop makes success depend on at least one
                        // category being present.
                        exception=true;


                    }

                }else {
                    exception=false;

                }

            }catch (Exception e) {
                e.printStackTrace();
                exception=false;

            }
            return category_arraylist;
        }
        @Override
        protected void onPostExecute(ArrayList<CategoryModel> d) {
            if (!isAdded()) return;
            super.onPostExecute(d);

            // This reads the field rather than the parameter d; both refer to the same list here.
            if(exception){
                progress.setVisibility(View.GONE);
                // Two fixed entries with empty ids go at the front. For example, a server reply of
                // [Starters, Mains] shows All, Recommended, Starters, Mains.
                CategoryModel all = new CategoryModel();
                all.setID("");
                all.setName("All");
                category_arraylist.add(0, all);

                CategoryModel all2 = new CategoryModel();
                all2.setID("");
                all2.setName("Recommended");
                category_arraylist.add(1, all2);

                CategoryAdapter categoryAdapter=new CategoryAdapter(getActivity(),R.layout.category_spinner,category_arraylist);
                spinner_category.setAdapter(categoryAdapter);

            }else{
                progress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), "No Categories Found", Toast.LENGTH_LONG).show();

            }

        }
    }


}
