/*
 * Shows a partner's processing orders in a pull-to-refresh list by POSTing the saved partner id to
 * the Processing_Order endpoint and parsing the JSON reply into NewOrderModel objects with nested
 * items and toppings. A load starts in three ways: from onCreateView, from a swipe, or from a
 * local broadcast whose message extra is Processing_Order. Each load runs a new
 * AsyncTaskNewOrderFragment. Its doInBackground leaves the parsed orders in group_arraylist and a
 * success flag in exception, and onPostExecute reads both on the main thread to fill or refresh
 * Neworderadapter or to show empty_view. Each order card holds a nested Itemadapter that lists the
 * order's food items with line totals, special price, offer text, toppings and description.
 */
package com.talmedex.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
 * Its fields carry the parse results from the background task to the main thread and the adapters,
 * so the task and both adapters depend on them rather than on return values.
 */
public class ProcessingOrderFragment extends Fragment {

    RecyclerView rclr_neworder;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null until the first reply
     * whose processing_orders value passes the check in doInBackground.
     */
    ArrayList<NewOrderModel> group_arraylist;
    SharedPreferences  Order_Pref;
    String Partner_Id;
    /**
     * Scratch references, each reassigned to a new list for every order, item and topping category
     * before filling, so every model keeps its own list instead of sharing one that later
     * iterations would overwrite.
     */
    ArrayList<NewOrderItemModel> item_arraylist;
    ArrayList<ToppingsArrayModel> toppings_arrayList;
    ArrayList<ToppingItemsArrayModel> toppingsItem_arrayList;
    TextView empty_view;
    /**
     * True only after at least one order was parsed without an exception; onPostExecute uses it to
     * choose between showing the list and showing empty_view. Every path through doInBackground
     * sets it, so it is never read while still null.
     */
    Boolean exception;
    String message;
    ProgressBar progress;
    SwipeRefreshLayout swipe_container;
    /**
     * Overwritten by every onBindViewHolder call with # plus the order id, so it holds the id of
     * whichever order row was bound last.
     */
    String getitemid;


    /**
     * Refreshed by each connection check before a non-swipe load.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_neworder, null, false);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        empty_view = (TextView) view.findViewById(R.id.empty_view);


        rclr_neworder = (RecyclerView) view.findViewById(R.id.rclr_neworder);

        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        // Swipe loads pass true so the task skips the centre progress bar, because the swipe
        // spinner is already showing; they also skip the connection check that the first load and
        // broadcast loads perform.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTaskNewOrderFragment(true).execute();
            }
        });

        // The outer order list scrolls vertically; each order's nested item list gets its own
        // layout manager in onBindViewHolder.
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rclr_neworder.setLayoutManager(itemLayoutManager);
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);

        // Read once here from the key Order_Id, defaulting to an empty string, and sent as the
        // partner_id form field on every later request; refreshes reuse this value without reading
        // the preferences again.
        Partner_Id = Order_Pref.getString("Order_Id", "");

        // listen for refresh broadcasts
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("Processing_Order"));

        // The initial load runs only when ConnectionDetector reports a connection; otherwise a
        // dialog is shown and the list stays empty until a swipe or a broadcast starts a load.
        cd = new ConnectionDetector(getActivity().getApplicationContext());

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent){

            new AsyncTaskNewOrderFragment(false).execute();

        } else {

            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
        }

        return view;

    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so broadcasts stop reaching a fragment that
        // is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    /**
     * Reloads the list when a local broadcast on the Processing_Order action carries a message
     * extra equal to Processing_Order; any other message value is ignored. It repeats the
     * connection check from onCreateView and passes false, so the centre progress bar is shown.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message_data = intent.getStringExtra("message");
            if (message_data.equals("Processing_Order")){

                cd = new ConnectionDetector(getActivity().getApplicationContext());

                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent){

                    new AsyncTaskNewOrderFragment(false).execute();

                } else {

                    NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                    alert.showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
                }

                Log.d("sender_receiver", "Got message: " + message_data);
            }

        }
    };


    /**
     * One-shot background load; every trigger creates a new instance because an AsyncTask can
     * execute only once. doInBackground runs off the main thread and onPostExecute runs on it.
     * Results travel through the fragment's fields, not through the String result.
     */
    private class AsyncTaskNewOrderFragment extends AsyncTask<String, Void, String> {

