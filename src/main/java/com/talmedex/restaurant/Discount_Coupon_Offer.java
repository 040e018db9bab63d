/*
 * Activity that creates or edits a discount coupon and sends it to the server as a form POST.
 * onCreate binds the views, reads the restaurant id from shared preferences and, when intent
 * extras are present, pre-fills every field for editing. Tapping the two date rows opens date
 * pickers whose listeners store the chosen dates as day/month/year strings. Submit checks
 * connectivity and the fields, copies the values into fields and starts CouponcodeAsyncTask. That
 * task posts the values and either returns to HomeActivity or shows the server's message in a
 * toast.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

/**
 * Handles the submit, cancel and both date-row clicks in one onClick. The offer and free-delivery
 * radio buttons and the back arrow get their own anonymous listeners instead.
 */
public class Discount_Coupon_Offer extends Activity implements View.OnClickListener
{
    EditText couponname_EditView,couponcode_EditView,couponcodeDescription_EditView,offer_percentage_EditView,edittext_value,edittext_minvalue;
    Button btn_submit,btn_cancel;
    /**
     * CouponUseTypeValue, OfferTypeValue, OfferPercenatgeValue, CouponCode, CouponName and
     * Description are filled on the UI thread by submit just before the task starts, and the
     * background task reads them from there.
     */
    String CouponUseType,CouponUseTypeValue,OfferType,OfferTypeValue,OfferPercenatgeValue,CouponCode,CouponName,Description;
    ImageView back_ImageView,image_from_date,image_end_date;
    TextView textView_title;
    ProgressBar progress;
    RadioGroup radioCouponType,radioOfferType;
    RadioButton radioFreeDelivery,radioOffer,radioSingle,radioMultiple;
    RadioButton RadioButton_CouponUseType,RadioButton_OfferType;
    TextView text_Fromdate,text_Enddate;
    LinearLayout offerpercentage_Linear,Linear_date;
    /**
     * Copies of the two date labels taken at submit; these are the offer_from and offer_to values
     * posted to the server.
     */
    String StartDate_Value,EndDate_Value;
    SharedPreferences Order_Pref;
    String Partner_Id,Res_ID;
    String message;
    ConnectionDetector cd;
    /**
     * Exception_Validation stays null until CouponcodeAsyncTask has run; doInBackground assigns it
     * on both its success and failure paths before onPostExecute reads it.
     */
    Boolean isInternetPresent = false,Exception_Validation;

    /**
     * The raw text of the applied-value and minimum-order fields, kept as strings so the same text
     * that passed the integer comparison is the text posted as max_value and min_order_value.
     */
    String Apply_Value,Minimum_Value;

    /**
     * Today's date as read from Calendar in onCreate; month is zero-based, as DatePickerDialog
     * expects, and these are the pickers' starting date when nothing has been chosen yet.
     */
    private int year;
    private int month;
    private int day;
    Date CurDate,StartDate;

    /**
     * Dates picked in this screen, as day/month/year without zero padding; they stay null until a
     * picker listener fires, even when the labels were pre-filled from the intent.
     */
    String start_date_value,end_date_value;
    String startDate_intent,endDate_intent;
    /**
     * CouponId is posted as id; it is "0" for a screen opened without extras and otherwise takes
     * the Coupon_Id extra, which is null if that key is absent.
     */
    String Offer_Start_End_Date,CouponId="0";
    /**
     * Day, month (1-based, as stored in start_date_value) and year split out of the last picked
     * start date, used to reopen the start picker on that date.
     */
    private int from_year;
    private int from_month;
    private int from_day;

    /**
     * Same as the from_ fields but split out of end_date_value for the end picker.
     */
    private int to_year;
    private int to_month;
    private int to_day;
    RelativeLayout relative_start_date, relative_end_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or Android throws because the window
        // content already exists.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.discount_coupon);

