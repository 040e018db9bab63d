/*
 * Builds four lists from one POST to Store_Offers, keyed by the restaurant id saved in
 * order_spref. onCreateView wires the views and, when online, starts StoreOffers. Its
 * doInBackground parses the store_offer, coupons, buy_get and special_price arrays into the four
 * list fields and sets Exception_Validation. onPostExecute then binds one adapter per list or
 * shows a toast. Parsing is all-or-nothing: any missing key fails the whole load. Each add button
 * opens its editor and finishes the host activity.
 */
package com.talmedex.restaurant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talmedex.restaurant.Model.BuyGetModel;
import com.talmedex.restaurant.Model.DiscountModel;
import com.talmedex.restaurant.Model.GetDiscountCouponModel;
import com.talmedex.restaurant.Model.SpecialPriceModel;
import com.talmedex.restaurant.adapter.BuyGetAdapter;
import com.talmedex.restaurant.adapter.DiscountAdapter;
import com.talmedex.restaurant.adapter.DiscountCouponAdapter;
import com.talmedex.restaurant.adapter.SpecialPriceAdapter;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's offers: the store discount, coupons, buy-get offers and special prices, fetched from
 * Store_Offers each time the view is created, with an add entry for each kind. The adapters and
 * editors come back to HomeActivity with the extra "NextActivity", which reopens this section.
 */
public class OffersFragment extends Fragment implements View.OnClickListener {

    ListView listView_store_offer, listView_coupons, listView_buy_get, listView_special_price;
    ProgressBar progress;

    /**
     * Rebuilt from scratch on each load and handed to adapters only after all four arrays have
     * parsed.
     */
    ArrayList<DiscountModel> store_offer_list;
    ArrayList<GetDiscountCouponModel> coupon_list;
    ArrayList<BuyGetModel> buy_get_list;
    ArrayList<SpecialPriceModel> special_price_list;

    SharedPreferences Order_Pref;
    String Res_ID;
    /**
     * Written by the background task before onPostExecute reads it; false until a load finishes.
     */
    Boolean Exception_Validation = false;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        listView_store_offer = view.findViewById(R.id.listView_store_offer);
        listView_coupons = view.findViewById(R.id.listView_coupons);
        listView_buy_get = view.findViewById(R.id.listView_buy_get);
        listView_special_price = view.findViewById(R.id.listView_special_price);
        progress = view.findViewById(R.id.progress);

        view.findViewById(R.id.add_store_offer).setOnClickListener(this);
        view.findViewById(R.id.add_coupons).setOnClickListener(this);
        view.findViewById(R.id.add_buy_get).setOnClickListener(this);
        view.findViewById(R.id.add_special_price).setOnClickListener(this);

