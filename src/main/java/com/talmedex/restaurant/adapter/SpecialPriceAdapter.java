/*
 * Lists special-price offers. Each row shows the product name, its regular price and special price
 * after "₹ ", the offer's end date and a delete control. Tapping delete stores that row's product
 * id in Product_ID and asks for confirmation; YES starts SpecialPriceDelete, which posts the id to
 * the delete URL on a background thread. The outcome reaches onPostExecute through
 * Exception_Validation. On success the task starts HomeActivity and finishes the hosting activity,
 * and on failure it shows a toast, so the context given to the constructor has to be an Activity.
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
import com.talmedex.restaurant.Model.SpecialPriceModel;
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

public class SpecialPriceAdapter extends ArrayAdapter<SpecialPriceModel> {
    /**
     * Written in doInBackground and read in onPostExecute; true only when the request ran and its
     * response body was read without an exception.
     */
    private Boolean Exception_Validation = false;
    private Context mcontext;
    private ArrayList<SpecialPriceModel> discount_list;
    /**
     * Holds the product id from the latest delete tap; the background task reads it when it runs.
     */
    private String Product_ID;

    public SpecialPriceAdapter(Context context, int resources, ArrayList<SpecialPriceModel> doc) {
        super(context, resources, doc);
        mcontext = context;
        discount_list = doc;
    }

    @Override
    public int getCount() {
        return discount_list.size();
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.special_price_item, parent, false);
            holder = new ViewHolder();
            holder.product_name_textview =(TextView)convertView.findViewById(R.id.product_name_textview);
            holder.price_textview  =(TextView)convertView.findViewById(R.id.price_textview);
            holder.specialprice_textview =(TextView)convertView.findViewById(R.id.specialprice_textview);
            holder.offerenddate_textview1 =(TextView)convertView.findViewById(R.id.offerenddat_etextview);
            holder.offer_imageView=(ImageView)convertView.findViewById(R.id.offer_imageView);
            holder.delete_textview=(TextView)convertView.findViewById(R.id.delete_textview);
            // Attached once per inflated row. The item is found through the position tag that
            // every bind sets, so a recycled row needs no new listener.
            holder.delete_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is taken before the dialog opens, so the YES handler posts this row's
                    // product. The row's position is the one set at its last bind.
                    Product_ID = discount_list.get((Integer) v.getTag()).getProduct_id();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mcontext);
                    alertDialog.setTitle("Offer Delete");
                    alertDialog.setMessage("Are you sure to delete this offer?");
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {


                        new SpecialPriceDelete().execute();





                        }
                    });

                    final AlertDialog alertDialog1 = alertDialog.create();
                    alertDialog1.show();
                    // Button colours are set after show(), once the dialog has built its buttons.
                    Button b = alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                    b.setTextColor(mcontext.getResources().getColor(R.color.red));

                    Button b1 = alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                    b1.setTextColor(mcontext.getResources().getColor(R.color.green));

                }
                });
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        String product_name = discount_list.get(position).getFood_item();
        // Example: price "250" shows as "₹ 250"; the end date is shown after "Valid upto ".
        String mrp      = "₹ "+discount_list.get(position).getPrice();
        String selling_price   = "₹ "+discount_list.get(position).getSpecial_price();
        String validupto = "Valid upto "+discount_list.get(position).getSpecial_to_date();

        holder.product_name_textview.setText(product_name);
        holder.price_textview.setText(mrp);
        holder.specialprice_textview.setText(selling_price);
        holder.offerenddate_textview1.setText(validupto);
        // Updated on every bind so the click listener set at inflation resolves the row's current
        // item.
        holder.delete_textview.setTag(position);



        return convertView;
    }

    public class ViewHolder {

        TextView product_name_textview;
        TextView  price_textview;
         TextView specialprice_textview;
         TextView offerenddate_textview1;
         TextView delete_textview;
         ImageView offer_imageView;

    }




    // Delete Offer
    private class SpecialPriceDelete extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... strings) {



            // A new client per run; the body is form-encoded as product_id=<Product_ID>.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Sepcial_Price_delete);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("product_id", Product_ID));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());

                HttpResponse response = client.execute(post);
                // The body is only logged. Reaching the next line, whatever the HTTP status,
                // counts as success.
                String result = EntityUtils.toString(response.getEntity());
                Log.i("Delete_Offer", result);

                Exception_Validation = true;

            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
            }
            // The return value is unused; the outcome travels through Exception_Validation.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if(Exception_Validation)
            {

                // The "NextActivity" extra goes to HomeActivity, and the cast below throws a
                // ClassCastException if the adapter was built with a context that is not an
                // Activity.
                Intent nextActivity1 = new Intent(mcontext,HomeActivity.class);
                nextActivity1.putExtra("NextActivity","NextActivity");
                mcontext.startActivity(nextActivity1);
                ((Activity)mcontext).finish();

            }
            else
            {
                Toast.makeText(mcontext,"Please try again",Toast.LENGTH_LONG).show();
            }

        }
    }

}