        Linear_date=(LinearLayout)findViewById(R.id.Linear_date);
        offerpercentage_Linear=(LinearLayout)findViewById(R.id.offerpercentage_Linear);
        // The percentage row starts hidden and is shown only when the offer type is chosen, by the
        // radio listener, by edit-mode pre-fill or at submit.
        offerpercentage_Linear.setVisibility(View.GONE);

        relative_start_date = (RelativeLayout)findViewById(R.id.relative_start_date);
        relative_end_date = (RelativeLayout)findViewById(R.id.relative_end_date);

        relative_start_date.setOnClickListener(this);
        relative_end_date.setOnClickListener(this);

        couponname_EditView=(EditText)findViewById(R.id.couponname_EditView);
        couponcode_EditView=(EditText)findViewById(R.id.couponcode_EditView);
        couponcodeDescription_EditView=(EditText)findViewById(R.id.couponcodeDescription_EditView);
        offer_percentage_EditView=(EditText)findViewById(R.id.offer_percentage_EditView);
        edittext_value=(EditText)findViewById(R.id.edittext_value);
        edittext_minvalue=(EditText)findViewById(R.id.edittext_minvalue);

        radioCouponType = (RadioGroup)findViewById(R.id.radioCouponType);
        radioOfferType = (RadioGroup)findViewById(R.id.radioOfferType);

