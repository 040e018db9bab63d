/*
 * Shows a restaurant partner's past orders, filtered either by a duration picked in a spinner or
 * by a custom start and end date. onCreateView wires the spinner, the two date fields and
 * pull-to-refresh, and each of these starts an AsyncTaskNewOrderFragment. That task posts the
 * partner id, the duration code and the dates to the server, parses the JSON reply into
 * NewOrderModel objects and hands them to Neworderadapter. Neworderadapter builds one row per
 * order and puts a nested Itemadapter inside each row for the order's food items. The filter lives
 * in fields the task reads at run time (Spinner_Selected_item, start_date_value, end_date_value,
 * Partner_Id), and the task passes its result back through group_arraylist and exception.
 */
package com.talmedex.restaurant;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmedex.restaurant.Model.NewOrderItemModel;
import com.talmedex.restaurant.Model.NewOrderModel;
import com.talmedex.restaurant.Model.ToppingItemsArrayModel;
import com.talmedex.restaurant.Model.ToppingsArrayModel;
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

/**
 * A fragment with an empty public constructor, as the framework needs when it recreates fragments;
 * all setup happens in onCreateView.
 */
public class PastOrder extends Fragment {

    ProgressBar progress;
    SwipeRefreshLayout swipe_container;
    TextView empty_view;
    /**
     * Replaced by the background task with the orders it has just parsed and read again in
     * onPostExecute, so it is shared between the worker thread and the UI thread of the same task.
     */
    ArrayList<NewOrderModel> group_arraylist;
    RecyclerView rclr_neworder;
    /**
     * start_date_value and end_date_value hold "year-month-day" strings with a 1-based month and
     * no zero padding, as built by showStartDate and showEndDate; an empty string means no date is
     * chosen.
     */
    String getitemid, start_date_value, end_date_value;
    /**
     * Spinner_Selected_item holds the duration code sent to the server (ALL, TODAY, WEEK, MONTH or
     * CUSTOM) once the spinner label has been mapped, not the label itself.
     */
    String message, Partner_Id, Spinner_Selected_item;
    ConnectionDetector cd;
    /**
     * Despite its name, exception is true after a load only when at least one order was parsed;
     * onPostExecute switches between the list and the empty view on it.
     */
    Boolean isInternetPresent = false, exception;
    ArrayList<ToppingsArrayModel> toppings_arrayList;
    ArrayList<ToppingItemsArrayModel> toppingsItem_arrayList;
    ArrayList<NewOrderItemModel> item_arraylist;
    SharedPreferences Order_Pref;
    RelativeLayout start_layout;
    Spinner spinner_business;
    TextView start_date, end_date;
    private int year;
    private int month;
    private int day;
    int to_month, from_month, to_year, from_year, to_day, from_day;
    /**
     * CurDate is today's date at midnight and is set only in startDateDialog; StartDate is the
     * parsed start date used as the end picker's lower bound.
     */
    private Date CurDate, StartDate;
    String Offer_Start_End_Date;

    public PastOrder() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root element in the
        // XML are not applied.
        View view = inflater.inflate(R.layout.fragment_past_order, null, false);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        start_layout = (RelativeLayout) view.findViewById(R.id.start_layout);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        rclr_neworder = (RecyclerView) view.findViewById(R.id.rclr_neworder);
        spinner_business = (Spinner) view.findViewById(R.id.spinner_business);
        start_date = (TextView) view.findViewById(R.id.start_date);
        end_date = (TextView) view.findViewById(R.id.end_date);

