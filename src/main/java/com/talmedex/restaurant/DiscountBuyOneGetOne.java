/*
 * Creates a buy-and-get offer for a restaurant. The screen loads the restaurant's items into two
 * spinners, and the user picks a bought item and a free item with quantities, a start and end
 * date, and start and end times. onCreate reads the restaurant id from shared preferences and,
 * when a connection exists, starts AsyncTaskProduct, whose result fills both item spinners.
 * Spinner listeners and the date and time dialogs write the choices into fields and labels; the
 * submit branch of onClick checks them in a fixed order and builds the date-time strings that
 * BuyoneGetOneAsyncTask posts. The end-date picker needs a start date first, and a successful
 * post, cancel or back all return to HomeActivity and close this screen.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles the submit and cancel buttons and the four date and time rows; the back
 * arrow has its own listener that calls onBackPressed.
 */
public class DiscountBuyOneGetOne extends Activity implements View.OnClickListener
{

    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Today's date captured in onCreate, with the month zero-based as Calendar returns it; both
     * date pickers fall back to these when nothing was chosen before.
     */
    private int year;
    private int month;
    private int day;
    /**
     * start_date_value and end_date_value hold picker choices as d/M/yyyy. StartDate_Value and
     * EndDate_Value are overwritten on submit with the dash-separated date plus time that is
     * posted.
     */
    String StartTime_value,EndTime_Value, start_date_value,Partner_Id,Res_Id,end_date_value,StartDate_Value,EndDate_Value;
    /**
     * StartDate is the lower limit of the end picker and CurDate the lower limit of the start
     * picker; both are set just before their dialog is built.
     */
    Date StartDate, CurDate;
    TextView text_Fromdate, text_Enddate, textView_title,text_Fromtime,text_Endtime;
    /**
     * Day, one-based month and year split back out of start_date_value so the start picker reopens
     * on the earlier choice; the to_ fields do the same for the end date.
     */
    private int from_year;
    private int from_month;
    private int from_day;
    private int to_year;
    private int to_month;
    private int to_day;
    Button btn_submit,btn_cancel;
    Spinner spinner_get_product_offer,spinner_buy_product_offer,spinner_buy_product_offer_quantity,  spinner_get_product_offer_quantity;
    int mHour, mMinute, mSeconds;
  RelativeLayout relative_start_date, relative_end_date,relative_start_time,relative_to_time;

    LinearLayout Linear_date;
    ImageView back_ImageView;
    /**
     * Buy_Product and Get_Product hold the id of the item picked in each product spinner; the two
     * quantities hold the selected text from the quantity array.
     */
    String Offer_Start_End_Date,Buy_Quantity,Get_Quantity,Buy_Product,Get_Product;