        radioSingle = (RadioButton)findViewById(R.id.radioSingle);
        radioMultiple = (RadioButton)findViewById(R.id.radioMultiple);
        radioFreeDelivery= (RadioButton)findViewById(R.id.radioFreeDelivery);
        radioOffer = (RadioButton)findViewById(R.id.radioOffer);
        // Clicking either offer-type button only toggles the percentage row; the chosen type
        // itself is read from the RadioGroup at submit time.
        radioOffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                offerpercentage_Linear.setVisibility(View.VISIBLE);

            }
        });
        radioFreeDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                offerpercentage_Linear.setVisibility(View.GONE);
            }
        });
        image_from_date  = (ImageView)findViewById(R.id.image_from_date);

        image_end_date  = (ImageView)findViewById(R.id.image_end_date);
        back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
        back_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        text_Enddate = (TextView)findViewById(R.id.text_Enddate);

        text_Fromdate = (TextView)findViewById(R.id.text_Fromdate);
        textView_title = (TextView)findViewById(R.id.textView_title);
        textView_title.setText(getResources().getString(R.string.coupon_offer));
        progress =(ProgressBar)findViewById(R.id.progress);

        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Res_ID is sent as res_id with every request; if the preference is missing it defaults to
        // an empty string rather than null.
        Order_Pref = getSharedPreferences(getResources().getString(R.string.order_spref), MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_ID = Order_Pref.getString("Res_ID", "");//Restaurent id

        java.util.Date today = Calendar.getInstance().getTime();
        System.out.println("Current time => " + today);
        // Calendar.MONTH is zero-based, so month here is already in the form DatePickerDialog
        // takes.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Extras mean the screen edits an existing coupon; without them every field keeps its
        // layout default and CouponId stays "0".
        Bundle extras_intent=getIntent().getExtras();
        if(extras_intent != null)
        {
            CouponId=extras_intent.getString("Coupon_Id");
            // These locals shadow the fields of the same names; they only fill the views, and the
            // fields are set from the views again at submit.
            String CouponName=extras_intent.getString("Coupon_Name");
            String CouponCode=extras_intent.getString("Coupon_Code");
            String CouponDesc=extras_intent.getString("Coupon_Desc");
            String CouponUseType=extras_intent.getString("Coupon_Use_Type");
            String OfferType=extras_intent.getString("Offer_Type");
            String  Offer=extras_intent.getString("Offer");
            startDate_intent=extras_intent.getString("Start_Date");
            endDate_intent=extras_intent.getString("End_Date");
            String  MinValue=extras_intent.getString("min_order_value");
            String MaxOrder=extras_intent.getString("max_value");

            couponname_EditView.setText(CouponName);
            couponcode_EditView.setText(CouponCode);
            couponcodeDescription_EditView.setText(CouponDesc);
            // Use type "1" checks single and "2" checks multiple; any other value or null leaves
            // the group's layout default.
            if(CouponUseType != null)
            {
                if(CouponUseType.equals("1"))
                {
                    radioSingle.setChecked(true);

                }
                else if(CouponUseType.equals("2"))
                {
                    radioMultiple.setChecked(true);
                }

            }
            // Offer type "1" is free delivery and "2" is a percentage offer; only "2" shows the
            // percentage row and fills it with the Offer extra.
            if(OfferType != null)
            {
                if(OfferType.equals("1"))
                {
                    radioFreeDelivery.setChecked(true);

                }
                else if(OfferType.equals("2"))
                {
                    radioOffer.setChecked(true);
                    offerpercentage_Linear.setVisibility(View.VISIBLE);
                    offer_percentage_EditView.setText(Offer);

                }
            }

            // The applied-value field is filled from max_value, matching the max_value parameter
            // it is posted under at submit.
            edittext_value.setText(MaxOrder);
            edittext_minvalue.setText(MinValue);
            // The labels get the intent's date text, but start_date_value and end_date_value stay
            // null, so setEndDate shows the select-start toast until a start date is picked in
            // this screen.
            text_Fromdate.setText(startDate_intent);
            text_Enddate.setText(endDate_intent);
        }


    }

    /**
     * Besides the back key, the back arrow and the cancel button come here; the screen always
     * returns to a fresh HomeActivity with the NextActivity extra and finishes itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent Main_Intent = new Intent(Discount_Coupon_Offer.this, HomeActivity.class);
        Main_Intent.putExtra("NextActivity", "NextActivity");
        startActivity(Main_Intent);
        finish();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_submit:

                // Connectivity is checked before any field validation, so an offline user sees
                // only the dialog and no field errors.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent=cd.isConnectingToInternet();

                if (isInternetPresent) {


                    // Checks stop at the first failure: name, then code, then a space in the code,
                    // each marking its own field with setError.
                    if (couponname_EditView.getText().toString().isEmpty())
                    {
                        couponname_EditView.setError("Enter the Coupon Name");
                    }
                    else if (couponcode_EditView.getText().toString().isEmpty())
                    {
                        couponcode_EditView.setError("Enter the Coupon Code");
                    }
                    else if (couponcode_EditView.getText().toString().contains(" "))
                    {
                        couponcode_EditView.setError("Enter the Coupon Code Contains Space");
                    }
                    else {
                        // findViewById on the checked id yields the selected RadioButton; its
                        // visible label, not its id, decides the numeric type.
                        int selectedId_couponuse_type = radioCouponType.getCheckedRadioButtonId();
                        RadioButton_CouponUseType = (RadioButton)findViewById(selectedId_couponuse_type);
                        CouponUseType=String.valueOf(RadioButton_CouponUseType.getText());
                        // Label text maps to the posted codes: a label containing Single gives "1"
                        // and one containing Multiple gives "2", the same codes edit mode reads
                        // back.
                        if(CouponUseType.contains("Single"))
                        {
                            CouponUseTypeValue="1";
                        }
                        else  if (CouponUseType.contains("Multiple"))
                        {
                            CouponUseTypeValue="2";

                        }
                        int selectedId_offertype = radioOfferType.getCheckedRadioButtonId();
                        RadioButton_OfferType = (RadioButton)findViewById(selectedId_offertype);
                        OfferType=String.valueOf(RadioButton_OfferType.getText());
                        // A label containing Offer is tested first and gives "2"; one containing
                        // Free Delivery gives "1". The row visibility is set again here to match.
                        if(OfferType.contains("Offer"))
                        {
                            OfferTypeValue="2";
                            offerpercentage_Linear.setVisibility(View.VISIBLE);
                        }
                        else if(OfferType.contains("Free Delivery"))
                        {
                            offerpercentage_Linear.setVisibility(View.GONE);
                            OfferTypeValue="1";
                        }
                        // The two branches differ only in whether a percentage is required: the
                        // offer branch reads it from the field, the free-delivery branch posts
                        // "0".
                        if(OfferTypeValue.equals("2"))
                        {


                            if(offer_percentage_EditView.getText().toString().isEmpty())
                            {
                                offer_percentage_EditView.setError("Enter the Offer Percentage Value");
                            }
                            else
                            {
                                if(edittext_value.getText().toString().isEmpty())
                                {
                                    edittext_value.setError("Enter the Applied Value");
                                }
                                else {
                                    if(edittext_minvalue.getText().toString().isEmpty())
                                    {
                                        edittext_minvalue.setError("Enter the Minimum Order Value");
                                    }
                                    else
                                    {
                                        // The check below passes only when the minimum order is
                                        // strictly greater than the applied value. For example, an
                                        // applied value of 50 with a minimum order of 200 passes,
                                        // but 50 with 50 is rejected.
                                        Apply_Value=edittext_value.getText().toString();
                                        Minimum_Value=  edittext_minvalue.getText().toString();
                                        // Both fields must hold whole numbers, as Integer.parseInt
                                        // reads only an optional sign and decimal digits; a value
                                        // such as 12.5 is not accepted.
                                        int Applied_value= Integer.parseInt(Apply_Value);
                                        int Minimum_value=Integer.parseInt(Minimum_Value);
                                        if( Minimum_value > Applied_value)
                                        {
                                            // The percentage is posted as typed; only its
                                            // emptiness was checked.
                                            OfferPercenatgeValue = offer_percentage_EditView.getText().toString();
                                            StartDate_Value = text_Fromdate.getText().toString();
                                            EndDate_Value = text_Enddate.getText().toString();

                                            // "Start Date" and "End Date" are compared as
                                            // placeholders: a label still holding that exact text
                                            // means no date was chosen or loaded, and
                                            // showStartDate puts "End Date" back when the end
                                            // falls before a new start.
                                            if(!StartDate_Value.equals("Start Date"))
                                            {
                                                if(!EndDate_Value.equals("End Date"))
                                                {
                                                    // The date strings are read again just before the
                                                    // task starts, along with the text fields the task
                                                    // will post.
                                                    StartDate_Value = text_Fromdate.getText().toString();
                                                    EndDate_Value = text_Enddate.getText().toString();
                                                    CouponCode = couponcode_EditView.getText().toString();
                                                    CouponName = couponname_EditView.getText().toString();
                                                    Description = couponcodeDescription_EditView.getText().toString();
                                                    // A new task instance is created per submit, since
                                                    // an AsyncTask can be executed only once.
                                                    new CouponcodeAsyncTask().execute();
                                                }
                                                else
                                                {
                                                    Toast.makeText(Discount_Coupon_Offer.this,"Choose the end date",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            else
                                            {
                                                Toast.makeText(Discount_Coupon_Offer.this,"Choose the start date",Toast.LENGTH_LONG).show();
                                            }


                                        }
                                        else
                                        {
                                            // Reached when the minimum order is equal to or below
                                            // the applied value.
                                            edittext_minvalue.setError("Minimum Order Value is Less Than Offer Value");
                                        }
                                    }

                                }
                            }



                        }
                        else if(OfferTypeValue.equals("1"))
                        {
                            if(edittext_value.getText().toString().isEmpty())

                            {
                                edittext_value.setError("Enter the Applied Value");
                            }
                            else {
                                if(edittext_minvalue.getText().toString().isEmpty())
                                {
                                    edittext_minvalue.setError("Enter the Minimum Order Value");
                                }
                                else
                                {
                                    // As in the offer branch, the minimum order must be strictly
                                    // greater than the applied value.
                                    Apply_Value=edittext_value.getText().toString();
                                    Minimum_Value=  edittext_minvalue.getText().toString();
                                    int Applied_value= Integer.parseInt(Apply_Value);
                                    int Minimum_value=Integer.parseInt(Minimum_Value);
                                    if( Minimum_value > Applied_value)
                                    {
                                        // Free delivery carries no percentage, so the offer
                                        // parameter is sent as "0" whatever the hidden percentage
                                        // field holds.
                                        OfferPercenatgeValue = "0";
                                        StartDate_Value = text_Fromdate.getText().toString();
                                        EndDate_Value = text_Enddate.getText().toString();

                                        if(!StartDate_Value.equals("Start Date"))
                                        {
                                            if(!EndDate_Value.equals("End Date"))
                                            {
                                                StartDate_Value = text_Fromdate.getText().toString();
                                                EndDate_Value = text_Enddate.getText().toString();
                                                CouponCode = couponcode_EditView.getText().toString();
                                                CouponName = couponname_EditView.getText().toString();
                                                Description = couponcodeDescription_EditView.getText().toString();
                                                // Same hand-off as the offer branch: every field the
                                                // task posts has been set before execute.
                                                new CouponcodeAsyncTask().execute();
                                            }
                                            else
                                            {
                                                Toast.makeText(Discount_Coupon_Offer.this,"Choose the end date",Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(Discount_Coupon_Offer.this,"Choose the start date",Toast.LENGTH_LONG).show();
                                        }


                                    }
                                    else
                                    {
                                        edittext_minvalue.setError("Minimum Order Value is Less Than Offer Value");
                                    }
                                }

                            }
                        }


                    }
                } else {
                    // With no connection nothing is validated or posted; the dialog is the only
                    // feedback.
                    NetworkConnection_Dialog ncd = new NetworkConnection_Dialog();
                    ncd.showAlertDialog(Discount_Coupon_Offer.this, "No Internet Connection",
                            "You don't have internet connection.", false);
                }


                break;


            // Cancel discards the form and goes back through onBackPressed to HomeActivity.
            case R.id.btn_cancel:
                onBackPressed();

                break;
            // Offer_Start_End_Date records which picker the user opened last.
            case R.id.relative_start_date:

                Offer_Start_End_Date = "StartDate";
                setStartDate();

                break;
            case R.id.relative_end_date:
                Offer_Start_End_Date="EndDate";
                setEndDate();

                break;
        }


    }
/**
 * Opens the start picker on the previously picked start date, or on today's date when none has
 * been picked in this screen.
 */
