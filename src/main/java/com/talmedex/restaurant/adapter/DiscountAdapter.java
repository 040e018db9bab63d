/*
 * Lists percentage discount offers, one per row, with edit and delete actions. getView reuses rows
 * through a ViewHolder and on each call rewrites the text and the edit view's position tag. Edit
 * copies the row's offer fields into extras, opens Discount_Offer and finishes the host Activity.
 * Delete asks for confirmation and then runs StoreOfferDelete. That task posts the restaurant ID
 * read from shared preferences in the constructor, not a value from the row, and reports through a
 * shared flag read in onPostExecute.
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

import com.talmedex.restaurant.Discount_Offer;
import com.talmedex.restaurant.HomeActivity;
import com.talmedex.restaurant.Model.DiscountModel;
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

public class DiscountAdapter extends ArrayAdapter<DiscountModel>
{
    /**
     * Must be an Activity: both the edit listener and onPostExecute cast it in order to finish it.
     */
    private Context mcontext;
    /**
     * Carries the outcome from doInBackground on the worker thread to onPostExecute on the UI
     * thread; starts false.
     */
    private Boolean Exception_Validation = false;
    private ArrayList<DiscountModel> discount_list;
    /**
     * Read once in the constructor; it is the only value StoreOfferDelete sends.
     */
    private String Res_ID;
    public DiscountAdapter(Context context, int resources, ArrayList<DiscountModel> discount_list)
    {
        super(context, resources,discount_list);
        mcontext=context;
        this.discount_list = discount_list;
        // Opens the preferences file named by the order_spref string resource; if the Res_ID key
        // is absent the default empty string is kept and later posted as it is.
        SharedPreferences pref = mcontext.getSharedPreferences(mcontext.getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Res_ID= pref.getString("Res_ID","");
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
       // One view type, so any recycled row fits any position.
       return 1;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        // Listeners are attached only when a row view is first inflated; later binds reuse the
        // holder and only rewrite text and the tag.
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
                    // the row's position as set at its last bind; a recycled row shows another offer
                    int position = (Integer) view.getTag();
                    // Every offer value travels as an extra, so the receiving screen has to use
                    // these exact keys, the MinimumVAlue spelling included.
                    Intent intent = new Intent(mcontext,Discount_Offer.class);
                    intent.putExtra("Offer_Value",discount_list.get(position).getOffer());
                    intent.putExtra("Value",discount_list.get(position).getMax_value());
                    intent.putExtra("MinimumVAlue",discount_list.get(position).getMin_order_value());
                    intent.putExtra("Start_Date",discount_list.get(position).getOffer_from());
                    intent.putExtra("End_Date",discount_list.get(position).getOffer_to());
                    // Starting the editor and then finishing this Activity takes the list screen
                    // off the back stack.
                    mcontext.startActivity(intent);
                    ((Activity) mcontext).finish();
                }
            });
            holder.delete_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // This listener reads no tag, so the dialog and the request it leads to are
                    // the same for every row.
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
                            // No row data is passed; the task posts Res_ID only.
                            new StoreOfferDelete().execute();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // getButton returns the buttons only after show() has built them, so the
                    // colours are set afterwards.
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
        // Example: offer "20" gives "Discount upto 20 % ", with a trailing space.
        String offer_name_horizontal = "Discount upto " + discount_list.get(position).getOffer()+" % ";
        String min_order_value = discount_list.get(position).getMin_order_value();
        String max_value = discount_list.get(position).getMax_value();
        String validupto = "Valid upto " + discount_list.get(position).getOffer_to();
        holder.offer_textview.setText(offer_name_horizontal);
        // Example: max "100" and min "300" give "Maximum ₹ 100 Minimum order of ₹ 300".
        String offer_name_vertical = "Maximum ₹ "+max_value+" Minimum order of ₹ "+min_order_value;
        holder.offerdetail_textview.setText(offer_name_vertical);
        holder.offerenddate_textview.setText(validupto);
        // Only the edit view is tagged; its listener reads the position from this tag at click
        // time.
        holder.edit_textview.setTag(position);
        return convertView;
    }
    /**
     * Sends res_id to the Store_Delete endpoint on a background thread, then either returns to
     * HomeActivity or shows a retry toast.
     */
    private class StoreOfferDelete extends AsyncTask<String, Void, String>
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
            HttpPost httppost = new HttpPost(HttpUrl.Store_Delete);
            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("res_id", Res_ID));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                // A network or protocol failure throws into the catch; any response that arrives,
                // whatever its status code, sets the flag true, and the body is only logged.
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
            // The returned value carries nothing; onPostExecute checks the flag instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(Exception_Validation)
            {
                // On success HomeActivity opens with the NextActivity extra and this Activity
                // finishes; the adapter's own list is left unchanged.
                Intent nextIntent = new Intent(mcontext, HomeActivity.class);
                nextIntent.putExtra("NextActivity","NextActivity");
                mcontext.startActivity(nextIntent);
                ((Activity) mcontext).finish();
            }
            else
            {
                // On failure the screen stays as it was, so the user can tap delete again.
                Toast.makeText(mcontext, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