    /**
     * Built by AsyncTaskProduct; the product spinners' positions index into this list.
     */
    ArrayList<MenudetailModel> product_arraylist;
    SharedPreferences Order_Pref;
    String message;
    /**
     * exception is true once the product load has read at least one item; Exception_Validation is
     * true when the offer post was answered with an id.
     */
    Boolean exception = false,Exception_Validation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_buyonegetone);

        // The restaurant id read here is sent with both requests; if the key is absent an empty
        // string is sent.
        Order_Pref = getSharedPreferences(getResources().getString(R.string.order_spref), MODE_PRIVATE);

        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_Id =  Order_Pref.getString("Res_ID", "");

        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);

        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        relative_start_time = (RelativeLayout)findViewById(R.id.relative_start_time);
        relative_to_time = (RelativeLayout)findViewById(R.id.relative_to_time);
        text_Fromtime=(TextView)findViewById(R.id.text_Fromtime);
        text_Endtime=(TextView)findViewById(R.id.text_Endtime);

        relative_start_time.setOnClickListener(this);
        relative_to_time.setOnClickListener(this);

       java.util.Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        // Today's year, zero-based month and day, kept as the default position for the date
        // pickers.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        spinner_buy_product_offer =(Spinner)findViewById(R.id.spinner_buy_product_offer);
        spinner_buy_product_offer_quantity =(Spinner)findViewById(R.id.spinner_buy_product_offer_quantity);
        spinner_get_product_offer =(Spinner)findViewById(R.id.spinner_get_product_offer);
        spinner_get_product_offer_quantity =(Spinner)findViewById(R.id.spinner_get_product_offer_quantity);

        // Both quantity spinners use the same string array through separate adapters. The selected
        // text is posted as is, and submit rejects the value "0".
        String[] Quantity_Spinner = getResources().getStringArray(R.array.Quantity_array);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner,Quantity_Spinner);
        spinner_buy_product_offer_quantity.setAdapter(dataAdapter);
        spinner_buy_product_offer_quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Buy_Quantity= spinner_buy_product_offer_quantity.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_buy_product_offer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes product_arraylist, the same list the shared adapter shows, so
                // the id matches the item the user sees.
                Buy_Product = product_arraylist.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.custom_spinner,getResources().getStringArray(R.array.Quantity_array));
        spinner_get_product_offer_quantity.setAdapter(dataAdapter1);

        spinner_get_product_offer_quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Get_Quantity= spinner_get_product_offer_quantity.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_get_product_offer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same lookup as the buy spinner, against the same list.
                Get_Product = product_arraylist.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Linear_date = (LinearLayout)findViewById(R.id.Linear_date);
        relative_start_date = (RelativeLayout)findViewById(R.id.relative_start_date);
        relative_end_date = (RelativeLayout)findViewById(R.id.relative_end_date);

        relative_start_date.setOnClickListener(this);
        relative_end_date.setOnClickListener(this);

        cd = new ConnectionDetector(getApplicationContext());

        // Products are fetched only when a connection is present; otherwise a dialog explains why,
        // and the product spinners stay empty.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            AsyncTaskProduct task = new AsyncTaskProduct();
            task.execute();

        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(DiscountBuyOneGetOne.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }

        text_Enddate = (TextView) findViewById(R.id.text_Enddate);
        text_Fromdate = (TextView) findViewById(R.id.text_Fromdate);
        textView_title = (TextView)findViewById(R.id.textView_title);
        textView_title.setText(getResources().getString(R.string.buy_one_get_one));
        back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
        back_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_submit:

                // Quantities are checked before any label is read, so a "0" quantity is reported
                // even when dates are also missing.
                if(Buy_Quantity.equals("0")){

                    Toast.makeText(DiscountBuyOneGetOne.this, "Please choose the buy quantity", Toast.LENGTH_LONG).show();
                }
                else if(Get_Quantity.equals("0")){

                    Toast.makeText(DiscountBuyOneGetOne.this, "Please choose the offer quantity", Toast.LENGTH_LONG).show();
                }
                else
                {

                    StartDate_Value = text_Fromdate.getText().toString();
                    EndDate_Value = text_Enddate.getText().toString();
                    StartTime_value = text_Fromtime.getText().toString();
                    EndTime_Value = text_Endtime.getText().toString();

                    // Each label is compared with its placeholder text; a label still showing the
                    // placeholder means nothing was picked. The checks run start date, end date,
                    // start time, end time, so only the first missing one is reported.
                    if(!StartDate_Value.equals("Start Date")){

                        if(!EndDate_Value.equals("End Date")){

                            if(!StartTime_value.equals("Start Time")){

                                if(!EndTime_Value.equals("End Time")){

                                    StartDate_Value = text_Fromdate.getText().toString();
                                    // A d/M/yyyy label becomes d-M-yyyy, then a space and the
                                    // H:m:ss time label are appended. Day 5, month 3 at 9:05 gives
                                    // 5-3, the year, a space and 9:5:00, with no zero padding
                                    // anywhere.
                                    StartDate_Value = StartDate_Value.replaceAll("/", "-");
                                    EndDate_Value = text_Enddate.getText().toString();
                                    EndDate_Value = EndDate_Value.replaceAll("/", "-");
                                    StartTime_value = text_Fromtime.getText().toString();
                                    EndTime_Value = text_Endtime.getText().toString();

                                    StartDate_Value = StartDate_Value + " " + StartTime_value;
                                    EndDate_Value = EndDate_Value + " " +EndTime_Value;


                                    // The task reads the fields set just above, so the request
                                    // carries this submission's values.
                                    BuyoneGetOneAsyncTask asyncTask = new BuyoneGetOneAsyncTask();
                                    asyncTask.execute();

                                }
                                else {

                                    Toast.makeText(DiscountBuyOneGetOne.this, "Choose the offer end time", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {

                                Toast.makeText(DiscountBuyOneGetOne.this, "Choose the offer start time", Toast.LENGTH_LONG).show();
                            }

                        }
                        else {

                            Toast.makeText(DiscountBuyOneGetOne.this, "Choose the end date", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {

                        Toast.makeText(DiscountBuyOneGetOne.this, "Choose the start date", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.relative_end_date:

                Offer_Start_End_Date = "EndDate";
                setEndDate();

                break;

            case R.id.relative_start_date:
                Offer_Start_End_Date = "StartDate";
                setStartDate();
                break;

            case R.id.relative_start_time:
                FromTime();
                break;

            case R.id.relative_to_time:
                EndTime();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;

        }

    }
    /**
     * Reopens the start picker on the last chosen start date by splitting start_date_value on "/".
     * The month is reduced by one because DatePickerDialog months are zero-based while
     * showStartDate stored it one-based. With no earlier choice, the picker opens on today's date
     * captured in onCreate.
     */
    public void setStartDate() {
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {
                List<String> dateParts = Arrays.asList(start_date_value.split("/"));
                for (int i = 0; i < dateParts.size(); i++) {
                    if (i == 0) {
                        from_day = Integer
                                .parseInt(dateParts.get(i));
                    } else if (i == 1) {
                        from_month = Integer
                                .parseInt(dateParts.get(i));
                    } else if (i == 2) {
                        from_year = Integer
                                .parseInt(dateParts.get(i));
                    }

                }
                startDateDialog(from_year, from_month - 1, from_day);

            } else {
                startDateDialog(year, month, day);
            }
        } else {
            startDateDialog(year, month, day);
        }
    }

    /**
     * Shows the start-date picker with today as its earliest date and an extra button that selects
     * today directly.
     */
    public void startDateDialog(int year, int month, int day) {


        long now = System.currentTimeMillis() - 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // today's date with the time part dropped, used as the earliest selectable date
            CurDate = sdf.parse(sdf.format(new Date(now)));
        } catch (ParseException e) {

            e.printStackTrace();
        } ;


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme,myStartDateListener, year, month,
                day);
        datePickerDialog.getDatePicker().setMinDate(CurDate.getTime());
        // The neutral button moves the picker to today and calls the start listener itself, so the
        // label and stored value update as if today had been confirmed.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Set Today Date", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month=c.get(Calendar.MONTH);
                int day=c.get(Calendar.DAY_OF_MONTH);
                ((DatePickerDialog) dialog).getDatePicker().updateDate(year,month, day);
                myStartDateListener.onDateSet(((DatePickerDialog) dialog).getDatePicker(), year, month, day);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Same as setStartDate for the end date. showStartDate empties end_date_value whenever a start
     * is chosen, so after the start changes this opens on today's date, within the start-based
     * limit set in endDateDialog.
     */
    public void setEndDate() {
        if (end_date_value != null) {
            if (!end_date_value.equals("")) {
                List<String> dateParts = Arrays
                        .asList(end_date_value.split("/"));
                for (int i = 0; i < dateParts.size(); i++) {
                    if (i == 0) {
                        to_day = Integer.parseInt(dateParts.get(i));
                    } else if (i == 1) {
                        to_month = Integer
                                .parseInt(dateParts.get(i));
                    } else if (i == 2) {
                        to_year = Integer
                                .parseInt(dateParts.get(i));
                    }

                }
                endDateDialog(to_year, to_month - 1, to_day);

            } else {
                endDateDialog(year, month, day);
            }
        } else {

            endDateDialog(year, month, day);
        }
    }

    /**
     * Opens the end picker only when a start date has been chosen; otherwise a toast asks for one.
     * The limit is midnight of the parsed start date, so an end on the same day as the start is
     * allowed.
     */
    public void endDateDialog(int year, int month, int day) {
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {


                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                try {
                    // the end date may not be before the chosen start date
                    StartDate = sdf.parse(start_date_value);
                } catch (ParseException e) {

                    e.printStackTrace();
                } ;

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,myEndDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(StartDate.getTime());
                datePickerDialog.show();
            }

            else {

                Toast.makeText(DiscountBuyOneGetOne.this,"Select start date", Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(DiscountBuyOneGetOne.this, "Select start date!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picker months are zero-based, so one is added before the month reaches the label: picker
     * month 2 is shown as 3.
     */
    private DatePickerDialog.OnDateSetListener myStartDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            showStartDate(year, month + 1, day);
            // set selected date into textview
        }

    };

    /**
     * Same one-based month conversion for the end date.
     */
    private DatePickerDialog.OnDateSetListener myEndDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            showEndDate(year, month + 1, day);
        }

    };

    /**
     * Stores and shows the start as d/M/yyyy without padding and forgets the stored end value.
     */
    private void showStartDate(int year, int month, int day) {

        start_date_value = String.valueOf(day + "/" + month + "/" + year);
        text_Fromdate.setText(day + "/" + month + "/" + year);
        end_date_value = "";
        // An end before the new start goes back to its placeholder, so submit asks for it again.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // before is strict, so an end label on the same day as the new start is kept.
            if (sdf.parse(text_Enddate.getText().toString()).before(sdf.parse(start_date_value))) {
                text_Enddate.setText("End Date");
            }
        } catch (ParseException e) {
            // the end label holds no date
        }

    }

    /**
     * Stores and shows the end date in the same unpadded d/M/yyyy form that setEndDate splits
     * again.
     */
    private void showEndDate(int year, int month, int day) {
        end_date_value = String.valueOf(day + "/" + month + "/" + year);
        text_Enddate.setText(day + "/" + month + "/" + year);

    }
    /**
     * super closes the activity, then HomeActivity is started with the NextActivity extra. The
     * cancel button and the back arrow both route here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent Home = new Intent(DiscountBuyOneGetOne.this,HomeActivity.class);
        Home.putExtra("NextActivity","NextActivity");
        startActivity(Home);
        finish();

    }
    /**
     * Opens a time picker set to the current time and shown in 12-hour form. The label still gets
     * the 24-hour hourOfDay value as H:m:00 without padding, so 21:05 becomes 21:5:00, and seconds
     * are always 00.
     */
    public void FromTime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSeconds = c.get(Calendar.SECOND);

        TimePickerDialog mTimePicker = new TimePickerDialog(this,R.style.DialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String Time_loc =  hourOfDay + ":" + minute + ":" + "00";
                text_Fromtime.setText(Time_loc);

            }
        }, mHour, mMinute, false);
        mTimePicker.show();
    }
    /**
     * Same as FromTime for the end-time label. The two times are stored independently of each
     * other and of the dates.
     */
    public void EndTime() {

        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSeconds = c.get(Calendar.SECOND);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this,R.style.DialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {

                String EndtimeLoc =  hourOfDay + ":" + minute + ":" + "00";
                text_Endtime.setText(EndtimeLoc);

            }
        }, mHour, mMinute, false);
        mTimePicker.show();

    }

    /**
     * Posts the offer. On success it goes to HomeActivity; otherwise it shows the server's message,
     * or "Please try again" when the request failed.
     */
    private class BuyoneGetOneAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // A new client is made for each post; doInBackground runs off the UI thread, so the
            // network call does not block the screen.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost mainpost = new HttpPost(HttpUrl.Store_Buyone_Getone_Add);

            try
            {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                // Seven form fields; start_date and end_date are the combined date-time strings
                // built in onClick.
                param.add(new BasicNameValuePair("restaurant_id",Res_Id));
                param.add(new BasicNameValuePair("food_item_buy_id",Buy_Product));
                param.add(new BasicNameValuePair("buy_qty",Buy_Quantity));
                param.add(new BasicNameValuePair("food_item_get_id",Get_Product));
                param.add(new BasicNameValuePair("get_qty",Get_Quantity));
                param.add(new BasicNameValuePair("start_date",StartDate_Value));
                param.add(new BasicNameValuePair("end_date",EndDate_Value));

                mainpost.setEntity(new UrlEncodedFormEntity(param));

                Log.e("mainToPost", "mainToPost" + param.toString());

                HttpResponse mainresponse = httpClient.execute(mainpost);
                HttpEntity mainentity = mainresponse.getEntity();
                String mainstring = EntityUtils.toString(mainentity);

                JSONObject mainobject = new JSONObject(mainstring);

                // getString throws if "message" is absent. That falls into the catch. A saved
                // offer is answered with its "id" as well; a rejection carries the message alone,
                // which onPostExecute shows.
                message = mainobject.getString("message");

                Exception_Validation = mainobject.has("id");

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, such as a network error or a body that is not JSON, counts as not
                // saved and shows this generic text.
                message = "Please try again";
                Exception_Validation = false;
            }

            // Results travel through the message and Exception_Validation fields, not through the
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(Exception_Validation)
            {

                    Intent newActivity = new Intent(DiscountBuyOneGetOne.this, HomeActivity.class);
                    newActivity.putExtra("NextActivity", "NextActivity");
                    startActivity(newActivity);
                    finish();

            }

            else
            {
                Toast.makeText(DiscountBuyOneGetOne.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Loads the restaurant's items for both product spinners and reports through the exception
     * field whether any were found.
     */
    private class AsyncTaskProduct extends AsyncTask<String, Void, ArrayList<MenudetailModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<MenudetailModel> doInBackground(String... params)
        {
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost mainpost = new HttpPost(HttpUrl.Category_Menu_Detail);
            try
            {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                // Asks for items of every main category with item_status 1.
                param.add(new BasicNameValuePair("res_id", Res_Id));
                param.add(new BasicNameValuePair("main_cat","All"));
                param.add(new BasicNameValuePair("item_status","1"));
                mainpost.setEntity(new UrlEncodedFormEntity(param));
                Log.e("mainToPost", "mainToPost" + param.toString());
                HttpResponse mainresponse = httpClient.execute(mainpost);
                HttpEntity mainentity = mainresponse.getEntity();
                String mainstring = EntityUtils.toString(mainentity);


                Log.d("Restaurant_Products",mainstring);

                JSONObject jsonObject = new JSONObject(mainstring);

                if(jsonObject.has("restaurants")){
                    JSONArray menuarray = jsonObject.getJSONArray("restaurants");

                    // A new list is built on each successful load. exception becomes true only
                    // once at least one item has been read, because it is set inside the loop; it
                    // starts false, so an empty array reports no products.
                    product_arraylist = new ArrayList<MenudetailModel>();
                    for (int i = 0; i < menuarray.length(); i++)
                    {

                        JSONObject jsonobj = menuarray.getJSONObject(i);

                        MenudetailModel menudetailmodel = new MenudetailModel();

                        // Each key is copied only when present, so absent ones stay at the model's
                        // defaults. Keys are case-sensitive, so main_cat and Main_cat feed
                        // different setters.
                        if (jsonobj.has("id")) {
                            String ID = jsonobj.getString("id");
                            menudetailmodel.setId(ID);
                        }
                        if (jsonobj.has("ingredients")) {
                            String ingredients = jsonobj.getString("ingredients");
                            menudetailmodel.setIngredients(ingredients);
                        }
                        if (jsonobj.has("main_cat")) {
                            String Main_cat = jsonobj.getString("main_cat");
                            menudetailmodel.setMain_cat_ID(Main_cat);
                        }

                        if (jsonobj.has("item_name")) {
                            String item_name = jsonobj.getString("item_name");
                            menudetailmodel.setItem_name(item_name);
                        }
                        if (jsonobj.has("description")) {
                            String description = jsonobj.getString("description");
                            menudetailmodel.setDescription(description);
                        }
                        if (jsonobj.has("price")) {
                            String price = jsonobj.getString("price");
                            menudetailmodel.setPrice(price);
                        }
                        if (jsonobj.has("status")) {
                            String status = jsonobj.getString("status");
                            menudetailmodel.setStatus(status);
                        }
                        if (jsonobj.has("available_from")) {
                            String available_from = jsonobj.getString("available_from");
                            menudetailmodel.setAvailable_from(available_from);
                        }

                        if (jsonobj.has("available_to")) {
                            String available_to = jsonobj.getString("available_to");
                            menudetailmodel.setAvailable_to(available_to);
                        }
                        if (jsonobj.has("item_status")) {
                            String item_status = jsonobj.getString("item_status");
                            menudetailmodel.setItem_status(item_status);
                        }
                        if (jsonobj.has("Sub_cat")) {
                            String Sub_cat = jsonobj.getString("Sub_cat");
                            menudetailmodel.setSub_cat(Sub_cat);
                        }
                        if (jsonobj.has("Main_cat")) {
                            String Main_cat = jsonobj.getString("Main_cat");
                            menudetailmodel.setMain_cat(Main_cat);
                        }

                        if (jsonobj.has("image")) {
                            String image = jsonobj.getString("image");
                            menudetailmodel.setImage(image);
                        }
                        if (jsonobj.has("quantity")) {
                            String quantity = jsonobj.getString("quantity");
                            menudetailmodel.setQuantity(quantity);
                        }

                        product_arraylist.add(menudetailmodel);
                        exception = true;

                    }


                }
                else if (jsonObject.has("message")){

                    // If message is not a JSON array, getJSONArray throws and the catch below also
                    // reports no products.
                    JSONArray message = jsonObject.getJSONArray("message");
                    String  status_value = String.valueOf(message);
                    if(status_value.equals("[\"No records found\"]")){

                        if(product_arraylist != null){

                            product_arraylist.clear();

                        }
                    }

                    exception = false;
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                exception = false;

            }
            return product_arraylist;
        }
        @Override
        protected void onPostExecute(ArrayList<MenudetailModel> menudetailmodels) {
            super.onPostExecute(menudetailmodels);
            if(exception){

                // One adapter serves both spinners, so they list the same items in the same order
                // and their positions map to the same list entries.
                ProductAdapter adapter = new ProductAdapter(DiscountBuyOneGetOne.this,R.layout.category_spinner,product_arraylist);

                spinner_buy_product_offer.setAdapter(adapter);
                spinner_get_product_offer.setAdapter(adapter);

            }
            else
            {
                // Shown both for an empty or missing product list and for any failed request.
                Toast.makeText(DiscountBuyOneGetOne.this, "No Products Found", Toast.LENGTH_LONG).show();
            }
        }
    }
}