public void setStartDate()
    {
        if (start_date_value != null) {
            if (start_date_value.equals("")) {

                startDateDialog(year, month, day);

            } else {
                // start_date_value is day/month/year, as written by showStartDate; for parts 7, 3
                // and a year, from_day is 7, from_month is 3, and the dialog gets month index 2.
                List<String> dateParts = Arrays.asList(start_date_value.split("/"));

                for (int i = 0; i < dateParts.size(); i++) {
                    if (i == 0) {
                        from_day = Integer.parseInt(dateParts.get(i));
                    } else if (i == 1) {
                        from_month = Integer.parseInt(dateParts.get(i));
                    } else if (i == 2) {
                        from_year = Integer.parseInt(dateParts.get(i));
                    }
                }
                // The stored month is 1-based, so one is subtracted for the zero-based DatePicker.
                startDateDialog(from_year, from_month - 1, from_day);

            }
        } else {

            startDateDialog(year, month, day);

        }

    }
    /**
     * Shows the start-date picker limited to today onward, with an extra neutral button that sets
     * today's date directly.
     */
    public void startDateDialog(int years,int months,int days)
    {
        // Formatting and parsing through dd/MM/yyyy drops the time of day, so CurDate is local
        // midnight of the date one second before now; that keeps today itself selectable as the
        // minimum.
        final long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime - 1000);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String Fromdate = format.format(currentDate);
        try {
            CurDate  = format.parse(Fromdate);
        } catch (ParseException e1) {
            e1.printStackTrace();

        }
        // The picker opens on the given year, zero-based month and day; myStartDateListener
        // receives the chosen date when the user confirms.
        DatePickerDialog dialog = new DatePickerDialog(
                Discount_Coupon_Offer.this, R.style.DialogTheme,
                myStartDateListener, years, months, days);
        dialog.getDatePicker().setMinDate(CurDate.getTime());
        // The neutral button moves the picker to today and calls the start listener itself, so the
        // label updates exactly as if today had been picked and confirmed.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Set Today Date", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Calendar C = Calendar.getInstance();
                int Day = C.get(Calendar.DAY_OF_MONTH);
                int Month = C.get(Calendar.MONTH);
                int Year = C.get(Calendar.YEAR);
                DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
                pickerDialog.getDatePicker().updateDate(Year,Month,Day);
                myStartDateListener.onDateSet(pickerDialog.getDatePicker(),Year,Month,Day);
            }
        });
        dialog.show();

    }
    /**
     * Mirrors setStartDate for the end date, reopening on the last picked end date or on today's
     * date.
     */
    public void setEndDate()
    {
        if (end_date_value != null) {
            if (end_date_value.equals("")) {

                endDateDialog(year, month, day);

            } else {
                List<String> dateParts = Arrays.asList(end_date_value.split("/"));

                for (int i = 0; i < dateParts.size(); i++) {
                    if (i == 0) {
                        to_day = Integer.parseInt(dateParts.get(i));
                    } else if (i == 1) {
                        to_month = Integer.parseInt(dateParts.get(i));
                    } else if (i == 2) {
                        to_year = Integer.parseInt(dateParts.get(i));
                    }
                }
                // As in setStartDate, the 1-based stored month becomes a zero-based picker month.
                endDateDialog(to_year, to_month - 1, to_day);

            }
        } else {

            endDateDialog(year, month, day);

        }

    }
    /**
     * The parameters shadow the year, month and day fields; the picker opens on the values passed
     * in, not necessarily today.
     */
    public void endDateDialog(int year,int month,int day)
    {
        // The end picker needs a start date picked in this screen; null and empty both give a
        // toast instead of a dialog.
        if(start_date_value!=null)
        {
            if (start_date_value.equals(""))
            {
                Toast.makeText(this,"Select start date",Toast.LENGTH_SHORT).show();
            }
            else
            {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                try {
                    // SimpleDateFormat parses the unpadded day and month (such as 7/3) because
                    // parse ignores the count of pattern letters for numbers.
                    StartDate  = format.parse(start_date_value);
                } catch (ParseException e1) {

                    e1.printStackTrace();

                }
                DatePickerDialog dialog = new DatePickerDialog(
                        Discount_Coupon_Offer.this, R.style.DialogTheme,
                        myEndDateListener, year, month, day);
                // The end date cannot be set before the start date's midnight, so an end equal to
                // the start is allowed.
                dialog.getDatePicker().setMinDate(StartDate.getTime());

                dialog.show();
            }

        }
        else
        {
            Toast.makeText(this, "Select start date!", Toast.LENGTH_SHORT).show();
        }



    }
    /**
     * Receives the picker's zero-based month and passes it on as 1-based, so the stored string and
     * label read the way users write dates.
     */
    private DatePickerDialog.OnDateSetListener myStartDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            showStartDate(year, monthOfYear + 1, dayOfMonth);
        }
    };
    /**
     * Same conversion as the start listener, feeding showEndDate.
     */
    private DatePickerDialog.OnDateSetListener myEndDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            showEndDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Stores the picked start date as day/month/year and shows it, then clears or keeps the end
     * date depending on whether it still falls on or after the new start.
     */
    private void showStartDate(int year, int month, int day)
    {
        // The stored string has no zero padding; setStartDate splits it on "/" to reopen the
        // picker on this date.
        start_date_value = String.valueOf(new StringBuilder().append(day).append("/").append(month).append("/")
                .append(year));
        text_Fromdate.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));
        // a new start date invalidates the chosen end date
        end_date_value="";
        // An end before the new start goes back to its placeholder, so submit asks for it again.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // A label equal to the new start is not before it, so an end on the same day is kept
            // on screen.
            if (sdf.parse(text_Enddate.getText().toString()).before(sdf.parse(start_date_value))) {
                text_Enddate.setText("End Date");
            }
        } catch (ParseException e) {
            // the end label holds no date
        }

    }
    /**
     * Stores and shows the picked end date in the same unpadded day/month/year form that
     * setEndDate splits.
     */
    private void showEndDate(int year, int month, int day)
    {
        end_date_value = String.valueOf(new StringBuilder().append(day).append("/").append(month).append("/")
                .append(year));
        text_Enddate.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));

    }

    /**
     * Runs the network POST off the UI thread, then on the UI thread either leaves the screen or
     * shows the server's message.
     */
    private class CouponcodeAsyncTask extends AsyncTask<String,Void,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a form-encoded POST to HttpUrl.Discount_Coupon from the fields set at submit,
         * reads the whole response body as a JSON object and records its message and whether it
         * carries an id.
         */
        @Override
        protected String doInBackground(String... strings) {
            HttpClient client = new DefaultHttpClient();
            HttpPost request = new HttpPost(HttpUrl.Discount_Coupon);

            try {
                List<NameValuePair> Value = new ArrayList<NameValuePair>();
                // The parameter names here are the server's field names; offer_from and offer_to
                // carry the label text, which is the picker's unpadded day/month/year or the
                // intent's date text in edit mode.
                Value.add(new BasicNameValuePair("id", CouponId));
                Value.add(new BasicNameValuePair("res_id", Res_ID));
                Value.add(new BasicNameValuePair("coupon_code", CouponCode));
                Value.add(new BasicNameValuePair("coupon_name", CouponName));
                Value.add(new BasicNameValuePair("coupon_desc", Description));
                Value.add(new BasicNameValuePair("coupon_use_type",CouponUseTypeValue));
                Value.add(new BasicNameValuePair("offer_type", OfferTypeValue));
                Value.add(new BasicNameValuePair("offer", OfferPercenatgeValue));
                Value.add(new BasicNameValuePair("offer_from", StartDate_Value));
                Value.add(new BasicNameValuePair("offer_to", EndDate_Value));
                Value.add(new BasicNameValuePair("min_order_value", Minimum_Value));
                // max_value carries the applied-value field and min_order_value the minimum order;
                // edit mode reads them back from extras under these same names.
                Value.add(new BasicNameValuePair("max_value", Apply_Value));
                request.setEntity(new UrlEncodedFormEntity(Value));
                Log.e("mainToPost", "mainToPost" + Value.toString());
                // The call blocks until the server answers, which is why it lives in
                // doInBackground.
                HttpResponse httpResponse = client.execute(request);
                HttpEntity httpEntity = httpResponse.getEntity();
                String resultString = EntityUtils.toString(httpEntity);
                // A body that is not a JSON object, or one without a message key, throws here and
                // lands in the catch below.
                JSONObject json_main = new JSONObject(resultString);
                message = json_main.getString("message");

                // A saved coupon is answered with its "id" as well. A rejection, such as a coupon
                // code already in use, carries the message alone, which onPostExecute shows.
                Exception_Validation = json_main.has("id");
            } catch (Exception e)
            {
                // Any failure, whether network, encoding or JSON, gives the same generic message
                // and is treated as not saved.
                e.printStackTrace();
                message = "Please try again";
                Exception_Validation = false;
            }
            return null;
        }

        /**
         * Leaves for HomeActivity only when the server's answer held an id; otherwise the user
         * stays on the filled-in form and can submit again.
         */
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (Exception_Validation)
            {
                Intent Main_Intent = new Intent(Discount_Coupon_Offer.this, HomeActivity.class);
                Main_Intent.putExtra("NextActivity", "NextActivity");
                startActivity(Main_Intent);
                finish();

            }
            else
            {
                // Shows the server's rejection message, or the generic retry text set in the
                // catch.
                Toast.makeText(Discount_Coupon_Offer.this,message,Toast.LENGTH_LONG).show();

            }
        }
    }
}