        // Res_ID comes out as "" when login never stored it, and that empty value is then posted
        // as res_id.
        Order_Pref = getActivity().getSharedPreferences(getResources().getString(R.string.order_spref), Context.MODE_PRIVATE);
        Res_ID = Order_Pref.getString("Res_ID", "");

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Offline means only the dialog is shown and no request is made.
        if (isInternetPresent) {
            // Runs every time the view is created, for example when HomeActivity.showSection puts
            // a new instance of this fragment into the container.
            new StoreOffers().execute();
        } else {
            NetworkConnection_Dialog alert = new NetworkConnection_Dialog();
            alert.showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }
        return view;
    }

    /** The add entries; a new store discount or coupon is started with no extras at all. */
    @Override
    public void onClick(View v) {
        // The editor to open. Any id other than the four add entries returns without starting
        // anything.
        Class<?> editor;
        switch (v.getId()) {
            case R.id.add_store_offer:
                editor = Discount_Offer.class;
                break;
            case R.id.add_coupons:
                editor = Discount_Coupon_Offer.class;
                break;
            case R.id.add_buy_get:
                editor = DiscountBuyOneGetOne.class;
                break;
            case R.id.add_special_price:
                editor = SpecialPrice.class;
                break;
            default:
                return;
        }
        // Every editor comes back to a new HomeActivity, so this one is closed.
        startActivity(new Intent(getActivity(), editor));
        getActivity().finish();
    }

    private class StoreOffers extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A new client per load, running on the task's background thread.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(HttpUrl.Store_Offers);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("res_id", Res_ID));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Logs the posted pairs, including res_id, at error level on every load.
                Log.e("mainToPost", "mainToPost" + nameValuePairs.toString());
                HttpResponse response = httpClient.execute(post);
                JSONObject offers = new JSONObject(EntityUtils.toString(response.getEntity()));
                // The value is discarded, but getString throws JSONException when "message" is
                // missing, so a reply without it counts as a failed load.
                offers.getString("message");

                store_offer_list = new ArrayList<DiscountModel>();
                // getJSONArray throws when the key is missing or is not an array. The catch then
                // marks the load failed, and lists already filled are never shown.
                JSONArray jArray = offers.getJSONArray("store_offer");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    DiscountModel model = new DiscountModel();
                    // getString throws on any missing key, so one incomplete entry fails all four
                    // lists. JSON numbers come back as text, for example 10 becomes "10".
                    model.setOffer(o.getString("offer"));
                    model.setMin_order_value(o.getString("min_order_value"));
                    model.setMax_value(o.getString("max_value"));
                    model.setOffer_from(o.getString("offer_from"));
                    model.setOffer_to(o.getString("offer_to"));
                    store_offer_list.add(model);
                }

                coupon_list = new ArrayList<GetDiscountCouponModel>();
                jArray = offers.getJSONArray("coupons");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    GetDiscountCouponModel model = new GetDiscountCouponModel();
                    model.setId(o.getString("id"));
                    model.setRes_id(o.getString("res_id"));
                    model.setCoupon_name(o.getString("coupon_name"));
                    model.setCoupon_code(o.getString("coupon_code"));
                    model.setCoupon_desc(o.getString("coupon_desc"));
                    model.setCoupon_use_type(o.getString("coupon_use_type"));
                    model.setOffer_type(o.getString("offer_type"));
                    model.setOffer(o.getString("offer"));
                    model.setOffer_from(o.getString("offer_from"));
                    model.setOffer_to(o.getString("offer_to"));
                    // The JSON keys min_order_value and max_value go into min_value and
                    // max_apply_value.
                    model.setMin_value(o.getString("min_order_value"));
                    model.setMax_apply_value(o.getString("max_value"));
                    coupon_list.add(model);
                }

                buy_get_list = new ArrayList<BuyGetModel>();
                jArray = offers.getJSONArray("buy_get");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    BuyGetModel model = new BuyGetModel();
                    // Two ids per offer: the item the customer buys and the item the customer
                    // gets.
                    model.setBuy_ID(o.getString("food_item_buy_id"));
                    model.setGet_ID(o.getString("food_item_get_id"));
                    model.setFood_item_buy(o.getString("food_item_buy"));
                    model.setBuy_qty(o.getString("buy_qty"));
                    model.setFood_item_get(o.getString("food_item_get"));
                    model.setGet_qty(o.getString("get_qty"));
                    model.setStart_date(o.getString("start_date"));
                    model.setEnd_date(o.getString("end_date"));
                    buy_get_list.add(model);
                }

                special_price_list = new ArrayList<SpecialPriceModel>();
                jArray = offers.getJSONArray("special_price");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    SpecialPriceModel model = new SpecialPriceModel();
                    model.setProduct_id(o.getString("product_id"));
                    model.setFood_item(o.getString("food_item"));
                    model.setPrice(o.getString("price"));
                    model.setSpecial_price(o.getString("special_price"));
                    // special_start_date and special_end_date are stored as the special from and
                    // to dates.
                    model.setSpecial_from_date(o.getString("special_start_date"));
                    model.setSpecial_to_date(o.getString("special_end_date"));
                    special_price_list.add(model);
                }
                // Set only after all four arrays have parsed without an exception.
                Exception_Validation = true;
            } catch (Exception e) {
                e.printStackTrace();
                Exception_Validation = false;
            }
            // The return value is unused; the results go through the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // If the fragment was detached while the request ran, for example by switching
            // sections, getActivity is null and the views must not be touched.
            if (getActivity() == null) {
                return;
            }
            // The progress bar is hidden on both outcomes.
            progress.setVisibility(View.GONE);
            if (Exception_Validation) {
                // The adapters get the activity: their edit and delete finish it.
                listView_store_offer.setAdapter(new DiscountAdapter(getActivity(), R.layout.discount_item, store_offer_list));
                listView_coupons.setAdapter(new DiscountCouponAdapter(getActivity(), R.layout.discount_item, coupon_list));
                listView_buy_get.setAdapter(new BuyGetAdapter(getActivity(), R.layout.buy_get_offer_item, buy_get_list));
                listView_special_price.setAdapter(new SpecialPriceAdapter(getActivity(), R.layout.special_price_item, special_price_list));
            } else {
                // There is no retry. The lists stay empty until the view is created again.
                Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