        boolean isSwipe;


        AsyncTaskNewOrderFragment(boolean isSwipe){
            this.isSwipe = isSwipe;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Swipe loads leave the bar hidden; onPostExecute hides it only if it is visible, so
            // both kinds of load end in the same state.
            if(!isSwipe){
                progress.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // A URL-encoded form POST with the single field partner_id, sent through the Apache
            // HTTP client classes.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpUrl.Processing_Order);
            String s = null;
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("partner_id", Partner_Id));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                Log.e("mainToPost","mainToPost"+nameValuePairs.toString());

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                // Reads the whole reply body as text; any network or I/O failure jumps to the
                // catch, which sets exception to false.
                s = EntityUtils.toString(entity);
                Log.e("response", "" + s);

                JSONObject object = new JSONObject(s);
                // getString throws when message is missing, so a reply without it also goes to the
                // catch before any order is parsed.
                message = object.getString("message");

                // The value is read as a string and then re-parsed, so it must be the text of a
                // JSON array; a missing key or an empty string takes the else branch instead.
                if (object.has("processing_orders") && !object.getString("processing_orders").isEmpty() && object.getString("processing_orders").length() != 0) {

                    JSONArray array = new JSONArray(object.getString("processing_orders"));

                    // A fresh list for every reply, so orders from an earlier load never mix with
                    // this one's.
                    group_arraylist = new ArrayList<>();
                    // Reset before the loop so that the flag can turn true only once the loop has
                    // added an order.
                    exception = false;
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object1 = array.getJSONObject(i);
                        NewOrderModel newOrderModel = new NewOrderModel();

                        // Each field is copied only when its key exists, and always as text
                        // through getString, so numeric values such as total_price arrive as
                        // strings like 250 or 250.5.
                        if (object1.has("count")) {

                            newOrderModel.setCount(object1.getString("count"));
                        }

                        if (object1.has("id")) {

                            newOrderModel.setItems_id(object1.getString("id"));
                        }

                        if (object1.has("time")) {

                            newOrderModel.setTime(object1.getString("time"));
                        }

                        if (object1.has("instructions")) {

                            newOrderModel.setInstructions(object1.getString("instructions"));
                        }

                        if (object1.has("status")) {

                            newOrderModel.setStatus(object1.getString("status"));
                        }

                        if (object1.has("order_status")) {

                            newOrderModel.setOrder_status(object1.getString("order_status"));
                        }

                        if (object1.has("total_price")) {

                            newOrderModel.setTotal_price(object1.getString("total_price"));
                        }

                        if (object1.has("subtotal")) {

                            newOrderModel.setSubtotal(object1.getString("subtotal"));
                        }

                        if (object1.has("tax")) {

                            newOrderModel.setTax(object1.getString("tax"));
                        }

                        if (object1.has("coupon_price")) {

                            newOrderModel.setCoupon_price(object1.getString("coupon_price"));
                        }

                        if (object1.has("packaging_charge")) {

                            newOrderModel.setPackaging_charge(object1.getString("packaging_charge"));
                        }

                        if (object1.has("delivery_boy")) {

                            // String.valueOf handles values that are not strings, and an empty
                            // string skips the section. A non-empty value that is not the text of
                            // a JSON array makes new JSONArray throw, which ends the whole parse
                            // in the catch.
                            if (!String.valueOf(object1.get("delivery_boy")).isEmpty()) {


                                JSONArray json_array_delivery_boy = new JSONArray(object1.getString("delivery_boy"));

                                // Every pass reads index 0, so the model ends up with the first
                                // entry's username and phone_number whatever the array length; an
                                // empty array sets neither field.
                                for (int i1 = 0; i1 < json_array_delivery_boy.length(); i1++) {
                                    JSONObject object6 = json_array_delivery_boy.getJSONObject(0);
                                    newOrderModel.setDeliveryBoy_Name(object6.getString("username"));
                                    newOrderModel.setDeliveryBoy_Phonenumber(object6.getString("phone_number"));

                                }
                            }

                        }


                        if (object1.has("items")) {

                            // Items are re-parsed from their string form like processing_orders.
                            // The toppings and toppings_items arrays below are read with
                            // getJSONArray instead, which throws if the value is not an array.
                            JSONArray itemsArray = new JSONArray(object1.getString("items"));
                            // A new list for each order, attached to it by setItemlist after the
                            // loop.
                            item_arraylist = new ArrayList<>();
                            for (int j = 0; j < itemsArray.length(); j++) {
                                JSONObject object2 = itemsArray.getJSONObject(j);

                                NewOrderItemModel newOrderItemModel = new NewOrderItemModel();

                                if (object2.has("id")) {

                                    newOrderItemModel.setId(object2.getString("id"));
                                }

                                if (object2.has("orderid")) {

                                    newOrderItemModel.setOrderid(object2.getString("orderid"));
                                }

                                if (object2.has("food_id")) {

                                    newOrderItemModel.setFood_id(object2.getString("food_id"));
                                }

                                if (object2.has("food_item")) {

                                    newOrderItemModel.setFood_item(object2.getString("food_item"));
                                }

                                if (object2.has("quantity")) {

                                    newOrderItemModel.setQuantity(object2.getString("quantity"));
                                }

                                if (object2.has("price")) {

                                    newOrderItemModel.setPrice(object2.getString("price"));
                                }

                                if (object2.has("toppings")) {

                                    // getJSONArray throws if toppings is present but is not an
                                    // array, sending the whole reply to the catch.
                                    JSONArray jsonArray = object2.getJSONArray("toppings");

                                    // New for every item; an item without a toppings key never has
                                    // setToppingsArrayModels called.
                                    toppings_arrayList = new ArrayList<>();

                                    for (int k = 0; k < jsonArray.length(); k++) {

                                        JSONObject object3 = jsonArray.getJSONObject(k);

                                        ToppingsArrayModel toppingsArrayModel = new ToppingsArrayModel();

                                        if (object3.has("toppings_cat")) {

                                            toppingsArrayModel.setToppings_cat(object3.getString("toppings_cat"));
                                        }

                                        if (object3.has("toppings_type")) {

                                            toppingsArrayModel.setToppings_type(object3.getString("toppings_type"));
                                        }

                                        if (object3.has("toppings_items")) {

                                            JSONArray toppingItemarray = object3.getJSONArray("toppings_items");

                                            // New for every category, so each category keeps only
                                            // its own topping items.
                                            toppingsItem_arrayList = new ArrayList<>();

                                            for (int l = 0; l < toppingItemarray.length(); l++) {

                                                JSONObject object4 = toppingItemarray.getJSONObject(l);

                                                ToppingItemsArrayModel toppingItemsArrayModel = new ToppingItemsArrayModel();

                                                if (object4.has("topping_id")){

                                                    toppingItemsArrayModel.setTopping_id(object4.getString("topping_id"));
                                                }
                                                if (object4.has("topping_name")){

                                                    toppingItemsArrayModel.setTopping_name(object4.getString("topping_name"));
                                                }
                                                if (object4.has("topping_price")){

                                                    toppingItemsArrayModel.setTopping_price(object4.getString("topping_price"));
                                                }

                                                // Added even when none of the three keys exist,
                                                // which gives an entry whose fields are all unset.
                                                toppingsItem_arrayList.add(toppingItemsArrayModel);
                                            }


                                            toppingsArrayModel.setToppingItemsArrayModels(toppingsItem_arrayList);
                                        }


                                        toppings_arrayList.add(toppingsArrayModel);
                                    }

                                    newOrderItemModel.setToppingsArrayModels(toppings_arrayList);
                                }


                                if (object2.has("food_description")){

                                    newOrderItemModel.setDescription(object2.getString("food_description"));
                                }

                                if (object2.has("special_price")){

                                    newOrderItemModel.setSpecialPrice(object2.getString("special_price"));
                                }

                                if (object2.has("buy_qty")){

                                    newOrderItemModel.setBuy_qty(object2.getString("buy_qty"));
                                }

                                if (object2.has("get_qty")){

                                    newOrderItemModel.setGet_qty(object2.getString("get_qty"));
                                }

                                if (object2.has("bogo_name")){

                                    newOrderItemModel.setBogo_name(object2.getString("bogo_name"));
                                }


                                item_arraylist.add(newOrderItemModel);

                            }

                            // setItemlist is called only when the order has an items key.
                            newOrderModel.setItemlist(item_arraylist);
                        }

                        // Orders are kept in reply order, which is the order the cards appear in.
                        group_arraylist.add(newOrderModel);

                        // Set once per parsed order; an empty processing_orders array leaves it false.
                        exception = true;
                    }
                } else {
                    // Empties the previous load's list so that onPostExecute hands the adapter an
                    // empty list. On the first load the field is still null, so clear throws and
                    // the catch sets exception to false instead.
                    group_arraylist.clear();
                    exception = false;
                }

            } catch (Exception e) {
                // Any failure lands here, including one part-way through parsing. Orders parsed
                // before the failure stay in group_arraylist, and the else branch of onPostExecute
                // passes them to an existing adapter while also showing empty_view.
                e.printStackTrace();
                exception = false;
            }

