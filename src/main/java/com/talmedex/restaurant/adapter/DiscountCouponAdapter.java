/*
 * Lists discount coupons in the discount_item row layout, showing each one's name, code and end
 * date. Rows are recycled through a ViewHolder, and both the edit and delete views carry the row
 * position as a tag that is rewritten on each bind. Edit copies all coupon fields into extras for
 * Discount_Coupon_Offer and finishes the host Activity. Delete confirms in a dialog, copies the
 * coupon ID into a field on YES, and runs CouponDelete. That task posts the ID and reports through
 * a shared flag read in onPostExecute.
 */
package com.talmedex.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talmedex.restaurant.Discount_Coupon_Offer;
import com.talmedex.restaurant.HomeActivity;
import com.talmedex.restaurant.Model.GetDiscountCouponModel;
import com.talmedex.restaurant.R;
import com.talmedex.restaurant.httpurl.HttpUrl;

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

public class DiscountCouponAdapter extends ArrayAdapter<GetDiscountCouponModel>
{
    /**
     * Must be an Activity; the edit listener and onPostExecute cast it in order to finish it.
     */
    private Context mcontext;
    /**
     * Set on the worker thread by doInBackground and read on the UI thread by onPostExecute, which
     * AsyncTask runs after it.
     */
    private Boolean Exception_Validation = false;
    /**
     * The same list given to the superclass, read by position in getView and in both listeners.
     */
    private ArrayList<GetDiscountCouponModel> discount_list;
    /**
     * Set only when YES is confirmed, just before CouponDelete runs. The task reads this field
     * rather than a parameter.
     */
    private String Coupon_ID;
    public DiscountCouponAdapter(Context context, int resources, ArrayList<GetDiscountCouponModel> discount_list)
    {
        super(context, resources,discount_list);
        mcontext=context;
        this.discount_list = discount_list;
        SharedPreferences pref = mcontext.getSharedPreferences(mcontext.getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        String Res_ID= pref.getString("Res_ID","");
    }

    @Override
    public int getCount()
    {
        return discount_list.size();
    }
    public class ViewHolder
    {
        TextView offer_textview,offerdetail_textview,offerenddate_textview,edit_textview,delete_textview;
        ImageView offer_imageView;
    }
    @Override
    public int getViewTypeCount()
    {
       return 1;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        // Views are found and listeners attached only when a row is first inflated; later binds
        // reuse the holder and only rewrite text and tags.
        if(convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(mcontext);
            convertView=inflater.inflate(R.layout.discount_item, parent, false);
            holder = new ViewHolder();
            holder.offer_textview = (TextView) convertView.findViewById(R.id.offer_textview);
            holder.offerdetail_textview = (TextView) convertView.findViewById(R.id.offerdetail_textview);
            holder.offerenddate_textview = (TextView) convertView.findViewById(R.id.offerenddate_textview);
            holder.offer_imageView = (ImageView)convertView.findViewById(R.id.offer_imageView);
            holder.edit_textview = (TextView) convertView.findViewById(R.id.edit_textview);
            holder.delete_textview = (TextView) convertView.findViewById(R.id.delete_textview);
            holder.edit_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // the row's position as set at its last bind; a recycled row shows another coupon
                    int position = (Integer) view.getTag();
                    // Each extra key has to match what Discount_Coupon_Offer reads; the values
                    // come from the row the tag points to at click time.
                    Intent intent = new Intent(mcontext,Discount_Coupon_Offer.class);
                    intent.putExtra("Coupon_Id",discount_list.get(position).getId());
                    intent.putExtra("Res_Id",discount_list.get(position).getRes_id());
                    intent.putExtra("Coupon_Name",discount_list.get(position).getCoupon_name());
                    intent.putExtra("Coupon_Code",discount_list.get(position).getCoupon_code());
                    intent.putExtra("Coupon_Desc",discount_list.get(position).getCoupon_desc());
                    intent.putExtra("Coupon_Use_Type",discount_list.get(position).getCoupon_use_type());
                    intent.putExtra("Offer_Type",discount_list.get(position).getOffer_type());
                    intent.putExtra("Offer",discount_list.get(position).getOffer());
                    intent.putExtra("Start_Date",discount_list.get(position).getOffer_from());
                    intent.putExtra("End_Date",discount_list.get(position).getOffer_to());
                    intent.putExtra("min_order_value",discount_list.get(position).getMin_value());
                    intent.putExtra("max_value",discount_list.get(position).getMax_apply_value());
                    // Finishing right after the start takes this list screen off the back stack.
                    mcontext.startActivity(intent);
                    ((Activity) mcontext).finish();
                }
            });
            holder.delete_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Read at tap time and captured as final for the YES listener, so the coupon
                    // ID is looked up only if the user confirms.
                    final int position = (Integer) view.getTag();
                    AlertDialog.Builder builder =new AlertDialog.Builder(mcontext);
                    builder.setTitle("Offer Delete");
                    builder.setMessage("Are you sure to delete this offer?");
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Coupon_ID = discount_list.get(position).getId();
                            // The task takes no arguments and reads Coupon_ID from the field set
                            // on the line above.
                            new CouponDelete().execute();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // getButton returns the dialog's buttons only once show() has built them, so
                    // the colouring must follow show().
                    alertDialog.show();
                    Button noBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    noBtn.setTextColor(mcontext.getResources().getColor(R.color.red));
                    Button yesBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    yesBtn.setTextColor(mcontext.getResources().getColor(R.color.green));

                }
            });
            convertView.setTag(holder);
        }
        else
        {
            // Recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }
        // The name goes in the headline view and the code in the detail view of the shared
        // discount_item layout.
        String coupon_name = discount_list.get(position).getCoupon_name();
        String coupon_code= discount_list.get(position).getCoupon_code();
        // Example: an end date of "2024-12-31" shows as "Valid upto 2024-12-31".
        String validupto = "Valid upto " + discount_list.get(position).getOffer_to();
        holder.offer_textview.setText(coupon_name);
        holder.offerdetail_textview.setText(coupon_code);
        holder.offerenddate_textview.setText(validupto);
        // Both tags are rewritten on each bind, so clicks on a recycled row act on the coupon it
        // now shows.
        holder.edit_textview.setTag(position);
        holder.delete_textview.setTag(position);
        return convertView;
    }
    /**
     * Posts the chosen coupon's id to the Discount_Coupon_Delete endpoint off the UI thread.
     */
    private class CouponDelete extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params)
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HttpUrl.Discount_Coupon_Delete);
            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("id", Coupon_ID));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                // Only a thrown exception marks failure; any response that arrives sets the flag
                // true, and its body is only logged.
                HttpResponse response = httpclient.execute(httppost);
                String response_handler = EntityUtils.toString(response.getEntity());
                Log.i("Delete_Offer", response_handler);
                Exception_Validation = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Exception_Validation = false;
            }
            // Returns null; the outcome is carried by Exception_Validation.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(Exception_Validation)
            {
                // On success HomeActivity opens with the NextActivity extra and this Activity
                // finishes, instead of the row being removed from the list.
                Intent nextIntent = new Intent(mcontext, HomeActivity.class);
                nextIntent.putExtra("NextActivity","NextActivity");
                mcontext.startActivity(nextIntent);
                ((Activity) mcontext).finish();
            }
            else
            {
                // On failure the list and this screen stay as they were, so the user can tap
                // delete again.
                Toast.makeText(mcontext, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
