/*
 * Lets a restaurant set a store discount and send it to the server. The discount has a percentage,
 * a maximum applied value, a minimum order value, and either a date range or a single day.
 * onCreate reads the restaurant id from shared preferences and, when the intent has extras, fills
 * the form from them. The date rows open pickers that write both the on-screen labels and the
 * start_date_value/end_date_value strings. The checkbox swaps the range for today's date. Submit
 * checks the form in a fixed order, copies the values into fields and starts discountasynctask,
 * which posts them and, on success, goes back to HomeActivity. The date labels act as shared
 * state: the texts "Start Date" and "End Date" mean no date was chosen.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talmedex.restaurant.httpurl.HttpUrl;
import com.talmedex.restaurant.service.ConnectionDetector;
import com.talmedex.restaurant.service.NetworkConnection_Dialog;

import java.text.MessageFormat;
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
import org.json.JSONObject;

public class Discount_Offer extends Activity implements View.OnClickListener {

    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Partner_Id is read from the "Order_Id" preference key. Res_ID is posted as res_id. message
     * keeps the reply's "message" string.
     */
    String Partner_Id, Res_ID, message;
    SharedPreferences Order_Pref;
    EditText edittext_value, edittext_minvalue, offer_percentage_EditView;
    ProgressBar progress;
    /**
     * The submit handler fills StartDate_Value, EndDate_Value, Apply_Value and Minimum_Value,
     * together with Offer, just before it starts the task, and doInBackground reads them, so they
     * must be set before execute().
     */
    String start_date_value, end_date_value, Offer_Start_End_Date, StartDate_Value, EndDate_Value,
            Apply_Value, Minimum_Value, endDate_intent, startDate_intent;
    /**
     * These hold the 12-hour labels that the two time pickers build.
     */
    String start_time_value, end_time_value, Offer;
    /**
     * Today's date as Calendar gives it, with a zero-based month. The date pickers open here when
     * no earlier pick exists.
     */
    private int year, month, day;
    /**
     * The background task sets this to true only when the reply parsed as JSON and had a "message"
     * key. onPostExecute reads it.
     */
    Boolean Exception_Validation;
    /**
     * The hour and minute values are captured once in onCreate. The day/month/year values are
     * parsed from the picked date strings and use a 1-based month.
     */
    private int from_hour, from_minutes, to_hour, to_minutes, from_day, from_month, from_year, to_day, to_month, to_year;
    ImageView image_from_date, image_end_date, image_from_time, image_end_time, back_ImageView;
    String from_format, to_format;
    TextView text_Fromdate, text_Enddate, text_Fromtime, text_Endtime, text_run_discount;
    /**
     * CurDate is today at midnight and is the start picker's minimum. StartDate is the parsed
     * start date and is the end picker's minimum.
     */
    Date CurDate, StartDate;
    RelativeLayout relative_start_date, relative_end_date, relative_start_time, relative_end_time;
    LinearLayout Linear_date;
    CheckBox checkbox_run_discount;
    Button btn_submit, btn_cancel;
    TextView textView_title,text_from_date,text_to_date,text_from_time,text_to_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; Android rejects window feature requests
        // made after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.disocunt_category_min_order);

        // Both ids default to an empty string when the preference is absent, and res_id is then
        // posted empty.
        Order_Pref = getSharedPreferences(getResources().getString(R.string.order_spref), MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_ID = Order_Pref.getString("Res_ID", "");

        edittext_value = (EditText) findViewById(R.id.edittext_value);
        edittext_minvalue = (EditText) findViewById(R.id.edittext_minvalue);
        offer_percentage_EditView = (EditText) findViewById(R.id.offer_percentage_EditView);

        progress = (ProgressBar) findViewById(R.id.progress);

        text_Fromdate = (TextView) findViewById(R.id.text_Fromdate);
        text_Enddate = (TextView) findViewById(R.id.text_Enddate);
        text_Fromtime = (TextView) findViewById(R.id.text_Fromtime);
        text_Endtime = (TextView) findViewById(R.id.text_Endtime);
        text_run_discount = (TextView) findViewById(R.id.text_run_discount);

        image_from_date = (ImageView) findViewById(R.id.image_from_date);
        image_end_date = (ImageView) findViewById(R.id.image_end_date);

        image_from_time = (ImageView) findViewById(R.id.image_from_time);
        image_end_time = (ImageView) findViewById(R.id.image_end_time);

        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(getResources().getString(R.string.StoreOffer));
        back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
        back_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Linear_date = (LinearLayout) findViewById(R.id.Linear_date);

        relative_start_date = (RelativeLayout) findViewById(R.id.relative_start_date);
        relative_end_date = (RelativeLayout) findViewById(R.id.relative_end_date);
        relative_start_time = (RelativeLayout) findViewById(R.id.relative_start_time);
        relative_end_time = (RelativeLayout) findViewById(R.id.relative_end_time);

        checkbox_run_discount = (CheckBox) findViewById(R.id.checkbox_run_discount);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        relative_start_date.setOnClickListener(this);
        relative_end_date.setOnClickListener(this);
        relative_start_time.setOnClickListener(this);
        relative_end_time.setOnClickListener(this);

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH);
        day = ca.get(Calendar.DAY_OF_MONTH);

        // The time pickers take the hour of day (0-23)
        from_hour = ca.get(Calendar.HOUR_OF_DAY);
        from_minutes = ca.get(Calendar.MINUTE);
        to_hour = ca.get(Calendar.HOUR_OF_DAY);
        to_minutes = ca.get(Calendar.MINUTE);

        // When extras are present, they fill in the three values and both date labels. The intent
        // dates are also kept in startDate_intent/endDate_intent, so unchecking the single-day box
        // can put them back.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String Offer_IntentValue = b.getString("Offer_Value");
            String MinimumVAlueIntentValue = b.getString("MinimumVAlue");
            String ValueIntentValue = b.getString("Value");
            endDate_intent = b.getString("End_Date");
            startDate_intent = b.getString("Start_Date");

            offer_percentage_EditView.setText(Offer_IntentValue);
            edittext_value.setText(ValueIntentValue);
            edittext_minvalue.setText(MinimumVAlueIntentValue);
            text_Fromdate.setText(startDate_intent);
            text_Enddate.setText(endDate_intent);

            // A one-day offer is shown as a single date
            if (startDate_intent != null) {
                // setChecked runs here before the listener is attached below, so the listener does
                // not fire. The date labels keep the intent dates, and submit later takes the
                // range path with equal start and end.
                if (startDate_intent.equals(endDate_intent)) {
                    Linear_date.setVisibility(View.GONE);
                    text_run_discount.setVisibility(View.VISIBLE);
                    text_run_discount.setText(startDate_intent);
                    checkbox_run_discount.setChecked(true);
                }
            }
        }

        checkbox_run_discount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Linear_date.setVisibility(View.GONE);
                    text_run_discount.setVisibility(View.VISIBLE);
                    // Resetting both labels to their placeholders makes submit take the single-day
                    // path, which reads text_run_discount instead of the range labels.
                    text_Fromdate.setText("Start Date");
                    text_Enddate.setText("End Date");
                    try {
                        Date currentTime = Calendar.getInstance().getTime();
                        // Today is written zero-padded in day/month/year order. Submit posts this
                        // text as both offer_from and offer_to.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US);
                        String today = simpleDateFormat.format(currentTime);
                        text_run_discount.setText(today);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unchecking restores the dates from the launching intent, not any dates
                    // picked in the dialogs. With no intent dates the placeholders stay, and the
                    // single day is cleared, so submit asks for the dates again.
                    text_Fromdate.setText(startDate_intent == null ? "Start Date" : startDate_intent);
                    text_Enddate.setText(endDate_intent == null ? "End Date" : endDate_intent);
                    text_run_discount.setText("");
                    text_run_discount.setVisibility(View.GONE);
                    Linear_date.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. A new HomeActivity is then started with the
        // NextActivity extra, so back, cancel and a successful save all open the home screen.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("NextActivity", "NextActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Connectivity is checked first. With no connection, no field is checked and only
                // the dialog is shown.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The checks run in a fixed order and stop at the first empty field, which
                    // gets an inline error.
                    if (offer_percentage_EditView.getText().toString().isEmpty()) {
                        offer_percentage_EditView.setError("Enter the offer percentage value");
                    } else {
                        if (edittext_value.getText().toString().isEmpty()) {
                            edittext_value.setError("Enter the maximum value applied");
                        } else {
                            if (edittext_minvalue.getText().toString().isEmpty()) {
                                edittext_minvalue.setError("Enter the minimum order value");
                            } else {
                                StartDate_Value = text_Fromdate.getText().toString();
                                EndDate_Value = text_Enddate.getText().toString();
                                // Comparing the label text against its placeholder decides the
                                // path. When both labels hold dates, the range is posted as the
                                // labels show it.
                                if (!StartDate_Value.equals("Start Date")) {
                                    if (!EndDate_Value.equals("End Date")) {
                                        StartDate_Value = text_Fromdate.getText().toString();
                                        EndDate_Value = text_Enddate.getText().toString();

                                        Offer = offer_percentage_EditView.getText().toString();
                                        Apply_Value = edittext_value.getText().toString();
                                        Minimum_Value = edittext_minvalue.getText().toString();

                                        // Both values go through Integer.parseInt. Only a maximum
                                        // applied value strictly below the minimum order value is
                                        // sent. For example, max 50 and min 200 is posted, while
                                        // 200 and 200 shows the toast.
                                        int Applied_value = Integer.parseInt(Apply_Value);
                                        int Minimum_value = Integer.parseInt(Minimum_Value);
                                        if (Applied_value < Minimum_value) {
                                            new discountasynctask().execute();
                                        } else {
                                            Toast.makeText(Discount_Offer.this, "Apply Value is greater than minimum value", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // With a start date but no end date, the user is warned
                                        // and nothing is posted.
                                        Toast.makeText(Discount_Offer.this, "Choose the end date", Toast.LENGTH_LONG).show();
                                        text_Enddate.setError("Choose the end date");

                                        StartDate_Value = text_run_discount.getText().toString();
                                        EndDate_Value = text_run_discount.getText().toString();
                                    }
                                } else {
                                    // With no start date, the single-day text set by the checkbox
                                    // is used for both ends. If it is empty, the user is asked for
                                    // a start date.
                                    if (!text_run_discount.getText().toString().isEmpty()) {
                                        StartDate_Value = text_run_discount.getText().toString();
                                        EndDate_Value = text_run_discount.getText().toString();

                                        Offer = offer_percentage_EditView.getText().toString();
                                        Apply_Value = edittext_value.getText().toString();
                                        Minimum_Value = edittext_minvalue.getText().toString();

                                        int Applied_value = Integer.parseInt(Apply_Value);
                                        int Minimum_value = Integer.parseInt(Minimum_Value);
                                        if (Applied_value < Minimum_value) {
                                            new discountasynctask().execute();
                                        } else {
                                            Toast.makeText(Discount_Offer.this, "Apply Value is greater than minimum value", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(Discount_Offer.this, "Choose the start date", Toast.LENGTH_LONG).show();
                                        text_Fromdate.setError("Choose the start date");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    NetworkConnection_Dialog networkConnection_dialog = new NetworkConnection_Dialog();
                    networkConnection_dialog.showAlertDialog(Discount_Offer.this, "No Internet Connection", "You don't have internet connection.", false);
                }
                break;

            case R.id.btn_cancel:
                onBackPressed();

                break;

            case R.id.relative_start_date:
                Offer_Start_End_Date = "StartDate";
                setStartDate();
                break;

            case R.id.relative_end_date:
                Offer_Start_End_Date = "EndDate";
                setEndDate();
                break;

            case R.id.relative_start_time:
                startTime();
                break;

            case R.id.relative_end_time:
                EndTime();
                break;

            default:
                break;
        }
    }

    /**
     * Turns the picker's hour of day into a 12-hour label: 0 becomes "12 AM", 12 stays "12 PM", 15
     * becomes "3 PM" and 9 stays "9 AM". The dialog opens at from_hour/from_minutes, which are set
     * only in onCreate, so it opens at the screen's opening time, not at the last pick. The false
     * argument asks for the 12-hour picker.
     */
    public void startTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(Discount_Offer.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view,
                                  int hour, int minute) {
                if (hour == 0) {
                    hour += 12;
                    from_format = "AM";
                } else if (hour == 12) {
                    from_format = "PM";
                } else if (hour > 12) {
                    hour -= 12;
                    from_format = "PM";
                } else {
                    from_format = "AM";
                }
                // MessageFormat fills {0} to {2} in order and does not zero-pad the minute, so
                // 15:05 shows as "3:5 PM".
                start_time_value = MessageFormat.format("{0}:{1} {2}", hour, minute, from_format);

                text_Fromtime.setText(start_time_value);
            }
        }, from_hour, from_minutes, false);
        timePickerDialog.setTitle("Your Start Time");
        timePickerDialog.show();
    }

    /**
     * Uses the same hour mapping as startTime, but writes to to_format and text_Endtime and opens
     * at to_hour/to_minutes.
     */
    public void EndTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(Discount_Offer.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view,
                                  int hour, int minute) {
                if (hour == 0) {
                    hour += 12;
                    to_format = "AM";
                } else if (hour == 12) {
                    to_format = "PM";
                } else if (hour > 12) {
                    hour -= 12;
                    to_format = "PM";
                } else {
                    to_format = "AM";
                }
                end_time_value = MessageFormat.format("{0}:{1} {2}", hour, minute, to_format);

                text_Endtime.setText(end_time_value);
            }
        }, to_hour, to_minutes, false);
        timePickerDialog.setTitle("Your End Time");
        timePickerDialog.show();
    }

    /**
     * Reopens the picker at the last picked start. start_date_value is "day/month/year" with a
     * 1-based month, split into its three parts. The month is reduced by one because
     * DatePickerDialog counts months from zero, so "7/3/..." opens on day 7 of month index 2. A
     * null or empty value opens at today.
     */
    public void setStartDate() {
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {
                List<String> startDateVal = Arrays.asList(start_date_value.split("/"));
                for (int k = 0; k < startDateVal.size(); k++) {
                    if (k == 0) {
                        from_day = Integer.parseInt(startDateVal.get(k));
                    } else if (k == 1) {
                        from_month = Integer.parseInt(startDateVal.get(k));
                    } else if (k == 2) {
                        from_year = Integer.parseInt(startDateVal.get(k));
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

    @SuppressWarnings("deprecation")
    public void startDateDialog(int year, int month, int day) {
        // Subtracting a second, formatting to a date only and parsing back gives today at
        // midnight. As the minimum, this keeps today selectable and blocks earlier days.
        long now = System.currentTimeMillis() - 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US);
        try {
            CurDate = simpleDateFormat.parse(simpleDateFormat.format(new Date(now)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, myStartDateListener, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(CurDate.getTime());
        // This button moves the picker to today and calls myStartDateListener itself, so the label
        // and start_date_value update as if that date had been confirmed.
        datePickerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Set Today Date", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog d = (DatePickerDialog) dialog;
                d.getDatePicker().updateDate(year, month, day);
                myStartDateListener.onDateSet(d.getDatePicker(), year, month, day);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Works like setStartDate, but for end_date_value. Since showStartDate clears end_date_value,
     * the first end pick after a new start opens at today.
     */
    public void setEndDate() {
        if (end_date_value != null) {
            if (!end_date_value.equals("")) {
                List<String> endDateVal = Arrays.asList(end_date_value.split("/"));
                for (int k = 0; k < endDateVal.size(); k++) {
                    if (k == 0) {
                        to_day = Integer.parseInt(endDateVal.get(k));
                    } else if (k == 1) {
                        to_month = Integer.parseInt(endDateVal.get(k));
                    } else if (k == 2) {
                        to_year = Integer.parseInt(endDateVal.get(k));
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

    @SuppressWarnings("deprecation")
    public void endDateDialog(int year, int month, int day) {
        // The end picker needs start_date_value, which only the start picker on this screen sets.
        // Dates from the intent or the checkbox do not set it, so until a start is picked here,
        // only the toast appears.
        if (start_date_value != null) {
            if (!start_date_value.equals("")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US);
                try {
                    StartDate = simpleDateFormat.parse(start_date_value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, myEndDateListener, year, month, day);
                // The minimum is the start date at midnight, so the end may equal the start but
                // not come before it.
                datePickerDialog.getDatePicker().setMinDate(StartDate.getTime());
                datePickerDialog.show();
            } else {
                Toast.makeText(this, "Select start date", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Select start date!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one to turn the picker's zero-based month into the 1-based month written into the
     * labels.
     */
    private DatePickerDialog.OnDateSetListener myStartDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker dp, int year, int month, int day) {
            showStartDate(year, month + 1, day);
        }
    };

    private DatePickerDialog.OnDateSetListener myEndDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker dp, int year, int month, int day) {
            showEndDate(year, month + 1, day);
        }
    };

    private void showStartDate(int year, int month, int day) {
        // The label and start_date_value get the same "day/month/year" text without zero-padding,
        // such as "7/3/..." for the 7th of March.
        start_date_value = (new StringBuilder().append(day).append("/").append(month).append("/").append(year)).toString();

        text_Fromdate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));

        // Clearing the end date makes the end picker open at today instead of at an end chosen for
        // an earlier start.
        end_date_value = "";
        // An end before the new start goes back to its placeholder, so submit asks for it again.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // For example, an end of 5/3 with a new start of 10/3 resets the end label. An end
            // equal to the new start stays, since before() is false for equal dates.
            if (sdf.parse(text_Enddate.getText().toString()).before(sdf.parse(start_date_value))) {
                text_Enddate.setText("End Date");
            }
        } catch (ParseException e) {
            // the end label holds no date
        }
    }

    private void showEndDate(int year, int month, int day) {
        // Storing the end date makes setEndDate reopen the picker on it.
        end_date_value = (new StringBuilder().append(day).append("/").append(month).append("/").append(year)).toString();

        text_Enddate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }

    /**
     * doInBackground runs on a worker thread and posts the fields that submit filled in.
     * onPreExecute and onPostExecute run on the main thread, so they can change the progress bar
     * and leave the screen.
     */
    private class discountasynctask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Store_update_Discount);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Each value is posted as the text the user saw. offer_from and offer_to carry the
                // label strings unchanged.
                nameValuePairs.add(new BasicNameValuePair("res_id", Res_ID));
                nameValuePairs.add(new BasicNameValuePair("offer", Offer));
                nameValuePairs.add(new BasicNameValuePair("min_order_value", Minimum_Value));
                nameValuePairs.add(new BasicNameValuePair("max_value", Apply_Value));
                nameValuePairs.add(new BasicNameValuePair("offer_from", StartDate_Value));
                nameValuePairs.add(new BasicNameValuePair("offer_to", EndDate_Value));

                // The pairs are sent as an application/x-www-form-urlencoded body.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                HttpResponse httpResponse = client.execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                String value = EntityUtils.toString(httpEntity);
                // Any failure, such as a network error, a reply that is not JSON, or no "message"
                // key, ends in the catch. Success means only that such an object came back; the
                // message text is not checked.
                JSONObject jsonObject = new JSONObject(value);
                message = jsonObject.getString("message");
                Exception_Validation = true;
            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
            }
            // The result travels through Exception_Validation and message, not through the return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.setVisibility(View.GONE);
            // doInBackground sets Exception_Validation on both its paths before this runs. Success
            // goes home through onBackPressed, and failure keeps the form for another try.
            if (Exception_Validation) {
                onBackPressed();
            } else {
                Toast.makeText(Discount_Offer.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
