/*
 * Lists an order's items in a RecyclerView, one row per item, each with a check box and a quantity
 * field. Checking or unchecking a row shows or hides its child layout and reports the item's id,
 * name and quantity to the ItemListener with the status "add" or "remove". A text watcher on the
 * quantity field clears any entry that is not smaller than the item's ordered quantity and shows a
 * toast. Because each position has its own view type, a holder's listeners and texts always belong
 * to one item.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.restaurant.Model.NewOrderItemModel;
import com.talmedex.restaurant.R;

import java.util.List;

public class PartialRejectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<NewOrderItemModel> dataList;
    private ItemListener itemListener;
    private SharedPreferences address_pref;
    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder read whatever it holds
     * at the time they run.
     */
    public PartialRejectListAdapter(Context context, List<NewOrderItemModel> data, ItemListener itemListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dataList = data;
        this.itemListener=itemListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false; the RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.adapter_partial_rejectlist, parent, false);
        MyHolder holder = new MyHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder= (MyHolder) holder;
        final NewOrderItemModel newOrderItemModel =dataList.get(position);

        // A null field leaves the view's current text as it is; a holder is only ever rebound to
        // its own item (see getItemViewType).
        if (newOrderItemModel.getFood_item() !=null)
            myHolder.tv_item.setText(newOrderItemModel.getFood_item());
        if (newOrderItemModel.getFood_id() !=null)
            myHolder.tv_id.setText(newOrderItemModel.getFood_id());
        if (newOrderItemModel.getQuantity() !=null)
            myHolder.tv_quantity.setText(newOrderItemModel.getQuantity());

        // setOnCheckedChangeListener replaces any earlier listener, so a rebound holder reports
        // its item once.
        myHolder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read inside the callback, so the listener gets the item's values at the moment
                // the box changes, not at bind time.
                final String food_id=newOrderItemModel.getFood_id();
                final String food_item=newOrderItemModel.getFood_item();
                final String quantity=newOrderItemModel.getQuantity();
                // The status string tells the listener whether to add the item to its selection or
                // drop it; every change sends exactly one call.
                if (isChecked){
                    myHolder.layout_checkedchild.setVisibility(View.VISIBLE);
                    itemListener.getCheckedListener(food_id,food_item,quantity,"add");
                }else{
                    myHolder.layout_checkedchild.setVisibility(View.GONE);
                    itemListener.getCheckedListener(food_id,food_item,quantity,"remove");

                }
            }
        });
        // addTextChangedListener adds a watcher rather than replacing the existing one, so the
        // watcher of an earlier bind is removed first.
        myHolder.et_quantity.removeTextChangedListener(myHolder.quantityWatcher);
        myHolder.et_quantity.addTextChangedListener(myHolder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String QuantityString = String.valueOf(s);
                // An empty field is skipped, which also covers the second pass this watcher gets
                // after setText("") below clears the field.
                if (!(QuantityString.equals(""))) {
                    int Quantity = Integer.parseInt(QuantityString);
                    // Only a quantity strictly below the ordered one is kept. Example: ordered
                    // "3"; typing 2 stays, typing 3 or 5 shows the toast and empties the field.
                    // Both strings are parsed as base-10 integers.
                    if (Quantity >= Integer.parseInt(newOrderItemModel.getQuantity())) {

                        Toast.makeText(context, "Invalid Quantity", Toast.LENGTH_SHORT).show();
                        // Clearing the text fires afterTextChanged again with "", which the empty
                        // check returns from.
                        myHolder.et_quantity.setText("");


                    }
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * One view type per position, so a holder (its check box, quantity field and texts) is never
     * reused for another item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Views are looked up once per inflated row and reused on each bind.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_item;
        CheckBox cb_item;
        TextView cb_itemquantity;
        EditText et_quantity,tv_id;
        RelativeLayout layout_checkedquantity,layout_checkedchild;
        TextView tv_quantity;
        /**
         * Holds the watcher added at the latest bind, so the next bind can remove it before adding
         * a new one.
         */
        TextWatcher quantityWatcher;
         MyHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            cb_item = (CheckBox) itemView.findViewById(R.id.cb_item);
            cb_itemquantity=(TextView)itemView.findViewById(R.id.cb_itemquantity);
             et_quantity=(EditText)itemView.findViewById(R.id.et_quantity);
             tv_id=(EditText)itemView.findViewById(R.id.tv_id);
             tv_quantity=(TextView)itemView.findViewById(R.id.tv_quantity);
            layout_checkedchild=(RelativeLayout)itemView.findViewById(R.id.layout_checkedchild);
             }
    }
    /**
     * Called once per check change, with status "add" when the box is checked and "remove" when it
     * is unchecked.
     */
    public interface ItemListener {

        void getCheckedListener(String id, String item, String quantity, String status);

    }
}
