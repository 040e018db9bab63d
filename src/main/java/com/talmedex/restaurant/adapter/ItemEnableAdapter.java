/*
 * Shows a list of menu items, each with name, category, price, a veg or non-veg icon and a switch,
 * and reacts when a switch is turned on. The switch listener set in getView starts an
 * AsyncTaskEnableAdapter with that row's item id. The task posts the restaurant id (read from
 * shared preferences in the constructor), the item id and an item_status of "1", then shows the
 * server's message on the main thread. After a parsed reply the item is removed from the list and
 * the list is redrawn, and once the list is empty HomeActivity is started. Message and exception
 * are fields that carry each task's outcome from its background step to its onPostExecute.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talmedex.restaurant.HomeActivity;
import com.talmedex.restaurant.Model.MenudetailModel;
import com.talmedex.restaurant.R;
import com.talmedex.restaurant.httpurl.HttpUrl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ItemEnableAdapter extends ArrayAdapter<MenudetailModel> {
    /**
     * The same list object handed to the ArrayAdapter superclass; rows are read from it, and each
     * successful request removes an item from it in place.
     */
    private ArrayList<MenudetailModel> group_arraylist;

    private Context mContext;
    /**
     * Refers to the holder of the row bound most recently; getView reassigns it on every call, so
     * it only means something inside a single getView.
     */
    private ViewHolder holder;
    /**
     * Food_ID holds the id of the last switched row, Res_Id is read once in the constructor, and
     * Message is written by a task's background step and shown by its onPostExecute.
     */
    private String Food_ID, Res_Id,Message;
    /**
     * Set to true once a reply was received and its message read, and to false after any
     * exception; it is null until the first task has run doInBackground.
     */
    private Boolean exception;


    /**
     * Caches a row's child views so they are looked up once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {

        TextView Product_textView, category_textView, textView_rupee;
        ImageView imagview_veg_nonveg;
        Switch switch_product;

    }

    public ItemEnableAdapter(Context context, int textViewResourceId,
                             ArrayList<MenudetailModel> group_arraylist) {

        super(context, textViewResourceId, group_arraylist);
        mContext = context;
        this.group_arraylist = group_arraylist;
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        // Falls back to an empty string when no restaurant id is stored, and that value is then
        // posted as res_id.
        Res_Id = preferences.getString("Res_ID","");
    }

    @Override
    public int getCount() {
        // Counts the live list, so rows removed by a task disappear after notifyDataSetChanged.
        return group_arraylist.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is attached as a tag; otherwise the tagged holder is reused.
        if (convertView == null) {
            LayoutInflater viewInflater = LayoutInflater.from(mContext);
            convertView = viewInflater.inflate(R.layout.menudetails_outof_stock_item, parent, false);
            holder = new ViewHolder();
            holder.Product_textView = (TextView) convertView.findViewById(R.id.Product_textView);
            holder.category_textView = (TextView) convertView.findViewById(R.id.category_textView);
            holder.textView_rupee = (TextView) convertView.findViewById(R.id.textView_rupee);

            holder.imagview_veg_nonveg = (ImageView) convertView.findViewById(R.id.imagview_veg_nonveg);
            holder.switch_product = (Switch) convertView.findViewById(R.id.switch_product);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stores the position on the switch so the listener can read which row it belongs to when
        // it fires.
        holder.switch_product.setTag(position);


        String main_cat = group_arraylist.get(position).getMain_cat();
        String item_name = group_arraylist.get(position).getItem_name();
        String price = group_arraylist.get(position).getPrice();
        String status = group_arraylist.get(position).getStatus();
        String item_status = group_arraylist.get(position).getItem_status();

        holder.category_textView.setText(main_cat);
        holder.Product_textView.setText(item_name);

        holder.textView_rupee.setText(price);


        // Only "Veg" and "Non_veg" set an icon; status must be non-null because equals is called
        // on it.
        if (status.equals("Veg")) {
            holder.imagview_veg_nonveg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.veg));
        } else if (status.equals("Non_veg")) {
            holder.imagview_veg_nonveg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nonveg));
        }

        // Clears the old listener before setChecked, so binding a recycled row does not fire it
        // and post a request for another item.
        holder.switch_product.setOnCheckedChangeListener(null);
        // item_status must be non-null; "1" shows the switch on and "0" shows it off.
        if (item_status.equals("1")) {
            holder.switch_product.setChecked(true);

        } else if (item_status.equals("0")) {
            holder.switch_product.setChecked(false);
        }

        // Only turning a switch on acts, and turning it off sends nothing. For example, switching
        // on row 2 reads tag 2, takes that item's id and starts one task for it.
        holder.switch_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int pos = (Integer) compoundButton.getTag();
                    Food_ID =  group_arraylist.get(pos).getId();
                    new AsyncTaskEnableAdapter(Food_ID).execute();
                }
            }
        });
        return convertView;
    }


    private class AsyncTaskEnableAdapter extends AsyncTask<String,Void,String>{

        String FoodId;

        AsyncTaskEnableAdapter(String FoodId){
            this.FoodId = FoodId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs on a worker thread and builds a form-encoded POST to the enable-stock URL
            // carrying res_id, food_id and item_status "1".
            HttpClient Client = new DefaultHttpClient();
            String SetServerString = "";
            HttpPost httppost= new HttpPost(HttpUrl.Menu_Enable_stock);
            HttpResponse response;
            try{
                List<NameValuePair> param = new LinkedList<NameValuePair>();
                param.add(new BasicNameValuePair("res_id", Res_Id));
                param.add(new BasicNameValuePair("food_id", FoodId));
                param.add(new BasicNameValuePair("item_status","1"));
                httppost.setEntity(new UrlEncodedFormEntity(param));
                Log.e("mainToPost","mainToPost"+param.toString());
                response =Client.execute(httppost);
                SetServerString=EntityUtils.toString(response.getEntity());
                // The reply must be a JSON object with a "message" string; a network error, a
                // non-JSON body or a missing key all land in the catch.
                JSONObject json =new JSONObject(SetServerString);
                Message =json.getString("message");

                exception =true;
            } catch (Exception e) {
                e.printStackTrace();
                Message = "Please try again";
                exception =false;
            }

            // The return value is not used; the outcome travels through the Message and exception
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the list can be changed and the adapter notified here.
            if (exception){
                Toast.makeText(mContext,Message,Toast.LENGTH_LONG).show();

                // Searches by id rather than by the tapped position, because the list may have
                // changed while the request ran; if ids repeat, the last match wins.
                int  pos = -1;
                for (MenudetailModel item : group_arraylist) {
                        if (item.getId().equals(FoodId)) {

                            pos = group_arraylist.indexOf(item);

                        }
                }
                if (pos!=-1) {
                    group_arraylist.remove(pos);
                }

                // Redraws after the removal, which also rebinds the remaining rows so that their
                // tags match their new positions.
                notifyDataSetChanged();

                // Once the last item has been removed, the list has nothing left to show and
                // HomeActivity is started.
                if (group_arraylist.isEmpty()){
                    Intent intent=new Intent(mContext, HomeActivity.class);
                    mContext.startActivity(intent);
                }

            }else {
                // The rows are bound again, so the switch goes back to the item's status.
                notifyDataSetChanged();
                Toast.makeText(mContext,Message,Toast.LENGTH_LONG).show();
            }
        }

    }

}