        // The spinner labels come from a string array resource, and the listener below compares
        // against those exact English labels, so renaming an entry in the resource breaks the
        // mapping to server codes.
        String[] Filter_Array = getResources().getStringArray(R.array.Past_Filter_Array);
        ArrayAdapter<String> Filter_adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner, Filter_Array);
        spinner_business.setAdapter(Filter_adapter);
        // Only the "Today" label is mapped before the first load; if the resource's first entry is
        // another label, that label text is what the initial request sends as the duration.
        Spinner_Selected_item = spinner_business.getSelectedItem().toString();
        if (Spinner_Selected_item.equals("Today")) {
            Spinner_Selected_item = "TODAY";
        }
        spinner_business.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch below turns a label into a server code, hides the date row and
                // clears both dates so an old custom range is not sent along with a fixed
                // duration. It then loads right away if there is a connection. The branches test
                // the already mapped upper-case codes too, but no code equals another label, so
                // only one branch runs per selection.
                Spinner_Selected_item = spinner_business.getSelectedItem().toString();
                if (Spinner_Selected_item.equals("All Time")) {
                    Spinner_Selected_item = "ALL";
                    start_layout.setVisibility(View.GONE);
                    start_date_value = "";
                    end_date_value = "";
                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        empty_view.setVisibility(View.GONE);
                        new AsyncTaskNewOrderFragment(start_date_value, end_date_value).execute();
                    } else {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
                if (Spinner_Selected_item.equals("Today")) {
                    Spinner_Selected_item = "TODAY";
                    start_layout.setVisibility(View.GONE);
                    start_date_value = "";
                    end_date_value = "";
                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        empty_view.setVisibility(View.GONE);
                        new AsyncTaskNewOrderFragment(start_date_value, end_date_value).execute();
                    } else {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
                if (Spinner_Selected_item.equals("Month")) {
                    Spinner_Selected_item = "MONTH";
                    start_layout.setVisibility(View.GONE);
                    start_date_value = "";
                    end_date_value = "";
                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        empty_view.setVisibility(View.GONE);
                        new AsyncTaskNewOrderFragment(start_date_value, end_date_value).execute();
                    } else {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
                if (Spinner_Selected_item.equals("Week")) {
                    Spinner_Selected_item = "WEEK";
                    start_layout.setVisibility(View.GONE);
                    start_date_value = "";
                    end_date_value = "";
                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        empty_view.setVisibility(View.GONE);
                        new AsyncTaskNewOrderFragment(start_date_value, end_date_value).execute();
                    } else {
                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                        alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
                // Choosing Custom only shows the date row and makes no request; the load for a
                // custom range starts from the end date's text watcher once both dates exist.
                if (Spinner_Selected_item.equals("Custom")) {
                    empty_view.setVisibility(View.GONE);
                    Spinner_Selected_item = "CUSTOM";
                    start_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each date field opens its picker, starting at the date already chosen or at today when
        // none is set.
        start_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Offer_Start_End_Date = "StartDate";
                setStartDate();
            }
        });

        end_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Offer_Start_End_Date = "EndDate";
                setEndDate();
            }
        });

        // Today's date, captured once when the view is created, is the picker's starting position
        // whenever no date has been chosen yet.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Setting the end date's text is what starts the custom-range load, so the request goes
        // out as soon as the user picks an end date, without a separate confirm step.
        end_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every check must pass before a request is made: the new end text must not be
                // empty, the start field must show a date, and both stored values must be
                // non-empty. showStartDate clears end_date_value, so a new start date alone never
                // starts a load.
                if (s != null) {
                    if (start_date != null) {
                        if (!s.toString().equals("")) {
                            if (!start_date.getText().toString().isEmpty()) {
                                if (!start_date_value.isEmpty() && !end_date_value.isEmpty()) {
                                    cd = new ConnectionDetector(getActivity().getApplicationContext());
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        new AsyncTaskNewOrderFragment(start_date_value, end_date_value).execute();
                                    } else {
                                        NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                                        alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Lookup the swipe container view
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh reuses whatever duration and dates are stored; true suppresses the
                // centre progress bar because the swipe spinner already shows activity.
                new AsyncTaskNewOrderFragment(start_date_value, end_date_value, true).execute();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rclr_neworder.setLayoutManager(linearLayoutManager);

        // The partner id is read from the app's private preferences under the "Order_Id" key and
        // must be loaded before the first task runs, since doInBackground sends it with every
        // request.
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The first load passes true, so it shows no centre progress bar. The dates are still
            // unset at this point, so it sends whatever duration was derived from the spinner's
            // initial entry.
            new AsyncTaskNewOrderFragment(start_date_value, end_date_value, true).execute();
        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
        }

        return view;
    }

    /**
     * Reopens the start picker at the stored start date when there is one, otherwise at today's
     * date.
     */
    private void setStartDate() {
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {
                // Splits a stored "year-month-day" value into its parts; only values built by
                // showStartDate reach here, so each of the three parts parses as an integer and
                // any extra parts are ignored.
                List<String> myList = new ArrayList<>(Arrays.asList(start_date_value.split("-")));
                for (int i = 0; i < myList.size(); i++) {
                    if (i == 0) {
                        from_year = Integer.parseInt(myList.get(i));
                    } else if (i == 1) {
                        from_month = Integer.parseInt(myList.get(i));
                    } else if (i == 2) {
                        from_day = Integer.parseInt(myList.get(i));
                    }
                }
                // The stored month is 1-based while DatePicker months are 0-based, so a stored
                // middle part of 7 opens the picker at month index 6.
                startDateDialog(from_year, from_month - 1, from_day);
            } else {
                startDateDialog(year, month, day);
            }
        } else {
            startDateDialog(year, month, day);
        }
    }

    /**
     * Works out today's date, opens a start-date picker that does not allow future dates, and adds
     * a button that jumps straight to today.
     */
    public void startDateDialog(int mYear, int mMonth, int mDay) {
        // Subtracts one second from the current time; the format and parse round trip below then
        // drops the time of day, leaving midnight of the current day in the default time zone.
        final long now = System.currentTimeMillis() - 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            CurDate = sdf.parse(sdf.format(new Date(now)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog startDatePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                myStartDateListener, mYear, mMonth, mDay);
        // Caps the picker at today, so the start date can never be in the future; CurDate set here
        // is also the upper bound that endDateDialog uses later.
        startDatePickerDialog.getDatePicker().setMaxDate(CurDate.getTime());
        // Like any dialog button, the neutral button closes the dialog. The handler therefore sets
        // the picker to today and calls the date listener itself, so the start date becomes today
        // without the user confirming.
        startDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Set Today Date", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);

                DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                datePickerDialog.getDatePicker().updateDate(mYear, mMonth, mDay);
                myStartDateListener.onDateSet(datePickerDialog.getDatePicker(), mYear, mMonth, mDay);
            }
        });
        startDatePickerDialog.show();
    }

    /**
     * Turns the picker's 0-based month into the 1-based month used in the stored string before
     * saving.
     */
    private DatePickerDialog.OnDateSetListener myStartDateListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            showStartDate(year, month + 1, day);
        }
    };

    /**
     * Builds an unpadded string; for example year Y, picker month index 2 and day 5 are stored as
     * "Y-3-5". The "yyyy-MM-dd" parser elsewhere still accepts the single-digit parts, and the
     * server receives the string as it is.
     */
    private void showStartDate(int year, int month, int day) {
        start_date_value = String.valueOf(new StringBuilder().append(year).append("-").append(month).append("-")
                .append(day));
        start_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
        // Clearing the end value forces a new end pick after every start change, so the end
        // picker's lower bound is always the current start date.
        end_date_value = "";
    }

    /**
     * Mirrors setStartDate for the end date; endDateDialog shows only a toast when no start date
     * has been chosen yet.
     */
    public void setEndDate() {
        if (end_date_value != null) {
            if (!end_date_value.equals("")) {
                List<String> myList = new ArrayList<>(Arrays.asList(end_date_value.split("-")));
                for (int i = 0; i < myList.size(); i++) {
                    if (i == 0) {
                        to_year = Integer.parseInt(myList.get(i));
                    } else if (i == 1) {
                        to_month = Integer.parseInt(myList.get(i));
                    } else if (i == 2) {
                        to_day = Integer.parseInt(myList.get(i));
                    }
                }
                // Converts the stored 1-based month back to the picker's 0-based month, as for the
                // start date.
                endDateDialog(to_year, to_month - 1, to_day);
            } else {
                endDateDialog(year, month, day);
            }
        } else {
            endDateDialog(year, month, day);
        }
    }

    /**
     * The end picker is only offered once a start date exists. Because a start date can only come
     * from startDateDialog, CurDate has already been set when this method reads it.
     */
    public void endDateDialog(int mYear, int mMonth, int mDay) {
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    // Parsing the unpadded start value gives midnight of that day, which becomes
                    // the earliest date the end picker accepts.
                    StartDate = sdf.parse(start_date_value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DatePickerDialog endDatePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                        myEndDateListener, mYear, mMonth, mDay);

                // The end picker is limited to the range from the start date to today, so the
                // range is never reversed or in the future.
                endDatePickerDialog.getDatePicker().setMinDate(StartDate.getTime());
                endDatePickerDialog.getDatePicker().setMaxDate(CurDate.getTime());
                endDatePickerDialog.show();
            } else {
                // An empty start value, whether never chosen or cleared by a spinner change,
                // blocks the end picker and asks the user to pick a start date first.
                Toast.makeText(getActivity(), "Select start date", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Select start date!", Toast.LENGTH_SHORT).show();
        }
    }

    private DatePickerDialog.OnDateSetListener myEndDateListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            showEndDate(year, month + 1, day);
        }
    };

    /**
     * Stores and shows the end date in the same unpadded form; setting the text fires the watcher
     * registered in onCreateView, which starts the load.
     */
    private void showEndDate(int year, int month, int day) {
        end_date_value = String.valueOf(new StringBuilder().append(year).append("-").append(month).append("-")
                .append(day));
        end_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
    }

    /**
     * Runs one past-order request in the background and refreshes the list on the UI thread. It
     * receives its dates through the constructor, but it reads the duration and partner id from
     * the fragment's fields when it runs.
     */
    private class AsyncTaskNewOrderFragment extends AsyncTask<String, Void, String> {

        String from_date, to_date;

        /**
         * When true, the centre progress bar is not shown, because the pull-to-refresh spinner or
         * the first load handles the indication.
         */
        boolean isSwipe;

        AsyncTaskNewOrderFragment(String from_date_value, String to_date) {
            this.from_date = from_date_value;
            this.to_date = to_date;
        }

        AsyncTaskNewOrderFragment(String from_date_value, String to_date, boolean isSwipe) {
            this.isSwipe = isSwipe;
            this.from_date = from_date_value;
            this.to_date = to_date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSwipe) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Posts the filter as a URL-encoded form, parses the reply and leaves the outcome in
         * group_arraylist and exception; it returns null, so onPostExecute relies on those fields
         * only.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HttpUrl.Past_Order);
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Empty dates are sent for fixed durations, because the spinner branches clear
                // both values before loading.
                nameValuePairs.add(new BasicNameValuePair("partner_id", Partner_Id));
                nameValuePairs.add(new BasicNameValuePair("duration", Spinner_Selected_item));
                nameValuePairs.add(new BasicNameValuePair("from_date", from_date));
                nameValuePairs.add(new BasicNameValuePair("to_date", to_date));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                HttpResponse response = httpclient.execute(httppost);

                String response_str = EntityUtils.toString(response.getEntity());
                Log.e("response", "" + response_str);
                // Any network, HTTP or JSON failure from here on lands in the catch below, which
                // leaves exception false so the empty view is shown.
                JSONObject json = new JSONObject(response_str);

                message = json.getString("message");
                // An order list is parsed only when "past_orders" is present and not an empty
                // string; in every other case exception ends up false.
                if (json.has("past_orders") && !json.getString("past_orders").isEmpty() && json.getString("past_orders").length() != 0) {
                    JSONArray array = new JSONArray(json.getString("past_orders"));
                    group_arraylist = new ArrayList<NewOrderModel>();
                    // Starts as false so that an empty array, where the loop body never runs,
                    // counts as no orders.
                    exception = false;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        NewOrderModel model = new NewOrderModel();
                        if (jsonObject.has("count")) {
                            // Each value is read with getString; a JSON null comes back as the
                            // text "null", which is why the adapters compare fields against "null"
                            // as well as "".
                            model.setCount(jsonObject.getString("count"));
                        }
                        if (jsonObject.has("id")) {
                            model.setItems_id(jsonObject.getString("id"));
                        }
                        if (jsonObject.has("date")) {
                            model.setDate(jsonObject.getString("date"));
                        }
                        if (jsonObject.has("time")) {
                            model.setTime(jsonObject.getString("time"));
                        }
                        if (jsonObject.has("instructions")) {
                            model.setInstructions(jsonObject.getString("instructions"));
                        }

                        if (jsonObject.has("status")) {
                            model.setStatus(jsonObject.getString("status"));
                        }
                        if (jsonObject.has("order_status")) {
                            model.setOrder_status(jsonObject.getString("order_status"));
                        }
                        if (jsonObject.has("total_price")) {
                            model.setTotal_price(jsonObject.getString("total_price"));
                        }
                        if (jsonObject.has("subtotal")) {
                            model.setSubtotal(jsonObject.getString("subtotal"));
                        }
                        if (jsonObject.has("tax")) {
                            model.setTax(jsonObject.getString("tax"));
                        }
                        if (jsonObject.has("coupon_price")) {
                            model.setCoupon_price(jsonObject.getString("coupon_price"));
                        }
                        if (jsonObject.has("packaging_charge")) {
                            model.setPackaging_charge(jsonObject.getString("packaging_charge"));
                        }

                        // An empty string in "delivery_boy" is skipped; otherwise the value is
                        // parsed as an array of courier objects.
                        if (jsonObject.has("delivery_boy")) {
                            if (!String.valueOf(jsonObject.get("delivery_boy")).isEmpty()) {
                                JSONArray deli_array = new JSONArray(jsonObject.getString("delivery_boy"));
                                for (int k = 0; k < deli_array.length(); k++) {
                                    // The model keeps the name and phone number of the first entry
                                    // of the courier array.
                                    JSONObject deli_jsonObject = deli_array.getJSONObject(0);
                                    model.setDeliveryBoy_Name(deli_jsonObject.getString("username"));
                                    model.setDeliveryBoy_Phonenumber(deli_jsonObject.getString("phone_number"));
                                }
                            }
                        }

                        if (jsonObject.has("items")) {
                            // The value is re-parsed from its string form, so this line accepts
                            // either a real JSON array or a string that holds one.
                            JSONArray arraylist = new JSONArray(jsonObject.getString("items"));
                            // The field is reassigned for each order, so every order model gets
                            // its own item list rather than sharing one.
                            item_arraylist = new ArrayList<NewOrderItemModel>();
                            for (int j = 0; j < arraylist.length(); j++) {
                                JSONObject object = arraylist.getJSONObject(j);
                                NewOrderItemModel itemModel = new NewOrderItemModel();
                                if (object.has("id")) {
                                    itemModel.setId(object.getString("id"));
                                }
                                if (object.has("orderid")) {
                                    itemModel.setOrderid(object.getString("orderid"));
                                }
                                if (object.has("food_id")) {
                                    itemModel.setFood_id(object.getString("food_id"));
                                }
                                if (object.has("food_item")) {
                                    itemModel.setFood_item(object.getString("food_item"));
                                }
                                if (object.has("quantity")) {
                                    itemModel.setQuantity(object.getString("quantity"));
                                }
                                if (object.has("price")) {
                                    itemModel.setPrice(object.getString("price"));
                                }

                                if (object.has("toppings")) {
                                    // Unlike "items", toppings must be a real JSON array; a string
                                    // value throws and fails the whole load through the catch.
                                    JSONArray jsonArray = object.getJSONArray("toppings");
                                    // A new toppings list is made per item and a new topping-item
                                    // list per category, so models never share lists.
                                    toppings_arrayList = new ArrayList<ToppingsArrayModel>();
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject toppingsObject = jsonArray.getJSONObject(k);
                                        ToppingsArrayModel toppingsArrayModel = new ToppingsArrayModel();
                                        if (toppingsObject.has("toppings_cat")) {
                                            toppingsArrayModel.setToppings_cat(toppingsObject.getString("toppings_cat"));
                                        }
                                        if (toppingsObject.has("toppings_type")) {
                                            toppingsArrayModel.setToppings_type(toppingsObject.getString("toppings_type"));
                                        }
                                        if (toppingsObject.has("toppings_items")) {
                                            JSONArray arraylist_items = toppingsObject.getJSONArray("toppings_items");
                                            toppingsItem_arrayList = new ArrayList<ToppingItemsArrayModel>();
                                            for (int l = 0; l < arraylist_items.length(); l++) {
                                                JSONObject object2 = arraylist_items.getJSONObject(l);
                                                ToppingItemsArrayModel model1 = new ToppingItemsArrayModel();
                                                if (object2.has("topping_id")) {
                                                    model1.setTopping_id(object2.getString("topping_id"));
                                                }
                                                if (object2.has("topping_name")) {
                                                    model1.setTopping_name(object2.getString("topping_name"));
                                                }
                                                if (object2.has("topping_price")) {
                                                    model1.setTopping_price(object2.getString("topping_price"));
                                                }
                                                toppingsItem_arrayList.add(model1);
                                            }
                                            toppingsArrayModel.setToppingItemsArrayModels(toppingsItem_arrayList);
                                        }
                                        toppings_arrayList.add(toppingsArrayModel);
                                    }
                                    itemModel.setToppingsArrayModels(toppings_arrayList);
                                }
                                if (object.has("food_description")) {
                                    itemModel.setDescription(object.getString("food_description"));
                                }
                                if (object.has("special_price")) {
                                    itemModel.setSpecialPrice(object.getString("special_price"));
                                }
                                if (object.has("buy_qty")) {
                                    itemModel.setBuy_qty(object.getString("buy_qty"));
                                }
                                if (object.has("get_qty")) {
                                    itemModel.setGet_qty(object.getString("get_qty"));
                                }
                                if (object.has("bogo_name")) {
                                    itemModel.setBogo_name(object.getString("bogo_name"));
                                }
                                item_arraylist.add(itemModel);
                            }
                            model.setItemlist(item_arraylist);
                        }
                        group_arraylist.add(model);
                        // Set once an order has been added, so one parsed order is enough to show
                        // the list instead of the empty view.
                        exception = true;
                    }
                } else {
                    group_arraylist.clear();
                    // A reply without orders empties the list, so onPostExecute clears any rows
                    // already on screen.
                    exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // On success the existing adapter is reused when there is one, so the list refreshes
            // in place instead of being rebuilt.
            if (exception) {
                empty_view.setVisibility(View.GONE);
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                if (rclr_neworder.getAdapter() != null) {
                    Neworderadapter adapter = (Neworderadapter) rclr_neworder.getAdapter();
                    adapter.updateOrderList(group_arraylist);
                } else {
                    // The adapter copies the list in its constructor, so a later reassignment of
                    // group_arraylist reaches the screen only through updateOrderList.
                    Neworderadapter adapter = new Neworderadapter(getContext(), group_arraylist);
                    rclr_neworder.setAdapter(adapter);
                }
            } else {
                // With no orders, or after a failure, the spinners stop and the empty view is
                // shown; an existing adapter is given whatever group_arraylist now holds.
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                empty_view.setVisibility(View.VISIBLE);
                if (rclr_neworder.getAdapter() != null) {
                    Neworderadapter adapter = (Neworderadapter) rclr_neworder.getAdapter();
                    adapter.updateOrderList(group_arraylist);
                }
            }
        }
    }

    /**
     * One row per order: header fields, optional charge rows, a status label and a nested item
     * list that the user can expand.
     */
    public class Neworderadapter extends RecyclerView.Adapter<Neworderadapter.MyViewHolder> {
        ArrayList<NewOrderModel> grouplist;
        Context mcontext;

        Neworderadapter(Context context, ArrayList<NewOrderModel> group_arraylist) {
            mcontext = context;
            // Copies the incoming list, so the adapter keeps its own contents and changes only
            // through updateOrderList.
            grouplist = new ArrayList<NewOrderModel>(group_arraylist);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pastorder, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // getitemid is a fragment field overwritten on every bind; it only carries the
            // "#"-prefixed id to the text view.
            getitemid = "#" + grouplist.get(position).getItems_id();
            holder.order_id.setText(getitemid);
            holder.items.setText(grouplist.get(position).getCount() + " Items");
            holder.payment_time.setText(grouplist.get(position).getTime());
            holder.payment_date.setText(grouplist.get(position).getDate());
            holder.amount.setText("₹ " + grouplist.get(position).getTotal_price());
            String packaging_charget = grouplist.get(position).getPackaging_charge();
            // The packaging row is shown unless the value is "0", "null" (a JSON null read as
            // text) or empty; each branch sets visibility so a row never keeps another order's
            // state.
            if (!packaging_charget.equals("0") && !packaging_charget.equals("null") && !packaging_charget.equals("")) {
                holder.relative_package_charge.setVisibility(View.VISIBLE);
                holder.textView_Package_Charge.setText("₹ " + packaging_charget);
            } else {
                holder.relative_package_charge.setVisibility(View.GONE);
            }

            String tax_get = grouplist.get(position).getTax();
            // The tax row follows the same rule as the packaging row.
            if (!tax_get.equals("0") && !tax_get.equals("null") && !tax_get.equals("")) {
                holder.relative_service_tax.setVisibility(View.VISIBLE);
                holder.txt_tax.setText("₹ " + tax_get);
            } else {
                holder.relative_service_tax.setVisibility(View.GONE);
            }

            // Every bind gives the nested list a fresh layout manager and a new Itemadapter built
            // on this order's item list.
            LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            holder.rcly_items.setLayoutManager(itemLayoutManager);
            ArrayList<NewOrderItemModel> arrayList = grouplist.get(position).getItemlist();
            Itemadapter adapter = new Itemadapter(mcontext, arrayList);
            holder.rcly_items.setAdapter(adapter);

            String instructions = grouplist.get(position).getInstructions();
            // Instructions appear only when the text is neither empty nor "null"; both other cases
            // hide the block.
            if (!instructions.equals("")) {
                if (!instructions.equals("null")) {
                    holder.linearlayout_instructions.setVisibility(View.VISIBLE);
                    holder.instructions_Textview.setText(instructions);
                } else {
                    holder.linearlayout_instructions.setVisibility(View.GONE);
                }
            } else {
                holder.linearlayout_instructions.setVisibility(View.GONE);
            }
            // Status codes "4" and "11" both show as delivered, "6" as rejected and "10" as
            // cancelled. Any other code, or a missing or "null" status, leaves the label as the
            // layout or an earlier bind set it.
            if (grouplist.get(position).getOrder_status() != null && !grouplist.get(position).getOrder_status().equals("null")) {
                String getDelivery_status = grouplist.get(position).getOrder_status();
                if (getDelivery_status.equals("4") || getDelivery_status.equals("11")) {
                    holder.delivery_status_TextView.setText(getResources().getString(R.string.delivered));
                    holder.delivery_status_TextView.setTextColor(getResources().getColor(R.color.green));
                }
                if (getDelivery_status.equals("6")) {
                    holder.delivery_status_TextView.setText(getResources().getString(R.string.reject));
                    holder.delivery_status_TextView.setTextColor(getResources().getColor(R.color.red));
                }
                if (getDelivery_status.equals("10")) {
                    holder.delivery_status_TextView.setText(getResources().getString(R.string.order_cancel));
                    holder.delivery_status_TextView.setTextColor(getResources().getColor(R.color.yellow_delivedercolor));
                }
            }
        }

        @Override
        public int getItemCount() {
            return grouplist.size();
        }

        /**
         * Replaces the adapter's copy with the new orders and redraws every row; an empty list
         * clears the screen.
         */
        public void updateOrderList(ArrayList<NewOrderModel> newGroup_arraylist) {
            grouplist.clear();
            grouplist.addAll(newGroup_arraylist);
            notifyDataSetChanged();
        }

        /**
         * Every position gets its own view type, so a holder is only ever rebound to the row it
         * was made for. After a reload that row can hold another order, so the charge rows are
         * set both ways in the bind.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The holder starts with the item list collapsed. Since a holder is only rebound to its
         * own position, an expanded state stays with that position, including after a reload puts
         * another order there.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout linearFirst, recyler_linearlayout, linearlayout_instructions;
            TextView items, payment_time, payment_date, amount, order_id, txt_sub_rate, txt_tax, txt_grand, instructions_Textview, delivery_status_TextView, textView_Package_Charge;
            RecyclerView rcly_items;
            RelativeLayout relative_package_charge, relative_service_tax;

            MyViewHolder(View itemView) {
                super(itemView);
                relative_package_charge = (RelativeLayout) itemView.findViewById(R.id.relative_package_charge);
                relative_service_tax = (RelativeLayout) itemView.findViewById(R.id.relative_service_tax);
                order_id = (TextView) itemView.findViewById(R.id.order_id);
                items = (TextView) itemView.findViewById(R.id.items);
                payment_time = (TextView) itemView.findViewById(R.id.payment_time);
                payment_date = (TextView) itemView.findViewById(R.id.payment_date);
                amount = (TextView) itemView.findViewById(R.id.amount);
                txt_sub_rate = (TextView) itemView.findViewById(R.id.txt_sub_rate);
                txt_tax = (TextView) itemView.findViewById(R.id.txt_tax);
                txt_grand = (TextView) itemView.findViewById(R.id.txt_grand);
                textView_Package_Charge = (TextView) itemView.findViewById(R.id.textView_Package_Charge);
                linearlayout_instructions = (LinearLayout) itemView.findViewById(R.id.linearlayout_instructions);
                instructions_Textview = (TextView) itemView.findViewById(R.id.instructions_Textview);
                recyler_linearlayout = (LinearLayout) itemView.findViewById(R.id.recyler_linearlayout);
                recyler_linearlayout.setVisibility(View.GONE);
                rcly_items = (RecyclerView) itemView.findViewById(R.id.rcly_items);
                delivery_status_TextView = (TextView) itemView.findViewById(R.id.delivery_status_TextView);
                linearFirst = (LinearLayout) itemView.findViewById(R.id.linearFirst);
                // Tapping the order header toggles the nested item list between hidden and shown.
                linearFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyler_linearlayout.getVisibility() == View.GONE) {
                            recyler_linearlayout.setVisibility(View.VISIBLE);
                        } else if (recyler_linearlayout.getVisibility() == View.VISIBLE) {
                            recyler_linearlayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Lists the food items of one order with quantity, price, special price, free-item offer,
     * toppings and description.
     */
    public class Itemadapter extends RecyclerView.Adapter<Itemadapter.MyViewHolder> {
        List<NewOrderItemModel> itemses;
        Context context;

        Itemadapter(Context context, List<NewOrderItemModel> itemses) {
            this.context = context;
            // Keeps the caller's list without copying it, so it shows the order model's own item
            // list.
            this.itemses = itemses;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_items, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Quantity and price are kept as strings; they must parse as numbers or the float
            // conversion below throws.
            String item_text = "x" + itemses.get(position).getQuantity();
            holder.txt_count.setText(item_text);
            holder.txt_items.setText(itemses.get(position).getFood_item());

            // The line total is quantity times unit price as a float; for example quantity "2" and
            // price "45.50" give "₹ 91.0".
            String final_price = "₹ " + (Float.parseFloat(itemses.get(position).getQuantity()) * Float.parseFloat(itemses.get(position).getPrice()));
            holder.txt_prize.setText(final_price);
            String specialPrice = itemses.get(position).getSpecialPrice();
            if (!specialPrice.equals("")) {
                // A special price of "0", "0.0" or "0.00" counts as none; otherwise the special
                // line total is shown and the normal total is struck through.
                if (!specialPrice.equals("0.00") && !specialPrice.equals("0.0") && !specialPrice.equals("0")) {
                    holder.txt_specialprize.setVisibility(View.VISIBLE);
                    String final_special_price = "₹ " + (Float.parseFloat(itemses.get(position).getQuantity()) * Float.parseFloat(itemses.get(position).getSpecialPrice()));
                    holder.txt_specialprize.setText(final_special_price);
                    holder.txt_prize.setPaintFlags(holder.txt_prize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.txt_specialprize.setVisibility(View.GONE);
                }
            } else {
                holder.txt_specialprize.setVisibility(View.GONE);
            }

            String buy_qty = itemses.get(position).getBuy_qty();
            String get_qty = itemses.get(position).getGet_qty();
            String bogo_name = itemses.get(position).getBogo_name();
            // The free-item line appears only when an offer name exists and buy_qty is not "0";
            // for example offer "Fries" with get_qty "1" reads "(Free Fries 1)".
            if (!bogo_name.equals("")) {
                if (!buy_qty.equals("0")) {
                    holder.buyget_textView.setVisibility(View.VISIBLE);
                    String buy_get_text = "(Free " + bogo_name + " " + get_qty + ")";
                    holder.buyget_textView.setText(buy_get_text);
                } else {
                    holder.buyget_textView.setVisibility(View.GONE);
                }
            }
            StringBuilder list_toppings = new StringBuilder();
            StringBuilder list_sum_toppings = new StringBuilder();
            // Builds one HTML block for all topping categories: each category name in grey bold on
            // its own line, followed by its topping names on indented lines.
            if (itemses.get(position).getToppingsArrayModels().size() > 0) {
                ArrayList<ToppingsArrayModel> toppingsArrayModels = itemses.get(position).getToppingsArrayModels();
                if (toppingsArrayModels.size() > 0) {
                    String get_text = "";
                    for (int u = 0; u < toppingsArrayModels.size(); u++) {
                        // Cleared for each category so topping names do not carry over from the
                        // category before.
                        list_toppings.setLength(0);
                        String get_toppings_cat = "<font color='#c5c5c5'><b>" + toppingsArrayModels.get(u).getToppings_cat() + "</b></font><br/>";
                        ArrayList<ToppingItemsArrayModel> topping_items = toppingsArrayModels.get(u).getToppingItemsArrayModels();
                        if (topping_items.size() > 0) {
                            for (int p = 0; p < topping_items.size(); p++) {
                                ToppingItemsArrayModel itemsArrayModel = topping_items.get(p);
                                // A category with several toppings joins them with line breaks,
                                // for example "\t\t - Mayo<br/>\t\t - Chili"; a single topping
                                // goes through get_text instead, which the same category always
                                // sets just before it is used.
                                if (topping_items.size() > 1) {
                                    String item_name = "\t\t - " + itemsArrayModel.getTopping_name();
                                    list_toppings.append(item_name);
                                    if (p != (topping_items.size() - 1)) {
                                        list_toppings.append("<br/>");
                                    }
                                } else {
                                    get_text = "\t\t - " + itemsArrayModel.getTopping_name();
                                }
                            }
                            // A category with no toppings is skipped entirely, name included.
                            if (topping_items.size() > 1) {
                                get_toppings_cat += list_toppings;
                            } else {
                                get_toppings_cat += get_text;
                            }
                            list_sum_toppings.append(get_toppings_cat);
                            // A line break goes between categories, so no break is added after the
                            // last one.
                            if (u != (toppingsArrayModels.size() - 1)) {
                                list_sum_toppings.append("<br/>");
                            }
                        }
                    }
                    String Toppings_Final_Text = list_sum_toppings.toString();
                    Log.d("Toppings_Text", "Total: " + Toppings_Final_Text);
                    // The block is rendered through Html.fromHtml so the font colour and bold tags
                    // take effect, and the header and toppings section are made visible.
                    holder.txt_toppingitems.setText(Html.fromHtml(Toppings_Final_Text));
                    holder.textView_toppings_header.setVisibility(View.VISIBLE);
                    holder.linear_toppings.setVisibility(View.VISIBLE);
                }
            }

            String description = itemses.get(position).getDescription();
            // The description and its label are shown only when the description is neither null
            // nor empty; otherwise they keep the visibility set in the layout.
            if (description != null && !description.equals("")) {
                holder.description_textView.setVisibility(View.VISIBLE);
                holder.description_label_textView.setVisibility(View.VISIBLE);
                holder.description_textView.setText(description);
            }

        }

        @Override
        public int getItemCount() {
            return itemses.size();
        }

        /**
         * As in Neworderadapter, each position has its own view type, so item holders are never
         * rebound to a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txt_items, txt_count, txt_prize, txt_specialprize, buyget_textView, txt_toppingitems, textView_toppings_header, description_label_textView, description_textView;
            LinearLayout linear_toppings;

            MyViewHolder(View view) {
                super(view);
                txt_items = (TextView) view.findViewById(R.id.txt_items);
                buyget_textView = (TextView) view.findViewById(R.id.buyget_textView);
                txt_count = (TextView) view.findViewById(R.id.txt_count);
                txt_prize = (TextView) view.findViewById(R.id.txt_prize);
                txt_specialprize = (TextView) view.findViewById(R.id.txt_specialprize);
                txt_toppingitems = (TextView) view.findViewById(R.id.txt_toppingitems);
                textView_toppings_header = (TextView) view.findViewById(R.id.textView_toppings_header);
                linear_toppings = (LinearLayout) view.findViewById(R.id.linear_toppings);
                description_label_textView = (TextView) view.findViewById(R.id.description_label_textView);
                description_textView = (TextView) view.findViewById(R.id.description_textView);
            }
        }
    }

}
