/*
 * Shows buy-and-get offers, one row each, and lets the user delete one after a confirm dialog.
 * getView inflates a row only when none is recycled, caches its child views in a ViewHolder, and
 * on every call rewrites the text and the delete view's position tag. Tapping delete copies that
 * row's buy ID into a field. YES starts BuyGetDelete, which posts the ID on a background thread
 * and sets a shared flag. onPostExecute reads the flag on the UI thread to either reopen
 * HomeActivity or show a retry toast.
 */
package com.talmedex.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.talmedex.restaurant.HomeActivity;
import com.talmedex.restaurant.Model.BuyGetModel;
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

public class BuyGetAdapter extends ArrayAdapter<BuyGetModel>
{
    /**
     * Used for inflating, dialogs, resources and starting activities; onPostExecute casts it to
     * Activity, so the adapter must be built with an Activity.
     */
    private Context mcontext;
    /**
     * Written by doInBackground on the worker thread and read afterwards by onPostExecute on the
     * UI thread, the order AsyncTask runs them in; starts false.
     */
    private Boolean Exception_Validation = false;
    /**
     * The same list handed to the superclass, read by position in getView and in the delete
     * listener.
     */
    private ArrayList<BuyGetModel> discount_list;
    /**
     * One field shared by every row; each delete tap overwrites it, and BuyGetDelete sends
     * whatever it holds when the task runs.
     */
    private String Buy_Product_ID;
    public BuyGetAdapter(Context context, int resources, ArrayList<BuyGetModel> discount_list)
    {
        super(context, resources,discount_list);
        mcontext=context;
        this.discount_list = discount_list;
    }

    @Override
    public int getCount()
    {
        return discount_list.size();
    }
    /**
     * Caches a row's child views so a recycled row is rebound without looking them up again.
     */
    public class ViewHolder
    {
        TextView Buy_textview,offerenddate_textview,delete_textview;
        ImageView offer_imageView;
    }
    @Override
    public int getViewTypeCount()
    {
        // Every row uses the same layout, so any recycled view fits any position.
        return 1;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        // Only a freshly inflated row gets its click listener, attached once; it reads the
        // position from the view's tag rather than capturing this call's parameter.
        if(convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(mcontext);
            convertView=inflater.inflate(R.layout.buy_get_offer_item, parent, false);
            holder = new ViewHolder();

            holder.Buy_textview = (TextView) convertView.findViewById(R.id.Buy_textview);
            holder.offerenddate_textview = (TextView) convertView.findViewById(R.id.offerenddate_textview);
            holder.offer_imageView = (ImageView)convertView.findViewById(R.id.offer_imageView);
            holder.delete_textview = (TextView) convertView.findViewById(R.id.delete_textview);
            holder.delete_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The ID is captured when delete is tapped, before the dialog opens, so the
                    // later YES click deletes this row's offer. The row's position is the one set
                    // at its last bind, as a recycled row shows another offer.
                    Buy_Product_ID = discount_list.get((Integer) view.getTag()).getBuy_ID();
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
                            // Runs with no arguments; the task reads Buy_Product_ID from the
                            // adapter field set when delete was tapped.
                            new BuyGetDelete().execute();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // The dialog's buttons exist only after show(), so the colour calls must
                    // follow it; called earlier, getButton returns null.
                    alertDialog.show();
                    Button noBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    noBtn.setTextColor(mcontext.getResources().getColor(R.color.red));
                    Button yesBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    yesBtn.setTextColor(mcontext.getResources().getColor(R.color.green));

                }
            });
            // Stores the holder on the row so the recycle branch can fetch it back.
            convertView.setTag(holder);
        }
        else
        {
            // Recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: buy item "Pizza", buy qty "2", get item "Coke", get qty "1" gives "Buy Pizza 2
        // & Get Coke 1".
        String offer_name_horizontal = "Buy " + discount_list.get(position).getFood_item_buy()+" "+discount_list.get(position).getBuy_qty()+" & Get " +discount_list.get(position).getFood_item_get()+" "+discount_list.get(position).getGet_qty();
        String validupto = "Valid upto " + discount_list.get(position).getEnd_date();
        holder.Buy_textview.setText(offer_name_horizontal);
        holder.offerenddate_textview.setText(validupto);
        // Set on every bind, new or recycled; the delete listener casts it back to Integer, so it
        // must stay an int.
        holder.delete_textview.setTag(position);
        return convertView;
    }
    /**
     * Posts the stored buy ID to the delete endpoint, then on the UI thread either returns to
     * HomeActivity or asks the user to retry.
     */
    private class BuyGetDelete extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params)
        {
            // A new client is made for each run; the form carries one field, food_item_buy_id.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HttpUrl.Buy_Get_Delete);
            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("food_item_buy_id", Buy_Product_ID));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                // execute throws on a network failure, which lands in the catch; any response that
                // does arrive, whatever its status, counts as success, and its body is only
                // logged.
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
            // The result is unused; the outcome travels through Exception_Validation instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(Exception_Validation)
            {
                // On success HomeActivity is started with the NextActivity extra and the hosting
                // Activity finishes, instead of the row being removed from this adapter's list.
                Intent nextIntent = new Intent(mcontext, HomeActivity.class);
                nextIntent.putExtra("NextActivity","NextActivity");
                mcontext.startActivity(nextIntent);
                ((Activity) mcontext).finish();
            }
            else
            {
                Toast.makeText(mcontext, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