            // Always null; onPostExecute ignores its argument and reads the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String d) {
            super.onPostExecute(d);

            // Runs on the main thread after doInBackground has finished, so the field writes made
            // there are complete when they are read here.
            if (exception) {
                empty_view.setVisibility(View.GONE);
                // Both branches stop the swipe spinner and hide the progress bar, whichever kind
                // of load started the task.
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE){
                    progress.setVisibility(View.GONE);
                }

                // The first successful load creates the adapter; later loads refresh the same
                // adapter in place.
                if (rclr_neworder.getAdapter() != null) {
                    ((Neworderadapter)rclr_neworder.getAdapter()).updateOrderList(group_arraylist);
                } else {
                    // The adapter keeps a copy of this list. Later loads assign a new list to
                    // group_arraylist and copy it in through updateOrderList instead of replacing
                    // the adapter.
                    Neworderadapter neworderadapter = new Neworderadapter(getContext(), group_arraylist);
                    rclr_neworder.setAdapter(neworderadapter);
                }
            } else {
                // Failure or no orders: empty_view is shown and, if an adapter exists, it receives
                // the current group_arraylist, which the else branch above has emptied, so the old
                // cards disappear. Without an adapter no card was ever bound, so nothing else is
                // needed.
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE){
                    progress.setVisibility(View.GONE);
                }
                empty_view.setVisibility(View.VISIBLE);
                if (rclr_neworder.getAdapter() != null){
                    ((Neworderadapter) rclr_neworder.getAdapter()).updateOrderList(group_arraylist);
                }
            }
        }
    }


    /**
     * Binds one card per order from its private grouplist, with a nested Itemadapter for the
     * order's food items and a three-tick progress row driven by order_status.
     */
    public class Neworderadapter extends RecyclerView.Adapter<Neworderadapter.MyViewHolder> {


        ArrayList<NewOrderModel> grouplist;
        Context mcontext;


        Neworderadapter(Context context, ArrayList<NewOrderModel> group_arraylist) {

            this.mcontext = context;
            this.grouplist = new ArrayList<NewOrderModel>(group_arraylist);
        }

        @Override
        public Neworderadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_progressorder, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The id is stored in the shared field getitemid as well as shown; for example, id
            // 1042 displays as #1042.
            getitemid = "#"+grouplist.get(position).getItems_id();

            holder.order_id.setText(getitemid);
            holder.items.setText(grouplist.get(position).getCount()+" Items");
            holder.payment_time.setText(grouplist.get(position).getTime());
            // total_price is shown as the received text after the rupee sign; nothing is formatted
            // or recomputed.
            holder.amount.setText("₹ "+grouplist.get(position).getTotal_price());

            String packaging_cHarge = grouplist.get(position).getPackaging_charge();

            // The charge row is hidden for 0, for the text null that getString returns for a JSON
            // null, and for an empty string. Any other text, such as 0.00, is shown as a charge.
            if (packaging_cHarge.equals("0") || packaging_cHarge.equals("null") || packaging_cHarge.equals("")) {

                holder.relative_package_charge.setVisibility(View.GONE);

            } else {

                holder.relative_package_charge.setVisibility(View.VISIBLE);
                holder.textView_Package_Charge.setText("₹ "+packaging_cHarge);
            }

            String tax = grouplist.get(position).getTax();

            // Same rule as the packaging charge: 0, the text null and an empty string hide the tax
            // row.
            if (tax.equals("0") || tax.equals("null") || tax.equals("")) {

                holder.relative_service_tax.setVisibility(View.GONE);

            } else {

                holder.relative_service_tax.setVisibility(View.VISIBLE);
                holder.txt_tax.setText("₹ "+ tax);
            }

            // Each bind builds a new layout manager and a new Itemadapter for the nested list, so
            // a rebind after notifyDataSetChanged rebuilds the item rows from the current model.
            LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            holder.rcly_items.setLayoutManager(itemLayoutManager);
            ArrayList<NewOrderItemModel> itemlist = grouplist.get(position).getItemlist();
            Itemadapter itemadapter = new Itemadapter(mcontext, itemlist);
            holder.rcly_items.setAdapter(itemadapter);

            String instruction = grouplist.get(position).getInstructions();

            // An empty string and the text null both hide the instructions block; any other text
            // is shown as it is.
            if (instruction.equals("") ) {

                holder.linearlayout_instructions.setVisibility(View.GONE);

            } else if (instruction.equals("null") ){

                holder.linearlayout_instructions.setVisibility(View.GONE);

            } else {

                holder.linearlayout_instructions.setVisibility(View.VISIBLE);
                holder.instructions_Textview.setText(instruction);
            }


            // position is captured at bind time, so a tap dials the phone of the order that held
            // that position when the card was bound. ACTION_DIAL opens the dialer with the number
            // filled in rather than placing the call.
            holder.call_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String phoneno = grouplist.get(position).getDeliveryBoy_Phonenumber();
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+phoneno));
                    mcontext.startActivity(callIntent);
                }
            });


            // A non-null name means the parser found a non-empty delivery_boy array and copied its
            // first entry.
            if (grouplist.get(position).getDeliveryBoy_Name() != null) {

                holder.relativelayout_deliveryboy.setVisibility(View.VISIBLE);
                holder.username_textView.setText(grouplist.get(position).getDeliveryBoy_Name());
                holder.phnumber_textView.setText(grouplist.get(position).getDeliveryBoy_Phonenumber());


            } else {

                holder.relativelayout_deliveryboy.setVisibility(View.GONE);
            }


            // Both a Java null and the text null skip the whole block, leaving the ticks and
            // connectors as they were inflated.
            if (grouplist.get(position).getOrder_status() != null) {

                if (!grouplist.get(position).getOrder_status().equals("null")) {

                    String order_status = grouplist.get(position).getOrder_status();

                    // Status 1 checks only the first tick. Status 2 checks two ticks and whitens
                    // the first connector. Status 3 checks all three ticks and whitens both
                    // connectors. Status 5 unchecks all ticks and greys both connectors. Any other
                    // value leaves the row as inflated.
                    if (order_status.equals("1")) {

                        holder.imagview_acceptbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        holder.view1.setBackgroundColor(getResources().getColor(R.color.grey_bg));

                        holder.imagview_dispatchedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));
                        holder.view2.setBackgroundColor(getResources().getColor(R.color.grey_bg));

                        holder.imageview_finishedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));

                    }

                    if (order_status.equals("2")) {

                        holder.imagview_acceptbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        holder.view1.setBackgroundColor(getResources().getColor(R.color.white));

                        holder.imagview_dispatchedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        holder.view2.setBackgroundColor(getResources().getColor(R.color.grey_bg));

                        holder.imageview_finishedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));
                    }

                    if (order_status.equals("3")) {

                        holder.imagview_acceptbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        holder.view1.setBackgroundColor(getResources().getColor(R.color.white));

                        holder.imagview_dispatchedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                        holder.view2.setBackgroundColor(getResources().getColor(R.color.white));

                        holder.imageview_finishedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    }

                    if (order_status.equals("5")) {

                        holder.imagview_acceptbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));
                        holder.view1.setBackgroundColor(getResources().getColor(R.color.grey_bg));

                        holder.imagview_dispatchedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));
                        holder.view2.setBackgroundColor(getResources().getColor(R.color.grey_bg));

                        holder.imageview_finishedbyboy.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_grey_tick));

                    }

                }
            }

        }

        @Override
        public int getItemCount() {
            return grouplist.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so a holder is only ever reused for the same
            // position. onBindViewHolder relies on this: it sets ticks and captures position in the
            // click listener without resetting what a bind of another order would have left behind.
            return position;
        }

        /**
         * Clearing before addAll makes the result mirror newlist exactly, with no merging by id;
         * an empty newlist leaves no cards. notifyDataSetChanged then rebinds every visible card,
         * which rebuilds each nested Itemadapter.
         */
        public void updateOrderList(ArrayList<NewOrderModel> newlist){
            grouplist.clear();
            grouplist.addAll(newlist);
            notifyDataSetChanged();
        }

        /**
         * Caches the views of one order card, looked up once when the holder is created.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView order_id, items, payment_time, amount, textView_Package_Charge, txt_sub_rate, txt_tax, txt_grand;
            RecyclerView rcly_items;

            TextView username_textView, phnumber_textView;
            public View view1, view2;
            RelativeLayout relativelayout_deliveryboy, relative_package_charge, relative_service_tax;
            public View view_deliveryboy;
            public ImageView imagview_acceptbyboy, imagview_dispatchedbyboy, imageview_finishedbyboy, call_imageview;
            LinearLayout linearlayout_instructions;
            TextView instructions_Textview;


            MyViewHolder(View view) {
                super(view);


                order_id = (TextView) view.findViewById(R.id.order_id);
                items = (TextView) view.findViewById(R.id.items);
                payment_time = (TextView) view.findViewById(R.id.payment_time);
                amount = (TextView) view.findViewById(R.id.amount);

                textView_Package_Charge = (TextView) view.findViewById(R.id.textView_Package_Charge);
                txt_sub_rate = (TextView) view.findViewById(R.id.txt_sub_rate);
                txt_tax = (TextView) view.findViewById(R.id.txt_tax);
                txt_grand = (TextView) view.findViewById(R.id.txt_grand);
                rcly_items = (RecyclerView) view.findViewById(R.id.rcly_items);

                username_textView = (TextView) view.findViewById(R.id.username_textView);
                phnumber_textView = (TextView) view.findViewById(R.id.phnumber_textView);

                view1 = view.findViewById(R.id.view1);
                view2 = view.findViewById(R.id.view2);

                relativelayout_deliveryboy = (RelativeLayout) view.findViewById(R.id.relativelayout_deliveryboy);
                relative_package_charge = (RelativeLayout) view.findViewById(R.id.relative_package_charge);
                relative_service_tax = (RelativeLayout) view.findViewById(R.id.relative_service_tax);

                view_deliveryboy = view.findViewById(R.id.view_deliveryboy);

                imagview_acceptbyboy = (ImageView) view.findViewById(R.id.imagview_acceptbyboy);
                imagview_dispatchedbyboy = (ImageView) view.findViewById(R.id.imagview_dispatchedbyboy);
                imageview_finishedbyboy = (ImageView) view.findViewById(R.id.imageview_finishedbyboy);
                call_imageview = (ImageView) view.findViewById(R.id.call_imageview);

                linearlayout_instructions = (LinearLayout) view.findViewById(R.id.linearlayout_instructions);
                instructions_Textview = (TextView) view.findViewById(R.id.instructions_Textview);

            }
        }
    }

    /**
     * Binds the food items of one order inside its card. Unlike Neworderadapter, it keeps the list
     * it is given, which is the order model's own item list, without copying it.
     */
    public class Itemadapter extends RecyclerView.Adapter<Itemadapter.MyViewHolder> {

        Context mcontext;
        List<NewOrderItemModel> itemses;


        Itemadapter(Context context, List<NewOrderItemModel> itemlist) {

            this.mcontext = context;
            this.itemses = itemlist;
        }

        @Override
        public Itemadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_items, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Quantity is shown as the received text with an x prefix, for example x2.
            holder.txt_count.setText("x" + itemses.get(position).getQuantity());
            holder.txt_items.setText(itemses.get(position).getFood_item());

            // The line total is quantity times unit price in float. For example, quantity 2 and
            // price 150.50 give 301.0, because String.valueOf on a float always keeps a decimal
            // part. A quantity or price that is not a number makes parseFloat throw during
            // binding.
            String price = String.valueOf(Float.parseFloat(itemses.get(position).getQuantity()) * Float.parseFloat(itemses.get(position).getPrice()));

            holder.txt_prize.setText("₹ " + price);


            String special_price = itemses.get(position).getSpecialPrice();

            // An empty string and the three zero spellings 0.00, 0.0 and 0 hide the special price;
            // any other text is parsed as a price.
            if (special_price.equals("")){

                holder.txt_specialprize.setVisibility(View.GONE);

            } else if (special_price.equals("0.00")){

                holder.txt_specialprize.setVisibility(View.GONE);

            } else if (special_price.equals("0.0")){

                holder.txt_specialprize.setVisibility(View.GONE);

            } else if (special_price.equals("0")){

                holder.txt_specialprize.setVisibility(View.GONE);

            } else {

                // A special price shows its own line total and strikes through the regular one;
                // quantity 2 with special price 120 shows 240.0. The strike flag is only ever
                // added, which holds because each position gets its own holder.
                holder.txt_specialprize.setVisibility(View.VISIBLE);
                String sp_price = String.valueOf(Float.parseFloat(itemses.get(position).getQuantity()) * Float.parseFloat(itemses.get(position).getSpecialPrice()));
                holder.txt_specialprize.setText("₹ " + sp_price);
                holder.txt_prize.setPaintFlags(holder.txt_prize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            String buyqty = itemses.get(position).getBuy_qty();
            String getqty = itemses.get(position).getGet_qty();
            String bogoname = itemses.get(position).getBogo_name();

            // The offer text needs a non-empty bogo_name and a buy_qty other than 0. For example,
            // bogo_name Fries with get_qty 1 shows (Free Fries 1). buy_qty itself is never
            // displayed, and with an empty bogo_name the view keeps its inflated visibility.
            if (!bogoname.equals("")){

                if (buyqty.equals("0")){

                    holder.buyget_textView.setVisibility(View.GONE);

                } else {

                    holder.buyget_textView.setVisibility(View.VISIBLE);

                    String bogostring = "(Free "+ bogoname +" "+getqty+")";
                    holder.buyget_textView.setText(bogostring);
                }
            }



            // adapterListBuilder collects the lines of one category and is replaced after each
            // category that has items; poutputBuilder collects the whole HTML text.
            StringBuilder adapterListBuilder = new StringBuilder();

            StringBuilder poutputBuilder = new StringBuilder();

            if(itemses.get(position).getToppingsArrayModels().size() > 0) {
                ArrayList<ToppingsArrayModel> toppings = itemses.get(position).getToppingsArrayModels();

                if(toppings.size() > 0) {
                    // loop through all categories
                    String pro_txt = "";
                    for (int i = 0; i < toppings.size(); i++) {

                        // Each category starts with its name in bold grey followed by a line
                        // break, then its topping lines are appended.
                        String data = "<font color='#c5c5c5'><b>"+toppings.get(i).getToppings_cat()+"</b></font><br/>";
                        ArrayList<ToppingItemsArrayModel> items = toppings.get(i).getToppingItemsArrayModels();
                        // loop through topping items of this category
                        if (items.size()>0) {
                            // A category with several items puts each item on its own line, with a
                            // break between lines but none after the last; a single item is kept
                            // in pro_txt instead. Example: category Sauce with Mint and Chilli
                            // gives the bold heading, a break, then the Mint line, a break and the
                            // Chilli line.
                            for (int j = 0; j < items.size(); j++) {
                                ToppingItemsArrayModel item_model = items.get(j);
                                if(items.size() > 1) {
                                    pro_txt = "\t\t - " + item_model.getTopping_name();
                                    adapterListBuilder.append(pro_txt);
                                    if(j != items.size() - 1) {
                                        adapterListBuilder.append("<br/>");
                                    }
                                } else {
                                    pro_txt = "\t\t - " + item_model.getTopping_name();
                                }

                            }
                            // A category whose item list is empty adds nothing at all, not even
                            // its heading.
                            String category_items = "";
                            // check topping items
                            if(items.size() > 1)
                                category_items = adapterListBuilder.toString();
                            else
                                category_items = pro_txt;

                            // append category and topping name
                            data = data + category_items;

                            // put category with topping data in string builder
                            poutputBuilder.append(data);

                            // check for last category
                            if(i != toppings.size() - 1) {
                                // The separator depends on the category index, not on whether a
                                // later category has items, so a last category with no items
                                // leaves a trailing break after the previous one.
                                poutputBuilder.append("<br/>");
                            }

                            adapterListBuilder = new StringBuilder();
                        }
                    }

                    String output = poutputBuilder.toString();

                    Log.d("Toppings_Text", "Total: " + output);

                    // Html.fromHtml turns the font and bold tags into styled text. The header and
                    // container are made visible only here, so items without toppings keep their
                    // inflated visibility.
                    holder.txt_toppingitems.setText(Html.fromHtml(output));
                    holder.textView_toppings_header.setVisibility(View.VISIBLE);
                    holder.linear_toppings.setVisibility(View.VISIBLE);

                }
            }

            String description = itemses.get(position).getDescription();

            // A null or empty description changes nothing, so the label and text keep their
            // inflated visibility.
            if (description == null || description.equals("")){


            } else {

                holder.description_textView.setVisibility(View.VISIBLE);
                holder.description_label_textView.setVisibility(View.VISIBLE);
                holder.description_textView.setText(description);
            }
        }

        @Override
        public int getItemCount() {
            return itemses.size();

        }


        @Override
        public int getItemViewType(int position) {
            // One view type per position, as in Neworderadapter, so a holder is never rebound to a
            // different item and the strike-through, offer, toppings and description states set
            // for one item never carry over to another.
            return position;
        }

        /**
         * Caches the views of one item row; the description views are looked up here but are shown
         * only when a description has text.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_count, txt_items, txt_prize, txt_specialprize, txt_toppingitems, textView_toppings_header, description_label_textView, description_textView, buyget_textView;
            LinearLayout linear_toppings;


            MyViewHolder(View view) {
                super(view);

                txt_count = (TextView) view.findViewById(R.id.txt_count);
                txt_items = (TextView) view.findViewById(R.id.txt_items);
                buyget_textView = (TextView) view.findViewById(R.id.buyget_textView);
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
