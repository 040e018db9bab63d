/*
 * Fetches the partner's new orders from the server, turns the nested JSON (orders, their items,
 * topping categories and topping items) into model lists, and shows them as cards, each holding
 * its own inner item list. A load runs when the view is created, on a swipe, on a local
 * "New_Order" broadcast, and after every accept or reject request finishes. Loads parse into
 * shared fields on a background thread, and the main thread reads those fields in onPostExecute,
 * so one load's results are only meant to be read after that load's background step ends. Accept
 * posts the order id from a field that the click sets first. Decline opens a dialog activity with
 * request code 11, and the rejectArray JSON it returns is posted as is.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewOrderFragment extends Fragment {
    ConnectionDetector cd;
    /**
     * Refreshed before each load that starts from view creation or a broadcast; the load runs only
     * when this is true.
     */
    Boolean isInternetPresent = false;
    /**
     * Partner id sent with every list and accept request; it is read once in onCreateView and is
     * "" when the preference key is missing.
     */
    String Partner_Id;
    /**
     * Last "message" from the list response; it is written but only logged.
     */
    String message;
    SwipeRefreshLayout swipe_container;
    ProgressBar progress;
    /**
     * Result of the last list parse: true only when "order_value" held at least one order and
     * parsing got through every order without throwing.
     */
    Boolean exception;
    RecyclerView rclr_neworder;
    /**
     * List filled by the latest load; the adapter copies it, so replacing or clearing it does not
     * change the shown rows until updateOrderList or a new adapter takes it.
     */
    ArrayList<NewOrderModel> group_arraylist;
    /**
     * Each of these three is a scratch field reassigned per order, item or category during
     * parsing, so each model keeps its own list.
     */
    ArrayList<NewOrderItemModel> item_arraylist;
    ArrayList<ToppingsArrayModel> toppings_arrayList;
    ArrayList<ToppingItemsArrayModel> toppingsItem_arrayList;
    TextView empty_view;
    SharedPreferences Order_Pref;
    /**
     * Written by AcceptAsyncT in the background and read in its onPostExecute: the server message
     * and the optional "id" (null when absent).
     */
    String Accept_message, Accept_Id;
    /**
     * Order id of the last accept tap; AcceptAsyncT posts whatever this holds when its background
     * step runs.
     */
    String getitemid;
    /**
     * True when the accept response parsed as JSON and had a "message" key; only then does
     * onPostExecute reload.
     */
    Boolean Accept_Exception = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_neworder, null, false);
        // Views are looked up once here, and the tasks and adapters below reach them through these
        // fields.
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        empty_view = (TextView) rootView.findViewById(R.id.empty_view);
        rclr_neworder = (RecyclerView) rootView.findViewById(R.id.rclr_neworder);
        swipe_container = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // A pull to refresh passes true, so the load skips the centre progress bar because the
        // swipe spinner is already showing.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This path does not check connectivity first; a failed request ends in the empty
                // view.
                new AsyncTaskNewOrderFragment(true).execute();
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rclr_neworder.setLayoutManager(mLayoutManager);
        // Preferences file name comes from a string resource, and the partner id is stored there
        // under the key "Order_Id".
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Partner_Id = Order_Pref.getString("Order_Id", "");

        //newOrder Broadcaster
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("New_Order"));

        // Connectivity is checked only once here, and the result decides between the first load
        // and the alert.
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            new AsyncTaskNewOrderFragment(false).execute();
        } else {
            // Without a connection no load starts, so the list stays empty until a swipe or
            // broadcast.
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(),
                    "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return rootView;
    }

    /**
     * Registered in onCreateView for the action "New_Order" and removed in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            // Besides the action filter, the "message" extra must also equal "New_Order"; any
            // other value is ignored. The empty view is hidden before the reload, which shows it
            // again if no orders come back.
            if (message.equals("New_Order")) {
                empty_view.setVisibility(View.GONE);
                // Connectivity is checked again for each broadcast, because the network state may
                // have changed since the view was created.
                cd = new ConnectionDetector(getActivity().getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    new AsyncTaskNewOrderFragment(false).execute();
                } else {
                    NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
                    alert.showAlertDialog(getActivity(),
                            "No Internet Connection",
                            "You don't have internet connection.", false);
                }
                Log.d("sender_receiver", "Got message: " + message);
            }
        }
    };

    /**
     * Pairs with the registration in onCreateView, so a broadcast cannot reach views of a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code the decline button uses to start PartialRejectDialogActivity.
        if (requestCode == 11) {
            // A cancelled dialog, a null intent or a missing or empty "rejectArray" posts nothing
            // and leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Log.d("neworder", "onActivityResult: " + data.getStringExtra("NextActivity"));
                    String rejectdata = data.getStringExtra("rejectArray");
                    if (rejectdata != null && !rejectdata.equals("")) {
                        new RejectAsyncT(rejectdata).execute();
                    }
                }
            }
        }
    }

    /**
     * Posts the dialog's reject payload and then reloads the list, whether the request succeeds or
     * fails.
     */
    class RejectAsyncT extends AsyncTask<String, Void, String> {
        String rejectdata;

        public RejectAsyncT(String rejectArray) {
            this.rejectdata = rejectArray;
        }

        /**
         * The progress bar stays visible until the follow-up reload's onPostExecute hides it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Create a new HttpClient and Post Header
            String response;
            HttpClient httpclient = new DefaultHttpClient();
            // The body is sent as raw JSON, not form fields, unlike the list and accept requests.
            HttpPost httppost = new HttpPost(HttpUrl.Reject_Partners_Order_Url);
            httppost.setHeader("Content-type", "application/json");

            try {
                // rejectdata is sent unchanged, so its shape is whatever
                // PartialRejectDialogActivity put in the "rejectArray" extra.
                StringEntity se = new StringEntity(rejectdata);
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httppost.setEntity(se);
                Log.e("mainToPost", "mainToPost" + rejectdata);

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httppost);
                response = EntityUtils.toString(httpResponse.getEntity());
                // A body that is not a JSON object throws here and the task returns null, which
                // makes onPostExecute reload instead.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                }

                // AsyncTask.execute must be called on the main thread, so the reload is posted
                // there from the background thread. It is reached only when the response parsed as
                // JSON; after any exception onPostExecute reloads instead.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTaskNewOrderFragment(false).execute();
                    }
                });
                // A non-null result means the reload was already posted above, so onPostExecute
                // does not start a second one.
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // NOTE: You can call UI Element here.
            super.onPostExecute(result);
            // null means the request failed; the reload hides the progress bar and shows the list
            if (result == null) {
                new AsyncTaskNewOrderFragment(false).execute();
            }
        }
    }


    //Async Task to get and send data to My Server
    private class AsyncTaskNewOrderFragment extends AsyncTask<String, Void, Boolean> {
        /**
         * True only for pull to refresh; it just decides whether onPreExecute shows the progress
         * bar.
         */
        boolean isSwipe;

        AsyncTaskNewOrderFragment(boolean isSwipe) {
            this.isSwipe = isSwipe;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSwipe) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Create a new HttpClient and Post Header
            String response;
            HttpClient httpclient = new DefaultHttpClient();
            // Sends partner_id as a form-encoded POST; the reply must be a JSON object with a
            // "message" key.
            HttpPost httppost = new HttpPost(HttpUrl.Partner_Order_Url);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("partner_id", Partner_Id));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httppost);
                response = EntityUtils.toString(httpResponse.getEntity());
                Log.d("New_Order", response);

                JSONObject jSonObject = new JSONObject(response);
                // getString throws when "message" is missing, so such a reply lands in the catch
                // and counts as a failure even if orders are present.
                message = jSonObject.getString("message");
                Log.e("response", "" + message);
                if (jSonObject.has("order_value")) {
                    // order_value is read as a string and then parsed, which accepts both a real
                    // JSON array and a string holding one.
                    JSONArray jSonArray = new JSONArray(jSonObject.getString("order_value"));

                    // A fresh list per load: the previous load's list is not emptied in place, and
                    // an adapter still holding a copy of it keeps showing those rows until
                    // updated.
                    group_arraylist = new ArrayList<NewOrderModel>();
                    // Starts false so that an empty "order_value" array leads to the empty view.
                    exception = false;
                    for (int position = 0; position < jSonArray.length(); position++) {
                        JSONObject search_Obj = jSonArray.getJSONObject(position);
                        NewOrderModel mModel = new NewOrderModel();
                        // Each key is optional, and a missing key leaves its setter uncalled for
                        // that model.
                        if (search_Obj.has("count")) {
                            mModel.setCount(search_Obj.getString("count"));
                        }
                        if (search_Obj.has("id")) {
                            mModel.setItems_id(search_Obj.getString("id"));
                        }
                        if (search_Obj.has("time")) {
                            mModel.setTime(search_Obj.getString("time"));
                        }
                        if (search_Obj.has("instructions")) {
                            mModel.setInstructions(search_Obj.getString("instructions"));
                        }
                        if (search_Obj.has("status")) {
                            mModel.setStatus(search_Obj.getString("status"));
                        }
                        if (search_Obj.has("order_status")) {
                            mModel.setOrder_status(search_Obj.getString("order_status"));
                        }
                        if (search_Obj.has("total_price")) {
                            mModel.setTotal_price(search_Obj.getString("total_price"));
                        }
                        if (search_Obj.has("subtotal")) {
                            mModel.setSubtotal(search_Obj.getString("subtotal"));
                        }
                        if (search_Obj.has("tax")) {
                            mModel.setTax(search_Obj.getString("tax"));
                        }
                        if (search_Obj.has("coupon_price")) {
                            mModel.setCoupon_price(search_Obj.getString("coupon_price"));
                        }
                        if (search_Obj.has("packaging_charge")) {
                            mModel.setPackaging_charge(search_Obj.getString("packaging_charge"));
                        }
                        if (search_Obj.has("items")) {
                            // items is parsed from its string form too, like order_value.
                            JSONArray jsonArray = new JSONArray(search_Obj.getString("items"));

                            // A new list per order, so every NewOrderModel gets only its own
                            // items.
                            item_arraylist = new ArrayList<NewOrderItemModel>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                NewOrderItemModel itemmodel = new NewOrderItemModel();
                                if (jsonObject.has("id")) {
                                    itemmodel.setId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("orderid")) {
                                    itemmodel.setOrderid(jsonObject.getString("orderid"));
                                }
                                if (jsonObject.has("food_id")) {
                                    itemmodel.setFood_id(jsonObject.getString("food_id"));
                                }
                                if (jsonObject.has("food_item")) {
                                    itemmodel.setFood_item(jsonObject.getString("food_item"));
                                }
                                if (jsonObject.has("quantity")) {
                                    itemmodel.setQuantity(jsonObject.getString("quantity"));
                                }
                                if (jsonObject.has("price")) {
                                    itemmodel.setPrice(jsonObject.getString("price"));
                                }

                                if (jsonObject.has("toppings")) {
                                    // Unlike items, toppings and toppings_items are read with
                                    // getJSONArray, which throws when the value is a string, and
                                    // that failure ends the whole load.
                                    JSONArray jsonArrayToppings = jsonObject.getJSONArray("toppings");
                                    toppings_arrayList = new ArrayList<>();
                                    for (int j = 0; j < jsonArrayToppings.length(); j++) {
                                        JSONObject objectToppings = jsonArrayToppings.getJSONObject(j);
                                        ToppingsArrayModel toppingsArrayModel = new ToppingsArrayModel();
                                        if (objectToppings.has("toppings_cat")) {
                                            toppingsArrayModel.setToppings_cat(objectToppings.getString("toppings_cat"));
                                        }
                                        if (objectToppings.has("toppings_type")) {
                                            toppingsArrayModel.setToppings_type(objectToppings.getString("toppings_type"));
                                        }
                                        if (objectToppings.has("toppings_items")) {
                                            JSONArray jsonArrayToppingsItems = objectToppings.getJSONArray("toppings_items");

                                            // Reassigned per category, so items from one category
                                            // never leak into the next.
                                            toppingsItem_arrayList = new ArrayList<>();
                                            for (int k = 0; k < jsonArrayToppingsItems.length(); k++) {
                                                JSONObject objectToppingsItem = jsonArrayToppingsItems.getJSONObject(k);
                                                ToppingItemsArrayModel toppingItemsArrayModel = new ToppingItemsArrayModel();
                                                if (objectToppingsItem.has("topping_id")) {
                                                    toppingItemsArrayModel.setTopping_id(objectToppingsItem.getString("topping_id"));
                                                }
                                                if (objectToppingsItem.has("topping_name")) {
                                                    toppingItemsArrayModel.setTopping_name(objectToppingsItem.getString("topping_name"));
                                                }
                                                if (objectToppingsItem.has("topping_price")) {
                                                    toppingItemsArrayModel.setTopping_price(objectToppingsItem.getString("topping_price"));
                                                }
                                                toppingsItem_arrayList.add(toppingItemsArrayModel);
                                            }
                                            toppingsArrayModel.setToppingItemsArrayModels(toppingsItem_arrayList);
                                        }
                                        toppings_arrayList.add(toppingsArrayModel);
                                    }
                                    // Only items that carry a "toppings" key get a toppings list;
                                    // the item adapter calls size() on this list when it binds.
                                    itemmodel.setToppingsArrayModels(toppings_arrayList);
                                }

                                if (jsonObject.has("food_description")) {
                                    itemmodel.setDescription(jsonObject.getString("food_description"));
                                }
                                if (jsonObject.has("special_price")) {
                                    itemmodel.setSpecialPrice(jsonObject.getString("special_price"));
                                }
                                if (jsonObject.has("buy_qty")) {
                                    itemmodel.setBuy_qty(jsonObject.getString("buy_qty"));
                                }
                                if (jsonObject.has("get_qty")) {
                                    itemmodel.setGet_qty(jsonObject.getString("get_qty"));
                                }
                                if (jsonObject.has("bogo_name")) {
                                    itemmodel.setBogo_name(jsonObject.getString("bogo_name"));
                                }

                                item_arraylist.add(itemmodel);
                            }
                            mModel.setItemlist(item_arraylist);
                        }

                        // exception becomes true once an order is appended; a later throw sets it
                        // back to false in the catch.
                        group_arraylist.add(mModel);
                        exception = true;
                    }
                } else {
                    // A reply without "order_value" empties the current list, which the adapter
                    // then mirrors as zero rows.
                    group_arraylist.clear();
                    exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network errors, bad JSON and missing required keys all arrive here as false.
                exception = false;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Boolean exception) {
            // NOTE: You can call UI Element here.
            super.onPostExecute(exception);
            // Success shows the rows. Failure shows the empty view; both paths stop the swipe
            // spinner and hide the progress bar.
            if (exception != null && exception) {
                empty_view.setVisibility(View.GONE);
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                // The adapter is reused after the first load, and updateOrderList copies the new
                // list into the adapter's own list.
                if (rclr_neworder.getAdapter() != null) {
                    ((Neworderadapter) rclr_neworder.getAdapter()).updateOrderList(group_arraylist);
                } else {
                    // The first successful load creates the adapter, and later loads go through
                    // updateOrderList.
                    Neworderadapter neworderadapter = new Neworderadapter(getContext(), group_arraylist);
                    rclr_neworder.setAdapter(neworderadapter);
                }
            } else {
                swipe_container.setRefreshing(false);
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                empty_view.setVisibility(View.VISIBLE);
                // The adapter gets whatever group_arraylist holds now: empty after the
                // no-"order_value" branch, otherwise any orders appended before a failure, or the
                // previous load's list if the failure came before it was replaced.
                if (rclr_neworder.getAdapter() != null) {
                    ((Neworderadapter) rclr_neworder.getAdapter()).updateOrderList(group_arraylist);
                }
            }
        }
    }

    /**
     * One card per order with totals, charges, instructions and accept/decline buttons; each card
     * builds its own Itemadapter for the order's items.
     */
    public class Neworderadapter extends RecyclerView.Adapter<Neworderadapter.MyViewHolder> {
        ArrayList<NewOrderModel> grouplist;
        Context mcontext;

        Neworderadapter(Context mcontext, ArrayList<NewOrderModel> group_arraylist) {
            this.mcontext = mcontext;
            // The copy is needed because updateOrderList clears grouplist before adding the new
            // list; if both were the same object, clear() would empty the source first and the
            // rows would vanish.
            this.grouplist = new ArrayList<NewOrderModel>(group_arraylist);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_neworder, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int i) {
            //txt_orderid
            // The display form carries a "#" prefix, so id 1024 shows as "#1024".
            holder.txt_orderid.setText("#" + grouplist.get(i).getItems_id());

            holder.txt_itemcount.setText(grouplist.get(i).getCount());
            holder.txt_time.setText(grouplist.get(i).getTime());
            // Every amount gets a rupee sign; txt_sub_rate shows total_price and txt_grand shows
            // subtotal.
            holder.txt_sub_rate.setText("\u20B9" + grouplist.get(i).getTotal_price());
            holder.txt_tax.setText("\u20B9" + grouplist.get(i).getTax());
            holder.txt_grand.setText("\u20B9" + grouplist.get(i).getSubtotal());

            // The packaging row is hidden for "0", for "" and for the text "null" (org.json's
            // getString turns a JSON null into "null"); for example "25" shows as "₹ 25".
            String getPackageCharge = grouplist.get(i).getPackaging_charge();
            if (!getPackageCharge.equals("0") && !getPackageCharge.equals("null") && !getPackageCharge.equals("")) {
                holder.relative_package_charge.setVisibility(View.VISIBLE);
                holder.textView_Package_Charge.setText("\u20B9 " + getPackageCharge);
            } else {
                holder.relative_package_charge.setVisibility(View.GONE);
            }

            // The same rule applies to tax, and a shown tax overwrites the text set above with the
            // spaced form, so "18" shows as "₹ 18".
            String getTax = grouplist.get(i).getTax();
            if (!getTax.equals("0") && !getTax.equals("null") && !getTax.equals("")) {
                holder.relative_service_tax.setVisibility(View.VISIBLE);
                holder.txt_tax.setText("\u20B9 " + getTax);
            } else {
                holder.relative_service_tax.setVisibility(View.GONE);
            }

            // Each bind gives the inner list a new layout manager and a new adapter over the
            // order's own item list.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            holder.rcly_items.setLayoutManager(mLayoutManager);
            ArrayList<NewOrderItemModel> getitemlist = grouplist.get(i).getItemlist();
            Itemadapter adapter = new Itemadapter(mcontext, getitemlist);
            holder.rcly_items.setAdapter(adapter);

            // Instructions are shown only when the text is neither empty nor "null".
            String Getinstructions = grouplist.get(i).getInstructions();
            if (!Getinstructions.equals("")) {
                if (!Getinstructions.equals("null")) {
                    holder.linearlayout_instructions.setVisibility(View.VISIBLE);
                    holder.instructions_Textview.setText(Getinstructions);
                } else {
                    holder.linearlayout_instructions.setVisibility(View.GONE);
                }
            } else {
                holder.linearlayout_instructions.setVisibility(View.GONE);
            }

            // Only status "0" changes these four views; for any other status the bind leaves them
            // as they already are.
            String status = grouplist.get(i).getStatus();
            if (status.equals("0")) {
                holder.btn_accept.setVisibility(View.VISIBLE);
                holder.btn_decline.setVisibility(View.VISIBLE);
                holder.btn_delivered.setVisibility(View.GONE);
                holder.txt_awaiting.setVisibility(View.GONE);
            }

            holder.btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set right before AcceptAsyncT starts, because the task reads this field in
                    // the background.
                    getitemid = grouplist.get(i).getItems_id();
                    NotificationManager n = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // On API 24 and above, accepting needs notification policy access; without it
                    // the tap only opens that settings screen and the user must tap accept again.
                    // Below API 24 the ring stream volume is set to 0 before accepting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (n != null && n.isNotificationPolicyAccessGranted()) {
                            // The buttons are hidden before the request to block a second tap;
                            // delivered is INVISIBLE, not GONE, so its space is kept until the
                            // reload rebinds the row.
                            holder.btn_accept.setVisibility(View.GONE);
                            holder.txt_awaiting.setVisibility(View.GONE);
                            holder.btn_decline.setVisibility(View.GONE);
                            holder.btn_delivered.setVisibility(View.INVISIBLE);
                            new AcceptAsyncT().execute();
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        }
                    } else {
                        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        }
                        holder.btn_accept.setVisibility(View.GONE);
                        holder.txt_awaiting.setVisibility(View.GONE);
                        holder.btn_decline.setVisibility(View.GONE);
                        holder.btn_delivered.setVisibility(View.INVISIBLE);
                        new AcceptAsyncT().execute();
                    }
                }
            });

            holder.btn_decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decline uses the same access gate as accept; on success it opens the partial
                    // reject dialog with this order's items and id.
                    NotificationManager n = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (n != null && n.isNotificationPolicyAccessGranted()) {
                            Bundle bundle = new Bundle();
                            // The item list goes through a Bundle as a Serializable, and the
                            // dialog's "rejectArray" result comes back in onActivityResult under
                            // code 11.
                            bundle.putSerializable("partial_list", grouplist.get(i).getItemlist());

                            Intent intent = new Intent(mcontext, PartialRejectDialogActivity.class);
                            intent.putExtra("item_list", bundle);
                            intent.putExtra("order_id", grouplist.get(i).getItems_id());
                            startActivityForResult(intent, 11);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        }
                    } else {
                        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("partial_list", grouplist.get(i).getItemlist());

                        Intent intent = new Intent(mcontext, PartialRejectDialogActivity.class);
                        intent.putExtra("item_list", bundle);
                        intent.putExtra("order_id", grouplist.get(i).getItems_id());
                        startActivityForResult(intent, 11);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return grouplist.size();
        }

        /**
         * Replaces the rows in place and redraws all of them; newlist must not be grouplist
         * itself, or clear() would empty it before addAll.
         */
        public void updateOrderList(ArrayList<NewOrderModel> newlist){
            grouplist.clear();
            grouplist.addAll(newlist);
            notifyDataSetChanged();
        }

        /**
         * Returning the position makes every row its own view type. RecyclerView then never reuses
         * a holder for a different row; after a reload it can hold another order, so the bind sets
         * the charge rows both ways.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_orderid, txt_itemcount, txt_awaiting, txt_time, txt_sub_rate, txt_tax, txt_grand, textView_Package_Charge, instructions_Textview;
            Button btn_accept, btn_decline, btn_delivered;
            RecyclerView rcly_items;
            LinearLayout linearlayout_instructions;
            RelativeLayout relative_package_charge, relative_service_tax;

            MyViewHolder(final View mview) {
                super(mview);
                relative_package_charge = (RelativeLayout) mview.findViewById(R.id.relative_package_charge);
                relative_service_tax = (RelativeLayout) mview.findViewById(R.id.relative_service_tax);
                txt_orderid = (TextView) mview.findViewById(R.id.txt_orderid);
                txt_itemcount = (TextView) mview.findViewById(R.id.txt_itemcount);
                txt_awaiting = (TextView) mview.findViewById(R.id.txt_awaiting);
                txt_time = (TextView) mview.findViewById(R.id.txt_time);
                textView_Package_Charge = (TextView) mview.findViewById(R.id.textView_Package_Charge);
                txt_sub_rate = (TextView) mview.findViewById(R.id.txt_sub_rate);
                txt_tax = (TextView) mview.findViewById(R.id.txt_tax);
                txt_grand = (TextView) mview.findViewById(R.id.txt_grand);
                btn_accept = (Button) mview.findViewById(R.id.btn_accept);
                btn_decline = (Button) mview.findViewById(R.id.btn_decline);
                btn_delivered = (Button) mview.findViewById(R.id.btn_delivered);
                rcly_items = (RecyclerView) mview.findViewById(R.id.rcly_items);
                linearlayout_instructions = (LinearLayout) mview.findViewById(R.id.linearlayout_instructions);
                instructions_Textview = (TextView) mview.findViewById(R.id.instructions_Textview);
            }
        }
    }

    /**
     * Lists one order's items with price, special price, offer label, toppings and description; it
     * keeps the caller's list without copying.
     */
    public class Itemadapter extends RecyclerView.Adapter<Itemadapter.MyViewHolder> {
        List<NewOrderItemModel> itemses;
        Context context;

        Itemadapter(Context context, List<NewOrderItemModel> itemslist) {
            this.context = context;
            this.itemses = itemslist;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_items, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int i) {
            // Quantity "2" shows as "x2".
            holder.txt_count.setText("x" + itemses.get(i).getQuantity());

            holder.txt_items.setText(itemses.get(i).getFood_item());

            // Quantity and price must be numeric strings, or parseFloat throws during binding. For
            // example quantity "2" and price "150" show "₹ 300.0", because the float product is
            // turned into text.
            float countvalue = Float.parseFloat(itemses.get(i).getQuantity());
            float Mrpvalue = Float.parseFloat(itemses.get(i).getPrice());
            holder.txt_prize.setText("\u20B9 " + countvalue * Mrpvalue);

            String specialPrice = itemses.get(i).getSpecialPrice();
            // A special price shows only when it is non-empty and not "0", "0.0" or "0.00"; for
            // example quantity "2" and special price "120" give "₹ 240.0", and the regular price
            // is struck through.
            if (!specialPrice.equals("")) {
                if (!specialPrice.equals("0.00") && !specialPrice.equals("0.0") && !specialPrice.equals("0")) {
                    holder.txt_specialprize.setVisibility(View.VISIBLE);
                    float specialCountvalue = Float.parseFloat(itemses.get(i).getQuantity());
                    float specialSpecialPricevalue = Float.parseFloat(itemses.get(i).getSpecialPrice());
                    holder.txt_specialprize.setText("\u20B9 " + specialCountvalue * specialSpecialPricevalue);

                    holder.txt_prize.setPaintFlags(holder.txt_prize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.txt_specialprize.setVisibility(View.GONE);
                }
            } else {
                holder.txt_specialprize.setVisibility(View.GONE);
            }

            //Buy and Get offer
            String getBuyQty = itemses.get(i).getBuy_qty();
            String getGetQty = itemses.get(i).getGet_qty();
            String getBogoName = itemses.get(i).getBogo_name();
            // The offer label needs a non-empty bogo_name and a buy_qty other than "0"; for
            // example "Coke" with get_qty "1" reads "(Free Coke 1)". An empty bogo_name leaves the
            // label as the layout set it.
            if (!getBogoName.equals("")) {
                if (!getBuyQty.equals("0")) {
                    holder.buyget_textView.setVisibility(View.VISIBLE);
                    holder.buyget_textView.setText("(Free " + getBogoName + " " + getGetQty + ")");
                } else {
                    holder.buyget_textView.setVisibility(View.GONE);
                }
            }


            // Builds one HTML string: each category gets a grey bold header and a line break, its
            // items follow as "\t\t - name" lines joined by <br/>, and categories are separated by
            // <br/>.
            StringBuilder toppingsdata = new StringBuilder();
            StringBuilder getToppingsData = new StringBuilder();
            // getToppingsArrayModels() must not be null here, and an empty list leaves the
            // toppings views as the layout set them.
            if (itemses.get(i).getToppingsArrayModels().size() > 0) {
                ArrayList<ToppingsArrayModel> getToppings = itemses.get(i).getToppingsArrayModels();
                if (getToppings.size() > 0) {
                    String setToppingsData = "";
                    for (int j = 0; j < getToppings.size(); j++) {
                        // each category lists only its own items
                        toppingsdata.setLength(0);
                        String toppingsCat = "<font color='#c5c5c5'><b>" + getToppings.get(j).getToppings_cat() + "</b></font>" + "<br/>";

                        ArrayList<ToppingItemsArrayModel> getToppingsItems = getToppings.get(j).getToppingItemsArrayModels();
                        // A category with no items adds neither its header nor a separator.
                        if (getToppingsItems.size() > 0) {
                            String itemsTopping_Name = "";
                            for (int k = 0; k < getToppingsItems.size(); k++) {
                                ToppingItemsArrayModel toppingItemsArrayModel = getToppingsItems.get(k);
                                // With several items they are appended to toppingsdata with breaks
                                // between them but not after the last; a single item goes to
                                // setToppingsData instead.
                                if (getToppingsItems.size() > 1) {
                                    itemsTopping_Name = "\t\t - " + toppingItemsArrayModel.getTopping_name();
                                    toppingsdata.append(itemsTopping_Name);
                                    if (k != (getToppingsItems.size() - 1)) {
                                        toppingsdata.append("<br/>");
                                    }
                                } else {
                                    setToppingsData = "\t\t - " + toppingItemsArrayModel.getTopping_name();
                                }
                            }
                            if (getToppingsItems.size() > 1) {
                                // For example "Size" with one item "Large", then "Extra" with
                                // "Cheese" and "Olive", yields the Size header, " - Large", a
                                // break, the Extra header, " - Cheese", a break and " - Olive".
                                getToppingsData.append((toppingsCat + toppingsdata));
                            } else {
                                getToppingsData.append((toppingsCat + setToppingsData));
                            }
                            if (j != (getToppings.size() - 1)) {
                                getToppingsData.append("<br/>");
                            }
                        }
                    }
                    String Total_Text = getToppingsData.toString();
                    Log.d("Toppings_Text", "Total: " + Total_Text);
                    // Html.fromHtml turns the font and bold tags into styled text for the single
                    // toppings TextView.
                    holder.txt_toppingitems.setText(Html.fromHtml(Total_Text));
                    holder.textView_toppings_header.setVisibility(View.VISIBLE);
                    holder.linear_toppings.setVisibility(View.VISIBLE);
                }
            }

            String getItemDescription = itemses.get(i).getDescription();
            // This is the only item field checked for null before use; the description views are
            // shown only when it has text.
            if (getItemDescription != null && !getItemDescription.equals("")) {
                holder.description_textView.setVisibility(View.VISIBLE);
                holder.description_label_textView.setVisibility(View.VISIBLE);
                holder.description_textView.setText(getItemDescription);
            }
        }

        @Override
        public int getItemCount() {
            return itemses.size();
        }

        /**
         * As in the order adapter, one view type per position means a holder is never reused for
         * another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_items, txt_count, txt_prize, txt_specialprize, buyget_textView, txt_toppingitems, textView_toppings_header, description_label_textView, description_textView;
            LinearLayout linear_toppings;

            MyViewHolder(final View mview) {
                super(mview);
                txt_items = (TextView) mview.findViewById(R.id.txt_items);
                buyget_textView = (TextView) mview.findViewById(R.id.buyget_textView);
                txt_count = (TextView) mview.findViewById(R.id.txt_count);
                txt_prize = (TextView) mview.findViewById(R.id.txt_prize);
                txt_specialprize = (TextView) mview.findViewById(R.id.txt_specialprize);
                txt_toppingitems = (TextView) mview.findViewById(R.id.txt_toppingitems);
                textView_toppings_header = (TextView) mview.findViewById(R.id.textView_toppings_header);
                linear_toppings = (LinearLayout) mview.findViewById(R.id.linear_toppings);
                description_label_textView = (TextView) mview.findViewById(R.id.description_label_textView);
                description_textView = (TextView) mview.findViewById(R.id.description_textView);
            }
        }
    }

    /**
     * Accepts the order whose id the click stored in getitemid and then reloads the list; the
     * outcome travels through fields, not the return value.
     */
    class AcceptAsyncT extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HttpUrl.Accept_Partners_Order_Url);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("partner_id", Partner_Id));
                // getitemid is read on the background thread, so it is whatever the last accept
                // tap set before this task ran.
                nameValuePairs.add(new BasicNameValuePair("order_id", getitemid));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                Log.e("123456", "" + getitemid);

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httppost);
                String response = EntityUtils.toString(httpResponse.getEntity());

                JSONObject jSonObject = new JSONObject(response);
                // Any JSON reply with "message" counts as handled; "id" decides whether the
                // message is shown as a toast before the reload.
                if (jSonObject.has("message")) {
                    Accept_message = jSonObject.getString("message");
                    if (jSonObject.has("id")) {
                        Accept_Id = jSonObject.getString("id");
                    } else {
                        Accept_Id = null;
                    }
                    Accept_Exception = true;
                } else {
                    Accept_Exception = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Accept_Exception = false;
            }
            // Always null; onPostExecute reads Accept_Exception, Accept_Id and Accept_message
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // NOTE: You can call UI Element here.
            super.onPostExecute(result);
            // When this is false nothing is shown or reloaded, so the row keeps the hidden buttons
            // from the click until the next load.
            if (Accept_Exception) {
                if (Accept_Id != null) {
                    // onPostExecute already runs on the main thread, so runOnUiThread runs the
                    // reload straight away.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncTaskNewOrderFragment(false).execute();
                        }
                    });
                } else {
                    // Without an "id" the server message is shown as a long toast, and the list is
                    // still reloaded.
                    Toast.makeText(getActivity(), Accept_message, Toast.LENGTH_LONG).show();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncTaskNewOrderFragment(false).execute();
                        }
                    });
                }
            }
        }
    }

}
