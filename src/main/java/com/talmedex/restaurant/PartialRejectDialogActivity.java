/*
 * Lets the user pick which items of an order to reject, or all of them, and returns the choice as
 * a JSON string to the calling activity. The items arrive as a serializable list inside the
 * "item_list" bundle, together with an "order_id" extra. PartialRejectListAdapter displays them
 * and reports each check change through getCheckedListener, which keeps partialArray, the list of
 * checked food ids. On submit, the visible rows are matched against partialArray to collect the
 * rejected items with their quantities. The result is sent back under "rejectArray" with
 * RESULT_OK.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.restaurant.Model.NewOrderItemModel;
import com.talmedex.restaurant.Model.PartialRejectModel;
import com.talmedex.restaurant.adapter.PartialRejectListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartialRejectDialogActivity extends Activity implements PartialRejectListAdapter.ItemListener {


    SharedPreferences Order_Pref;
    String Partner_Id;
    private static String TAG = "PartialRejectDialogActivity";
    RecyclerView recycleview;
    ArrayList<NewOrderItemModel> partial_arrayList;
    ArrayList<PartialRejectModel> partial_quantity;
    TextView tv_allitems;
    CheckBox cb_allitems;
    FrameLayout layout_list;
    Button btn_submit;
    /**
     * Holds one {"food_id": id} object per "add" callback. An id that is added twice appears
     * twice, and submit then outputs that row twice.
     */
    JSONArray partialArray = new JSONArray();
    String Order_Id="";
    /**
     * Stays "" until a choice is made. It becomes "true" while the all-items box is checked, and
     * "false" when the box is unchecked or when checked rows are collected at submit. Submit
     * refuses to finish while it is "".
     */
    String AllItemStatus = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partial_reject_dialog);
        partial_quantity = new ArrayList<PartialRejectModel>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Order_Pref = getSharedPreferences(getResources().getString(R.string.order_spref), MODE_PRIVATE);
        // The partner id sent back is read from the "Order_Id" preference key, and is "" when that
        // key is absent.
        Partner_Id = Order_Pref.getString("Order_Id", "");

        tv_allitems = findViewById(R.id.tv_allitems);
        cb_allitems = findViewById(R.id.cb_allitems);
        layout_list = findViewById(R.id.layout_list);
        btn_submit = findViewById(R.id.btn_submit);


        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));

        if(getIntent()!=null && getIntent().getBundleExtra("item_list")!=null) {
            Bundle bundle = getIntent().getBundleExtra("item_list");
            partial_arrayList = (ArrayList<NewOrderItemModel>) bundle.getSerializable("partial_list");
            Order_Id = getIntent().getStringExtra("order_id");
            if (partial_arrayList != null) {
                // When the bundle has no list, no adapter is set and the submit loop finds no
                // rows.
                PartialRejectListAdapter adapter = new PartialRejectListAdapter(this, partial_arrayList, this);
                recycleview.setAdapter(adapter);
            }
        }

        cb_allitems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Alpha 0 only hides the rows; they remain child views. The submit loop still
                    // visits them, but collects nothing from them while the status is "true".
                    recycleview.setAlpha(0);
                    AllItemStatus = "true";

                }else {
                    recycleview.setAlpha(1);
                    AllItemStatus = "false";
                }
            }
        });
btn_submit.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        JSONArray rejectArray = new JSONArray();
        JSONObject rejectObject;
        // Only the rows currently attached as child views of the RecyclerView are read, so items
        // scrolled out of view are not included.
        for (int i = 0 ; i < recycleview.getChildCount(); i++){
            EditText et_quantity = recycleview.getChildAt(i).findViewById(R.id.et_quantity);
            EditText et_id = recycleview.getChildAt(i).findViewById(R.id.tv_id);
            TextView tv_item = recycleview.getChildAt(i).findViewById(R.id.tv_item);
            String str_quantity = et_quantity.getText().toString();
            String str_id = et_id.getText().toString();
            String str_item = tv_item.getText().toString();

            try {
                // Example: with partialArray [{"food_id":"7"}] and a row whose id field reads "7",
                // item "Soup" and quantity "2", rejectArray gains
                // {"food_id":"7","food_item":"Soup","quantity":"2"}.
                if (partialArray.length() > 0 && !AllItemStatus.equals("true")){
                    AllItemStatus = "false";
                    for (int index = 0 ; index < partialArray.length(); index++){
                        JSONObject rejectitem = partialArray.getJSONObject(index);
                        if (rejectitem.getString("food_id").equals(str_id)){
                            rejectObject = new JSONObject();
                            rejectObject.put("food_id", str_id);
                            rejectObject.put("food_item", str_item);
                            rejectObject.put("quantity", str_quantity);
                            rejectArray.put(rejectObject);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A status of "false" with an empty order_items array still submits. This happens, for
        // example, after checking and then unchecking the all-items box.
        if (!AllItemStatus.equals("")){

            JSONObject partailRejectObj = new JSONObject();
            try {
                partailRejectObj.put("partner_id", Partner_Id);
                partailRejectObj.put("order_id", Order_Id);
                partailRejectObj.put("partial_status", AllItemStatus);
                partailRejectObj.put("order_items", rejectArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "getCheckedListener: "+partailRejectObj);
            String parsingObj = partailRejectObj.toString();
            Intent intent = new Intent();
            // The result carries this activity's TAG under "NextActivity" next to the JSON
            // payload.
            intent.putExtra("NextActivity", TAG);
            intent.putExtra("rejectArray", parsingObj);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            Toast.makeText(getApplicationContext(),"Please Select items to reject.", Toast.LENGTH_SHORT).show();
        }


    }
});
    }



    @Override
    public void getCheckedListener(String str_Id, String str_item, String quantity, String str_CheckStatus) {
        try {
            if (str_CheckStatus.equals("add")){

                JSONObject reject = new JSONObject();
                reject.put("food_id", str_Id);
                partialArray.put(reject);


            }else {
                for (int indx = 0 ; indx < partialArray.length(); indx++){
                    JSONObject rejectitem = partialArray.getJSONObject(indx);
                    if (rejectitem.getString("food_id").equals(str_Id)){
                        partialArray.remove(indx);
                    }

                }

            }
            Log.d(TAG, "partialArray: "+partialArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
