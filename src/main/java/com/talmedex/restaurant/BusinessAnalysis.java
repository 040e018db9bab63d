/*
 * Shows a restaurant's business metrics (revenue, order count and average order value) for a
 * period chosen in a spinner. A preset choice clears the date range and starts an
 * AsyncTaskBusinessAnaylsis at once, while "Custom" reveals a start/end date row whose end-date
 * text watcher starts the task once both dates exist. The task posts the restaurant id, the
 * duration and the two dates as a form and copies the "metrics" values into fields that
 * onPostExecute formats into the text views. Spinner_Selected_item, the date strings, the result
 * strings and the exception flag are fields shared by the UI callbacks and the task. The end date
 * can only be picked after a start date, because the start picker sets both the lower bound and
 * the upper bound that the end picker uses.
 */
package com.talmedex.restaurant;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class BusinessAnalysis extends Fragment {

	/**
	 * Views are looked up in onCreateView, and the task's onPostExecute writes the metric values
	 * into them.
	 */
	TextView end_date,avaerage_textview_revenue,total_revenue_textView,total_orders_textview,average_textview,start_date;
	RelativeLayout relative_layout1,start_layout;
	Spinner spinner_business;
	/**
	 * Spinner_Selected_item holds the upper-case duration code sent to the server. Grand_Total,
	 * Total_Count and Count are written on the background thread and read in onPostExecute.
	 */
	String start_date_value,Spinner_Selected_item,Grand_Total,Total_Count,Count;
	/**
	 * Start and end dates as unpadded "year-month-day" strings with one-based months. Both are
	 * emptied for every preset period.
	 */
	String end_date_value;
	SharedPreferences Order_Pref;
	 /**
	  * Today's date, captured in onCreateView with a zero-based month, used to open a picker when
	  * no date is stored yet.
	  */
	 private int year;
	 private int month;
	 private int day;
	 /**
	  * Scratch values parsed back out of start_date_value and end_date_value to reopen a picker on
	  * the stored date.
	  */
	 int from_year;
	 int from_month;
	 int from_day;
	 int to_year;
	 int to_month;
	 int to_day;
	 /**
	  * StartDate is the end picker's minimum. CurDate is today at midnight and serves as the
	  * maximum for both pickers.
	  */
	 private Date StartDate;
	 private Date CurDate;


	 Boolean isInternetPresent = false;
	 ConnectionDetector cd;

	 /**
	  * Res_Id is sent as "res_id" in every request. Partner_Id is read from the "Order_Id"
	  * preference key.
	  */
	 String Partner_Id, Res_Id;

	 String Offer_Start_End_Date;
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View rootView = inflater.inflate(R.layout.business, null, false);
      
        // Both ids come from the app's private order preferences and default to an empty string
        // when absent.
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");
        Res_Id = Order_Pref.getString("Res_ID", "");

       start_layout=(RelativeLayout) rootView.findViewById(R.id.start_layout);
       
       
        relative_layout1=(RelativeLayout) rootView.findViewById(R.id.relative_layout1);
        spinner_business=(Spinner) rootView.findViewById(R.id.spinner_business);
        start_date=(TextView) rootView.findViewById(R.id.start_date);
        end_date=(TextView) rootView.findViewById(R.id.end_date);
        ArrayAdapter adp1 = new ArrayAdapter(getActivity(),R.layout.custom_spinner, getResources().getStringArray(R.array.Business_array));
        spinner_business.setAdapter(adp1);
	       // Maps the first item before any selection event so that a request sent early still
	       // carries an upper-case duration code.
	       Spinner_Selected_item=spinner_business.getSelectedItem().toString();
	       if(Spinner_Selected_item.equals("Today"))
	       {
	    	   Spinner_Selected_item="TODAY";
	       }
        // The checks below are separate ifs, not else-ifs. Each branch rewrites the label into an
        // upper-case code, such as "Week" to "WEEK", which matches none of the later mixed-case
        // labels, so only one branch runs per selection.
        spinner_business.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,

                                       long arg3) {
            	Spinner_Selected_item=spinner_business.getSelectedItem().toString();
            	if(Spinner_Selected_item.equals("All Time"))
     	       {
            		// Preset periods hide the date row and send empty from/to dates, so the server
            		// works out the range from the duration code alone.
            		Spinner_Selected_item="ALL";   
            		start_layout.setVisibility(View.GONE);   
            		start_date_value="";
            		end_date_value="";
            		// Connectivity is checked on every selection. Without a connection a dialog is
            		// shown and no request is sent.
            		cd = new ConnectionDetector(getActivity().getApplicationContext());
	            	isInternetPresent = cd.isConnectingToInternet();
	            	if (isInternetPresent) {
	            		new AsyncTaskBusinessAnaylsis(start_date_value, end_date_value).execute();
		        		
	    			} else {
	    				NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
	    				alert.showAlertDialog(getActivity(), "No Internet Connection",
	    						"You don't have internet connection.", false);
	    			}
     	       }
            	if(Spinner_Selected_item.equals("Today"))
     	       {
            		 Spinner_Selected_item="TODAY"; 
            		 
            		 start_layout.setVisibility(View.GONE);   
            			start_date_value="";
                		end_date_value="";
                		 cd = new ConnectionDetector(getActivity().getApplicationContext());
     	            	isInternetPresent = cd.isConnectingToInternet();
     	            	if (isInternetPresent) {
     	            		new AsyncTaskBusinessAnaylsis(start_date_value, end_date_value).execute();
     		        		
     	    			} else {
     	    				NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
     	    				alert.showAlertDialog(getActivity(), "No Internet Connection",
     	    						"You don't have internet connection.", false);
     	    			}
     	       }
            	if(Spinner_Selected_item.equals("Month"))
     	       {
            		Spinner_Selected_item="MONTH";
            		
            		 start_layout.setVisibility(View.GONE);   
            			start_date_value="";
                		end_date_value="";
                		cd = new ConnectionDetector(getActivity().getApplicationContext());
     	            	isInternetPresent = cd.isConnectingToInternet();
     	            	if (isInternetPresent) {
     	            		new AsyncTaskBusinessAnaylsis(start_date_value, end_date_value).execute();
     		        		
     	    			} else {
     	    				NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
     	    				alert.showAlertDialog(getActivity(), "No Internet Connection",
     	    						"You don't have internet connection.",false);
     	    			}
     	       }
            	if(Spinner_Selected_item.equals("Week"))
     	       {
            		Spinner_Selected_item="WEEK";
            		
            		 start_layout.setVisibility(View.GONE);   
            			start_date_value="";
                		end_date_value="";
                		cd = new ConnectionDetector(getActivity().getApplicationContext());
     	            	isInternetPresent = cd.isConnectingToInternet();
     	            	if (isInternetPresent) {
     	            		new AsyncTaskBusinessAnaylsis(start_date_value, end_date_value).execute();
     		        		
     	    			} else {
     	    				NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
     	    				alert.showAlertDialog(getActivity(), "No Internet Connection",
     	    						"You don't have internet connection.",false);
     	    			}
     	       }
            	if(Spinner_Selected_item.equals("Custom"))
     	       {
            		// Custom only shows the date row. The request waits until the end-date watcher
            		// sees both dates.
            		Spinner_Selected_item="CUSTOM";
            		start_layout.setVisibility(View.VISIBLE);                                          
     	       }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        
	       
	      
	       total_revenue_textView=(TextView) rootView.findViewById(R.id.total_revenue_textView);
	       total_orders_textview=(TextView) rootView.findViewById(R.id.total_orders_textview);
	       average_textview=(TextView) rootView.findViewById(R.id.avaerage_textview);
	       avaerage_textview_revenue=(TextView) rootView.findViewById(R.id.avaerage_textview_revenue);
	      
	       start_date.setOnClickListener ( new View.OnClickListener() {                

				@Override
				public void onClick(View arg0) {
					Offer_Start_End_Date = "StartDate";
					setStartDate();
				}
			});
			
			end_date.setOnClickListener(new View.OnClickListener() {                        
				@Override
				public void onClick(View arg0) {
					Offer_Start_End_Date = "EndDate";                               
					setEndDate();
				};
			});
	       // Month is zero-based here, which matches what DatePickerDialog expects.
	       Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			
			// Loads the custom range once both dates have been picked
			end_date.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					if(s != null && start_date != null) {
						if (!(s.toString().equals("")) &&
							    !(start_date.getText().toString().isEmpty())) {
							
							// end_date_value is emptied whenever a new start date is picked, so a
							// stale end date still on screen does not start a request until a new
							// end date is chosen.
							if(!(start_date_value.isEmpty()) && !(end_date_value.isEmpty()))
							{
								cd = new ConnectionDetector(getActivity().getApplicationContext());
								isInternetPresent = cd.isConnectingToInternet();
								if (isInternetPresent) {
									new AsyncTaskBusinessAnaylsis(start_date_value, end_date_value).execute();
									
								} else {
									NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
								   
									alert.showAlertDialog(getActivity(), "No Internet Connection",
											"You don't have internet connection.", false);
								}
							}
							
							
							}
						
					}
					
				}
			});
        return rootView;
    }

    /**
     * Gets its result by side effect: doInBackground returns null and hands its data over through
     * the outer fields and the exception flag.
     */
    public class AsyncTaskBusinessAnaylsis extends AsyncTask<String, Void,String> {
    	String from_date,to_date;
    	AsyncTaskBusinessAnaylsis(String start, String end)
    	{
    		from_date=start;
    		to_date=end;
    	}
    
        
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient mHttpClientMain = new DefaultHttpClient();
            
            // Sends a form-encoded POST with four fields. For example, a Week selection sends
            // duration "WEEK" with empty from_date and to_date.
            HttpPost mHttpPost= new HttpPost(HttpUrl.Business_Metrics);
            try {
               
                List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

                mNameValuePairs.add(new BasicNameValuePair("res_id",Res_Id));
                mNameValuePairs.add(new BasicNameValuePair("duration",Spinner_Selected_item));
                mNameValuePairs.add(new BasicNameValuePair("from_date",from_date));
                mNameValuePairs.add(new BasicNameValuePair("to_date",to_date));
               
                mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
            	Log.e("mainToPost", "mainToPost" + mNameValuePairs.toString());
            	HttpResponse response = mHttpClientMain.execute(mHttpPost);
                HttpEntity result = response.getEntity();

                String jsonString = EntityUtils.toString(result);
                JSONObject jsonmain = new JSONObject(jsonString);
                // When the response has no "metrics" object, this throws, the catch sets exception
                // to false, and the UI shows "No Record Found".
                JSONObject jObj = jsonmain.getJSONObject("metrics");

                if (jsonString.contains("metrics")) {
                	// The names swap here: Grand_Total takes "total_price" while Total_Count takes
                	// "grand_total".
                	Grand_Total=jObj.getString("total_price");
                	Total_Count=jObj.getString("grand_total");
                	Count=jObj.getString("order_count");
                	// Despite its name, exception being true marks a successful read. It is the
                	// only signal onPostExecute checks.
                	exception=true;
                }
              
            } catch (final Exception e) {
                e.printStackTrace();
                exception = false;
            }
            return null;
          
        }
        
        
        
        @Override
        protected void onPostExecute(String api_result) {
            // The task can finish after the fragment is detached. Returning here keeps
            // getActivity() and the views from being used then.
            if (!isAdded()) return;
            super.onPostExecute(api_result);
            if(exception)
            {
            	relative_layout1.setVisibility(View.VISIBLE);
            	String Total_Grand_Total="\u20B9 "+Grand_Total;
            	String Total_Grand_Total_Count="\u20B9 "+Total_Count;
            	// The revenue view shows "grand_total" and the orders view shows "total_price",
            	// each with a rupee sign in front.
            	total_revenue_textView.setText(Total_Grand_Total_Count);
            	total_orders_textview.setText(Total_Grand_Total);
            	average_textview.setText(Count);
            	// Average is grand_total divided by order_count as a float. For example, "1500"
            	// over "3" gives "₹ 500.0".
            	String Total_Orders_Count="\u20B9 "+Float.parseFloat(Total_Count)/(Integer.parseInt(Count));
            	avaerage_textview_revenue.setText(Total_Orders_Count);
            }
            else
            {
            	// On failure the custom date row is hidden too, unless Custom is still selected.
            	if (!Spinner_Selected_item.equals("CUSTOM")) {
            	start_layout.setVisibility(View.GONE);  
            	}
            	relative_layout1.setVisibility(View.GONE);
            	Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
           
        }
    }
	/**
	 * Reopens the picker on the stored start date if there is one, and otherwise on today's date.
	 */
	private void setStartDate(){
		if((start_date_value!= null)){
			if(!(start_date_value.equals("")))
			{
			// The stored string holds a one-based month, so the value passed to the picker is
			// lowered by one. For example, a month part of 3 opens the picker at index 2.
			List<String> mStartDate = Arrays.asList(start_date_value.split("-"));
			
			for(int i=0;i<mStartDate.size();i++) {
				if(i==0) {
					from_year = Integer.parseInt(mStartDate.get(i));
				}else if(i==1) {
					from_month = Integer.parseInt(mStartDate.get(i));
				}else if(i==2){
					from_day = Integer.parseInt(mStartDate.get(i));
				}
			}
			startDateDialog(from_year, from_month -1, from_day);
			}
			else
			{
				
				startDateDialog(year, month, day);
			}
		}
		else
		{
			startDateDialog(year, month, day);
		}
	}

	public void startDateDialog(int year, int Month, int day) {
		
		// Formatting and parsing with a date-only pattern truncates the current time to midnight.
		// setMaxDate then allows today but no later day.
		long now = System.currentTimeMillis() - 1000;                     
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try 
		{
			CurDate = sdf.parse(sdf.format(new Date(now)));
			
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}        
		
		final DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
				myStartDateListener, year, Month, day);
		dialog.getDatePicker().setMaxDate(CurDate.getTime()); 
		// The neutral button moves the picker to today and calls the start listener directly. It
		// passes a zero-based month, which the listener then raises by one, just as a normal pick
		// does.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Set Today Date", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog1, int which) {
		        DatePicker datePicker = ((DatePickerDialog)dialog1).getDatePicker();
		         Calendar c = Calendar.getInstance();
		         int day = c.get(Calendar.DAY_OF_MONTH);
		         int month = c.get(Calendar.MONTH);
		        int year = c.get(Calendar.YEAR);
		        datePicker.updateDate(year, month, day);
		        myStartDateListener.onDateSet(datePicker, year, month, day);
		    }

		});
		
		dialog.show();
	}
	private DatePickerDialog.OnDateSetListener myStartDateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthofYear, int dayofMonth) {
			showStartDate(year, monthofYear+1, dayofMonth);
		}

	};
	/**
	 * Clearing end_date_value forces the end date to be picked again after the start changes, so
	 * the end date can never sit before the new start.
	 */
	private void showStartDate(int year, int month, int day) {
		start_date_value = String.valueOf(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		start_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		end_date_value="";
	}
	/**
	 * Same as setStartDate, but for the end date and endDateDialog.
	 */
	public  void setEndDate(){
  	  if((end_date_value!= null)){
  		  if(!(end_date_value.equals("")))
  		  {
  		  List<String> mEndDate = Arrays.asList(end_date_value.split("-"));
			
			for(int i=0;i<mEndDate.size();i++) {
				if(i==0) {
					to_year = Integer.parseInt(mEndDate.get(i));
				}else if(i==1) {
					to_month = Integer.parseInt(mEndDate.get(i));
				}else if(i==2){
					to_day = Integer.parseInt(mEndDate.get(i));
				}
			}
			endDateDialog(to_year, to_month - 1, to_day);
  		  }
  		  else
  		  {
  		endDateDialog(year, month, day);
  		  }
  	  }
  	  else{
  		endDateDialog(year, month, day);
  	  }
	}

	/**
	 * The two toasts tell a never-picked start date (null) apart from a cleared one (empty).
	 */
	public void endDateDialog(int year, int Month, int day) {
		if((start_date_value!= null)){
			if(!(start_date_value.equals("")))
			{
		  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		  try 
		  {
		      // StartDate is the lower bound. The lenient parse accepts unpadded values such as
		      // single-digit months.
		      StartDate = simpleDateFormat.parse(start_date_value);                 
		  } 
		  catch (ParseException e) 
		  {
		      e.printStackTrace();
		  }
		  DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), R.style.DialogTheme, myEndDateListener, year, Month, day);
		  // CurDate was set by startDateDialog, which must have run for start_date_value to be
		  // non-empty. So the end date falls between the start date and today.
		  mDatePicker.getDatePicker().setMinDate(StartDate.getTime()); 
		  mDatePicker.getDatePicker().setMaxDate(CurDate.getTime());
		  mDatePicker.show();
			}
			else
			{
				Toast.makeText(getActivity(), "Select start date", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getActivity(), "Select start date!", Toast.LENGTH_SHORT).show();
		}
	}
	private DatePickerDialog.OnDateSetListener myEndDateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthofYear, int dayofMonth) {
			showEndDate(year, monthofYear+1, dayofMonth);
		}

	};
	/**
	 * end_date_value has to be set before the text, because setText runs the watcher right away
	 * and the watcher checks end_date_value.
	 */
	private void showEndDate(int year, int month, int day) {
		end_date_value = String.valueOf(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		end_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
	}

	  /**
	   * Shared between the two threads of the task: set in doInBackground and read in
	   * onPostExecute.
	   */
	  Boolean exception = false;
}
