/*
 * Shows a searchable list of menu items, each with name, rupee price, a veg or non-veg icon and a
 * switch, and posts an item_status of "1" for an item when its switch is turned on. Two lists are
 * kept: data_grp_arraylist holds every item as the search source, while group_arraylist holds the
 * rows shown and is replaced by each filter result. The switch listener starts an
 * AsyncTaskEnableAdapter. After a parsed reply, the task removes the item from both lists, so it
 * leaves the screen and later searches no longer find it, and then redraws. The restaurant id
 * comes from shared preferences in the constructor, and Message and exception carry each task's
 * outcome from its background step to onPostExecute.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

public class ItemOutOfStockAdapter extends ArrayAdapter<MenudetailModel> {

    /**
     * Full item set used as the search source; it starts as a copy of the constructor's list, so
     * filtering never shrinks it and only successful requests remove from it.
     */
    private ArrayList<MenudetailModel> data_grp_arraylist = new ArrayList<>();
    /**
     * Rows currently shown: at first the caller's list, later each list published by the filter.
     */
    private ArrayList<MenudetailModel> group_arraylist;
    private Context mContext;
    /**
     * Food_ID holds the id of the last switched row; Res_Id is read once in the constructor and
     * sent with every request.
     */
    private String Food_ID, Res_Id;
    private String Message;
    /**
     * Set to true once a reply was parsed and to false after any exception; each task sets it in
     * doInBackground before its onPostExecute reads it.
     */
    private Boolean exception;


    public class ViewHolder {

        TextView Product_textView, category_textView, textView_rupee;
        ImageView imagview_veg_nonveg;
        Switch switch_product;

    }

    public ItemOutOfStockAdapter(Context context, int textViewResourceId,
                                 ArrayList<MenudetailModel> group_arraylist) {

        super(context, textViewResourceId, group_arraylist);
        this.mContext = context;
        this.group_arraylist = group_arraylist;
        // Copied here so the full set survives publishResults replacing group_arraylist with a
        // filtered list.
        data_grp_arraylist.addAll(group_arraylist);
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Res_Id = preferences.getString("Res_ID", "");
    }

    @Override
    public Filter getFilter() {


        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();
                List<MenudetailModel> Filter_grouparray = new ArrayList<>();

                // String.valueOf turns a null constraint into the text "null", which is then
                // matched as a search term; only an empty string shows every item.
                String constraint = String.valueOf(charSequence);

                if (constraint != null && !constraint.isEmpty()) {

                    if (data_grp_arraylist != null) {
                        for (MenudetailModel menuItem : data_grp_arraylist) {

                            // Case-insensitive substring match on the item name. For example,
                            // "pan" matches "Paneer Tikka" because both sides are lowered. Item
                            // names must be non-null.
                            if (menuItem.getItem_name().toLowerCase().contains(constraint.toLowerCase())) {

                                Filter_grouparray.add(menuItem);
                            }
                        }
                    }
                    results.count = Filter_grouparray.size();
                    results.values = Filter_grouparray;

                } else {

                    // The count is taken from the full set, and the list stored as values receives
                    // all of its items on the next line.
                    results.count = data_grp_arraylist.size();
                    // a copy, so the shown list never shares the full list
                    results.values = Filter_grouparray;
                    Filter_grouparray.addAll(data_grp_arraylist);
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                if (filterResults != null) {

                    // The shown list is swapped for the result list and the view is redrawn; the
                    // full set is left as it was.
                    group_arraylist = (ArrayList<MenudetailModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };


    }

    @Override
    public int getCount() {
        // Counts the shown list, so it follows the current filter.
        return group_arraylist.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        ViewHolder holder;

        // A null view means there is no row to recycle, so one is inflated and its holder is
        // attached as a tag; otherwise the tagged holder is reused.
        if (view == null) {
            LayoutInflater viewInflater = LayoutInflater.from(mContext);
            view = viewInflater.inflate(R.layout.menudetails_instock_item, parent, false);
            holder = new ViewHolder();
            holder.Product_textView = (TextView) view.findViewById(R.id.Product_textView);
            holder.category_textView = (TextView) view.findViewById(R.id.category_textView);
            holder.textView_rupee = (TextView) view.findViewById(R.id.textView_rupee);

            holder.imagview_veg_nonveg = (ImageView) view.findViewById(R.id.imagview_veg_nonveg);
            holder.switch_product = (Switch) view.findViewById(R.id.switch_product);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Stores the position on the switch so the listener reads the row it belongs to in the
        // list shown at bind time.
        holder.switch_product.setTag(position);


        String item_name = group_arraylist.get(position).getItem_name();
        String price = group_arraylist.get(position).getPrice();
        String status = group_arraylist.get(position).getStatus();
        String item_status = group_arraylist.get(position).getItem_status();

        // This layout hides the category, so only name, price and icon appear.
        holder.category_textView.setVisibility(View.GONE);
        holder.Product_textView.setText(item_name);

        // Prefixes the rupee sign and a space; for example, price "120" shows as "₹ 120".
        String price_string = "\u20B9 " +price;
        holder.textView_rupee.setText(price_string);

        // Only "Veg" and "Non_veg" set an icon; status must be non-null.
        if (status.equals("Veg")) {
            holder.imagview_veg_nonveg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.veg));
        } else if (status.equals("Non_veg")) {
            holder.imagview_veg_nonveg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nonveg));
        }

        // Clears the old listener before setChecked, so binding a recycled row does not fire it
        // and post a request for another item.
        holder.switch_product.setOnCheckedChangeListener(null);
        if (item_status.equals("1")) {
            holder.switch_product.setChecked(true);

        } else if (item_status.equals("0")) {
            holder.switch_product.setChecked(false);
        }

        // Only turning a switch on acts. The tag indexes the shown list, so while a search is
        // active, row 0 maps to the first matching item rather than to the first item overall.
        holder.switch_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int pos = (Integer) compoundButton.getTag();
                    Food_ID = group_arraylist.get(pos).getId();
                    new AsyncTaskEnableAdapter(Food_ID).execute();
                }

            }
        });
        return view;
    }

    private class AsyncTaskEnableAdapter extends AsyncTask<String, Void, String> {
        String FoodId;

        AsyncTaskEnableAdapter(String FoodId) {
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
            HttpPost httppost = new HttpPost(HttpUrl.Menu_Enable_stock);
            HttpResponse response;
            try {
                List<NameValuePair> param = new LinkedList<>();
                param.add(new BasicNameValuePair("res_id", Res_Id));
                param.add(new BasicNameValuePair("food_id", FoodId));
                param.add(new BasicNameValuePair("item_status", "1"));
                httppost.setEntity(new UrlEncodedFormEntity(param));
                Log.e("mainToPost", "mainToPost" + param.toString());
                response = Client.execute(httppost);
                SetServerString = EntityUtils.toString(response.getEntity());
                // The reply must be a JSON object with a "message" string; a network error, a
                // non-JSON body or a missing key all land in the catch.
                JSONObject json = new JSONObject(SetServerString);
                Message = json.getString("message");
                exception = true;
            } catch (Exception e) {
                e.printStackTrace();
                Message = "Please try again";
                exception = false;
            }
            // The return value is not used; the outcome travels through the Message and exception
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (exception) {

                // pos indexes the shown list and pos1 the full list; the filter builds its results
                // from the very objects of the full list, so the item is looked up in both.
                int pos = -1;
                int pos1 = -1;

                for (MenudetailModel item : group_arraylist) {
                        if (item.getId().equals(FoodId)) {

                            pos = group_arraylist.indexOf(item);
                            pos1 = data_grp_arraylist.indexOf(item);

                        }
                }
                // Removing the item from both lists keeps it off the screen and stops the next
                // search from bringing it back.
                if (pos != -1) {
                    group_arraylist.remove(pos);
                    data_grp_arraylist.remove(pos1);

                }
                // Runs on the main thread: it redraws first, then shows the server's message.
                notifyDataSetChanged();
                Toast.makeText(mContext, Message, Toast.LENGTH_LONG).show();
            } else {
                // The rows are bound again, so the switch goes back to the item's status.
                notifyDataSetChanged();
                Toast.makeText(mContext, Message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
