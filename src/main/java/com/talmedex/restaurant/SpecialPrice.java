/*
 * Lets a user set a special price for one menu product over a date range and posts it to the
 * server. onCreate reads the restaurant id from shared preferences and, when online, starts
 * AsyncTaskProduct, whose parsed list fills the spinner; selecting an item records its id and
 * shows its price. The two date rows open pickers whose listeners write d/m/y text into the labels
 * and into start_date_value and end_date_value, and the end picker opens only once a start exists.
 * Submit checks the price and labels, turns slashes into hyphens and runs SpecialPriceAsynctask,
 * which returns to HomeActivity on success.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talmedex.restaurant.Model.MenudetailModel;
import com.talmedex.restaurant.adapter.ProductAdapter;
import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class SpecialPrice extends Activity implements View.OnClickListener{

    /**
     * Preferences file named by the order_spref string resource; onCreate reads from it the ids
     * that go out with both requests.
     */
    SharedPreferences Order_Pref;
    String Partner_Id,Res_Id;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Button btn_submit, btn_cancel;
    /**
     * Set true by AsyncTaskProduct only after at least one product has been added; its
     * onPostExecute fills the spinner only when this is true.
     */
    Boolean exception = false;
    TextView productPrice_TextView;
    /**
     * Products from the menu request; null until AsyncTaskProduct parses a "restaurants" array.
     * The spinner position is used directly as an index into this list.
     */
    ArrayList<MenudetailModel> product_arraylist;
    EditText productSpecailPrice_EditView;
    /**
     * Values gathered at submit time and read by SpecialPriceAsynctask off the UI thread, since
     * the task takes no arguments; the two dates are held in d-m-y form with hyphens.
     */
    String Special_Product_ID, Special_Price, StartDate_Value, EndDate_Value, message, Price;
    Spinner spinner_buy_product_offer;
    RelativeLayout relative_start_date, relative_end_date;
    LinearLayout Linear_date;
    TextView text_Enddate, text_Fromdate, textView_title;
    /**
     * Picked dates as d/m/y text without zero padding, so day 5 of month index 2 is stored as
     * "5/3/" followed by the year; both stay null until a date is picked.
     */
    String start_date_value, end_date_value,Offer_Start_End_Date;
    /**
     * Outcome of the last post: true only when the reply parsed and held both "message" and "id",
     * false after any failure.
     */
    Boolean Exception_Validation;
    ImageView back_ImageView;

	/**
	 * Today's date, taken once in onCreate, with the zero-based month that Calendar gives; the
	 * pickers open on it when no earlier pick exists.
	 */
	private int year;
	private int month;
	private int day;
    /**
     * Parts of a previously picked date split from its text, with the month still one-based as
     * stored there.
     */
    private int to_year,to_month,to_day,from_year,from_month,from_day;
    /**
     * CurDate is today at midnight and becomes the start picker's minimum; StartDate is the parsed
     * start and becomes the end picker's minimum.
     */
    Date CurDate,StartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_specialprice);

        productPrice_TextView = (TextView)findViewById(R.id.productPrice_TextView);
        productSpecailPrice_EditView = (EditText)findViewById(R.id.productSpecailPrice_EditView);

        Order_Pref = getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        // Partner_Id is read from the "Order_Id" key; Res_Id, read from "Res_ID", is what both
        // requests post. A missing key yields an empty string, which is posted as it is.
        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_Id = Order_Pref.getString("Res_ID", "");


        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        java.util.Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        final Calendar cc = Calendar.getInstance();
        year = cc.get(Calendar.YEAR);
        month = cc.get(Calendar.MONTH);
        day = cc.get(Calendar.DAY_OF_MONTH);

        spinner_buy_product_offer = (Spinner)findViewById(R.id.spinner_buy_product_offer);

        // Each selection records the product id and price that submit posts and shows the price
        // after a currency sign. Setting the adapter normally selects position 0, so an id is
        // recorded as soon as products load.
        spinner_buy_product_offer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Special_Product_ID = product_arraylist.get(position).getId();
                String dec = "\u20B9 "+product_arraylist.get(position).getPrice();
                Price = product_arraylist.get(position).getPrice();

                productPrice_TextView.setText(dec);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only the label resets; the last recorded Special_Product_ID and Price stay in
                // place.
                productPrice_TextView.setText("0.00");

            }
        });

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Products load only with a connection; otherwise the alert appears and the spinner has no
        // adapter, so no product can be chosen.
        if (isInternetPresent){
            new AsyncTaskProduct().execute();
        }else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            // Internet Connection is not present
            alert.showAlertDialog(SpecialPrice.this, "No Internet Connection","You don't have internet connection.", false);

        }

        Linear_date = (LinearLayout)findViewById(R.id.Linear_date);
        relative_start_date = (RelativeLayout)findViewById(R.id.relative_start_date);
        relative_end_date = (RelativeLayout)findViewById(R.id.relative_end_date);

        relative_start_date.setOnClickListener(this);
        relative_end_date.setOnClickListener(this);


        text_Enddate = (TextView)findViewById(R.id.text_Enddate);
        text_Fromdate = (TextView)findViewById(R.id.text_Fromdate);
        textView_title = (TextView)findViewById(R.id.textView_title);
        textView_title.setText(getResources().getString(R.string.special_price_header));
        back_ImageView = (ImageView)findViewById(R.id.back_ImageView);
        back_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
	switch(v.getId()){
	case R.id.btn_submit:

        // Checks run in order and stop at the first failure: an empty price, then the exact text
        // "0", then either date label still showing its placeholder.
        if(productSpecailPrice_EditView.getText().toString().isEmpty()){
            Toast.makeText(this, "Please enter the special price value", Toast.LENGTH_LONG).show();
        }else{
            if(productSpecailPrice_EditView.getText().toString().equals("0")){
                Toast.makeText(this, "Please enter the valid special price value", Toast.LENGTH_LONG).show();
            }else{
                StartDate_Value = text_Fromdate.getText().toString();
                EndDate_Value = text_Enddate.getText().toString();
                // The labels keep their placeholder text until a date is set, so comparing with
                // "Start Date" and "End Date" detects an unpicked date; showStartDate can put the
                // end placeholder back.
                if(StartDate_Value.equals("Start Date")){
                    Toast.makeText(this, "Choose the start date", Toast.LENGTH_LONG).show();
                }else if(EndDate_Value.equals("End Date")){
                    Toast.makeText(this, "Choose the end date", Toast.LENGTH_LONG).show();
                }else {
                    StartDate_Value = text_Fromdate.getText().toString();
                    EndDate_Value = text_Enddate.getText().toString();
                    // The labels hold d/m/y text; slashes become hyphens for the post, so "5/3/"
                    // plus the year is sent as "5-3-" plus the year.
                    StartDate_Value = StartDate_Value.replaceAll("/", "-");
                    EndDate_Value = EndDate_Value.replaceAll("/", "-");
                    Special_Price = productSpecailPrice_EditView.getText().toString();
                    new SpecialPriceAsynctask().execute();
                }
            }
        }

    break;

	case R.id.btn_cancel:
        onBackPressed();
		break;
	case R.id.relative_start_date:
        Offer_Start_End_Date="StartDate";
        setStartDate();
		break;
	case R.id.relative_end_date:
        Offer_Start_End_Date="EndDate";
        setEndDate();
		break;
	}
    }


    /**
     * Reopens the start picker on the last picked start, or on today when none exists. The text is
     * split so that index 0 is day, 1 month and 2 year, and the month is lowered by one because
     * DatePicker months start at zero: "5/3/" plus the year opens on month index 2.
     */
    public void setStartDate() {
        if(start_date_value!=null)
        {
            if(!start_date_value.equals(""))
            {
                List<String> items = Arrays.asList(start_date_value.split("/"));
                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        from_day = Integer.parseInt(items.get(i));
                    } else if (i == 1) {
                        from_month = Integer.parseInt(items.get(i));
                    } else if (i == 2) {
                        from_year = Integer.parseInt(items.get(i));
                    }
                }
                startDateDialog(from_year, (from_month - 1), from_day);
            }else {
                startDateDialog(year,month, day);

            }
        }else {
            startDateDialog(year,month, day);

        }

    }

    public void startDateDialog(int year, int month, int day) {

        // Formatting to dd/MM/yyyy and parsing back drops the time of day, leaving midnight of the
        // date one second ago in the default time zone; every earlier day is disabled in the
        // picker.
        long now = System.currentTimeMillis() - 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            CurDate = sdf.parse(sdf.format(new Date(now)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog dailog = new DatePickerDialog(this, R.style.DialogTheme , myStartDateListener, year,month, day);
        dailog.getDatePicker().setMinDate(CurDate.getTime());
        // The neutral button moves the picker to today and calls the start listener directly, so
        // the label and start_date_value update exactly as for a normal pick.
        dailog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Set Today Date",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final Calendar cc = Calendar.getInstance();
                        int day = cc.get(Calendar.DAY_OF_MONTH);
                        int month = cc.get(Calendar.MONTH);
                        int year = cc.get(Calendar.YEAR);
                        DatePickerDialog def= (DatePickerDialog) dialog;
                        def.getDatePicker().updateDate( year, month, day);
                        myStartDateListener.onDateSet(def.getDatePicker(), year, month, day);
                    }
                });
        dailog.show();
    }

    /**
     * Same splitting as setStartDate, applied to end_date_value. showStartDate empties that value,
     * so after a new start is picked the end picker opens on today rather than on the old end.
     */
    public void setEndDate() {
        if(end_date_value!=null)
        {
            if(!end_date_value.equals(""))
            {
                List<String> items = Arrays.asList(end_date_value.split("/"));
                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        to_day = Integer.parseInt(items.get(i));
                    } else if (i == 1) {
                        to_month = Integer.parseInt(items.get(i));
                    } else if (i == 2) {
                        to_year = Integer.parseInt(items.get(i));
                    }
                }
                endDateDialog(to_year, (to_month-1), to_day);
            }else {
                endDateDialog(year, month, day);

            }
        }else {
            endDateDialog(year, month, day);
        }

    }

    /**
     * An end date can be picked only after a start date. The start date becomes the picker's
     * minimum, so the end may equal the start but never precede it.
     */
    public void endDateDialog(int year, int month, int day){
        if(start_date_value!=null)
        {
            if(!start_date_value.equals(""))
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                try {
                    // The dd/MM/yyyy pattern also accepts the unpadded stored text, so "5/3/" plus
                    // the year parses to that day at midnight.
                    StartDate = sdf.parse(start_date_value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog dailog = new DatePickerDialog(this, R.style.DialogTheme, myEndDateListener, year, month, day);
                dailog.getDatePicker().setMinDate(StartDate.getTime());

                dailog.show();
            }else {
                Toast.makeText(this,"Select start date",Toast.LENGTH_SHORT).show();

            }
        }else {
            Toast.makeText(this,"Select start date!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picker months are zero-based, so one is added before the text is built; a pick with month
     * index 2 is stored as month 3.
     */
    private DatePickerDialog.OnDateSetListener myStartDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int startyear, int startmonth, int startday) {
            showStartDate(startyear, startmonth+1, startday);
        }
    };
    private DatePickerDialog.OnDateSetListener myEndDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int endyear, int endmonth, int endday) {
            showEndDate(endyear, endmonth+1, endday);
        }
    };


    /**
     * Stores and shows the new start, then empties end_date_value so the next end picker starts
     * from today instead of the previous end.
     */
    private void showStartDate(int startyear, int startmonth, int startday) {
        start_date_value=String.valueOf(startday+"/"+startmonth+"/"+startyear);
        text_Fromdate.setText(startday+"/"+startmonth+"/"+startyear);
        end_date_value="";
        // An end before the new start goes back to its placeholder, so submit asks for it again.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // Both dates are parsed before comparing, because unpadded d/m/y strings do not sort
            // by date; an end equal to the new start is kept.
            if (sdf.parse(text_Enddate.getText().toString()).before(sdf.parse(start_date_value))) {
                text_Enddate.setText("End Date");
            }
        } catch (ParseException e) {
            // the end label holds no date
        }

    }

    /**
     * Stores the picked end; the minimum set in endDateDialog keeps it on or after the start.
     */
    private void showEndDate(int endyear, int endmonth, int endday) {
        end_date_value=String.valueOf(endday+"/"+endmonth+"/"+endyear);
        text_Enddate.setText(endday+"/"+endmonth+"/"+endyear);
    }

    /**
     * Posts the special price. Success means the reply parsed as JSON and carried "message" and
     * the saved price's "id".
     */
    private class  SpecialPriceAsynctask extends AsyncTask<String, Void, String > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the restaurant, product, price and hyphenated dates as a form body; a network
         * error, a non-JSON reply or a missing "message" all end in the catch below.
         */
        @Override
        protected String doInBackground(String... arg0) {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Special_Price_Add);
            try {
                List<NameValuePair> map = new ArrayList<NameValuePair>();
                map.add(new BasicNameValuePair("restaurant_id", Res_Id));
                map.add(new BasicNameValuePair("product_id", Special_Product_ID));
                map.add(new BasicNameValuePair("special_price", Special_Price));
                map.add(new BasicNameValuePair("special_start_date", StartDate_Value));
                map.add(new BasicNameValuePair("special_end_date", EndDate_Value));
                post.setEntity(new UrlEncodedFormEntity(map));
                Log.e("mainToPost", "mainToPost" + map.toString());
                HttpResponse response = client.execute(post);

                HttpEntity httpEntity = response.getEntity();
                String responseString = EntityUtils.toString(httpEntity);
                JSONObject jsonObject = new JSONObject(responseString);
                // getString throws when "message" is absent, which lands in the catch and reports
                // failure. A saved price is answered with its "id" as well; a rejection carries the
                // message alone, which onPostExecute shows.
                message = jsonObject.getString("message");

                Exception_Validation=jsonObject.has("id");

            } catch (Exception e) {
                e.printStackTrace();
                // This fixed text replaces any server message, so the toast still has something to
                // show when no reply was read.
                message = "Please try again";
                Exception_Validation=false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(Exception_Validation){
                Intent i = new Intent(SpecialPrice.this, HomeActivity.class);
                i.putExtra("NextActivity", "NextActivity");
                startActivity(i);
                finish();

            }else {
                Toast.makeText(SpecialPrice.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Requests the restaurant's menu items for main_cat "All" with item_status "1" and turns the
     * reply's "restaurants" array into MenudetailModel objects for the spinner.
     */
    private class AsyncTaskProduct extends AsyncTask<String, Void, ArrayList<MenudetailModel> > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  ArrayList<MenudetailModel>  doInBackground(String... arg0) {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Category_Menu_Detail);
            try {
                List<NameValuePair> map = new ArrayList<NameValuePair>();
                map.add(new BasicNameValuePair("res_id", Res_Id));
                map.add(new BasicNameValuePair("main_cat", "All"));
                map.add(new BasicNameValuePair("item_status", "1"));
                post.setEntity(new UrlEncodedFormEntity(map));
                Log.e("mainToPost", "mainToPost" + map.toString());
                HttpResponse response = client.execute(post);

                HttpEntity httpEntity = response.getEntity();
                String responseString = EntityUtils.toString(httpEntity);
                Log.d("Special_Price",responseString);
                JSONObject jsonObject = new JSONObject(responseString);

                // A reply with "restaurants" builds a fresh list; any field missing from an entry
                // is simply left unset on its model.
                if(jsonObject.has("restaurants")){
                    JSONArray restaurants_array=jsonObject.getJSONArray("restaurants");

                    product_arraylist = new ArrayList<MenudetailModel>();

                    for(int i = 0 ; i <restaurants_array.length();i++){

                        JSONObject temp = restaurants_array.getJSONObject(i);

                        MenudetailModel menudetailModel = new MenudetailModel();

                        if(temp.has("id"))
                        {
                            menudetailModel.setId(temp.getString("id"));
                        }
                        if(temp.has("ingredients"))
                        {
                            menudetailModel.setIngredients(temp.getString("ingredients"));
                        }
                        if(temp.has("main_cat"))
                        {
                            menudetailModel.setMain_cat_ID(temp.getString("main_cat"));
                        }
                        if(temp.has("item_name"))
                        {
                            menudetailModel.setItem_name(temp.getString("item_name"));
                        }
                        if(temp.has("description"))
                        {
                            menudetailModel.setDescription(temp.getString("description"));
                        }
                        if(temp.has("price"))
                        {
                            menudetailModel.setPrice(temp.getString("price"));
                        }
                        if(temp.has("status"))
                        {
                            menudetailModel.setStatus(temp.getString("status"));
                        }
                        if(temp.has("available_from"))
                        {
                            menudetailModel.setAvailable_from(temp.getString("available_from"));
                        }
                        if(temp.has("available_to"))
                        {
                            menudetailModel.setAvailable_to(temp.getString("available_to"));
                        }
                        if(temp.has("item_status"))
                        {
                            menudetailModel.setItem_status(temp.getString("item_status"));
                        }
                        if(temp.has("Sub_cat"))
                        {
                            menudetailModel.setSub_cat(temp.getString("Sub_cat"));
                        }
                        if(temp.has("Main_cat"))
                        {
                            menudetailModel.setMain_cat(temp.getString("Main_cat"));
                        }
                        if(temp.has("image"))
                        {
                            menudetailModel.setImage(temp.getString("image"));
                        }
                        if(temp.has("quantity"))
                        {
                            menudetailModel.setQuantity(temp.getString("quantity"));
                        }
                        product_arraylist.add(menudetailModel);

                        // Set inside the loop, so an empty "restaurants" array leaves the flag
                        // false and onPostExecute reports that no products were found.
                        exception = true;
                    }

                }else if(jsonObject.has("message")) {
                    // getJSONArray throws when "message" is not an array, which reaches the catch
                    // and gives the same false result.
                    JSONArray errorMsg = jsonObject.getJSONArray("message");

                    // The whole array text is compared, so only a reply whose single message is
                    // exactly "No records found" clears a list kept from before.
                    if (String.valueOf(errorMsg).equals("[\"No records found\"]")) {
                        if (product_arraylist != null) {
                            product_arraylist.clear();
                        }
                    }
                    exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = false;
            }

            // onPostExecute reads the field directly rather than this return value.
            return product_arraylist;
        }



        @Override
        protected void onPostExecute(ArrayList<MenudetailModel>  result) {
            super.onPostExecute(result);
            if(exception){
                ProductAdapter adapter = new ProductAdapter(SpecialPrice.this, R.layout.category_spinner, product_arraylist);
                spinner_buy_product_offer.setAdapter(adapter);


            }else {
                Toast.makeText(SpecialPrice.this, "No Products Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back, the cancel button and the back arrow all lead here: the screen opens HomeActivity with
     * the "NextActivity" extra and finishes, discarding any unsaved input.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(SpecialPrice.this, HomeActivity.class);
        i.putExtra("NextActivity", "NextActivity");
        startActivity(i);
        finish();
    }


}
