/*
 * Fills one list row per payment entry, showing the order id after "# ", the grand total, the date
 * and the time. Two buttons get their colour and text from the entry's status and payment status
 * codes. A row view is inflated only when no recycled one is given, and its looked-up views travel
 * with it in a ViewHolder stored as the view's tag. A code outside "0" to "5" matches no case, so
 * that button keeps the text and colour from the row's earlier use or from the layout.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talmedex.restaurant.Model.PaymentModel;
import com.talmedex.restaurant.R;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<PaymentModel> {
    private Context mcontext;
    private ArrayList<PaymentModel> payment_list;

    /**
     * getView inflates its own layout, so the resource id here goes only to ArrayAdapter; the same
     * list object is passed to super and kept for getCount and getView.
     */
    public PaymentAdapter(Context context, int resources, ArrayList<PaymentModel> doc) {
        super(context, resources, doc);
        mcontext = context;
        payment_list = doc;
    }

    @Override
    public int getCount() {
        return payment_list.size();
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: look up its views once and keep them in the tag for later recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_cod_payment, parent, false);
            holder = new ViewHolder();
            holder.textView_Customer_name = (TextView) convertView.findViewById(R.id.textView_Customer_name);
            holder.textView_Grand_Total = (TextView) convertView.findViewById(R.id.textView_Grand_Total);
            holder.textView_Date = (TextView) convertView.findViewById(R.id.textView_Date);
            holder.textview_time = (TextView) convertView.findViewById(R.id.textview_time);
            holder.status_Button = (Button) convertView.findViewById(R.id.status_Button);
            holder.payment_status_Button = (Button) convertView.findViewById(R.id.payment_status_Button);


            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries its holder, so no findViewById calls are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: order id "42" is shown as "# 42".
        String customer_no = "# "+payment_list.get(position).getOrder_Id();
        String grand_total      = payment_list.get(position).getGrand_Total();
        String order_recved   = payment_list.get(position).getDate();
        String time        = payment_list.get(position).getTime();
        String order    =  payment_list.get(position).getStatus();
        String payment = payment_list.get(position).getPayment_Status();

        holder.textView_Customer_name.setText(customer_no);
        holder.textView_Grand_Total.setText(grand_total);
        holder.textView_Date.setText(order_recved);
        holder.textview_time.setText(time);

        // A switch on a String compares with equals; a null status would throw a
        // NullPointerException here. "1" gives green with the COD text and "4" gives blue with the
        // COD text; "0", "2", "3" and "5" give blue with the unpaid text.
        switch (order)
        {

            case "0":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.blue));
                holder.status_Button.setText(R.string.unpaid);
                break;
            case "1":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
                holder.status_Button.setText(R.string.cod);
                break;
            case "2":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.blue));
                holder.status_Button.setText(R.string.unpaid);
                break;
            case "3":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.blue));
                holder.status_Button.setText(R.string.unpaid);
                break;
            case "4":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.blue));
                holder.status_Button.setText(R.string.cod);
                break;
            case "5":
                holder.status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.blue));
                holder.status_Button.setText(R.string.unpaid);
                break;

        }

        // "0" shows pending in yellow, "1" to "4" show accepted in green, and "5" shows reject in
        // red.
        switch (payment)
        {
            case "0":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.yellow_delivedercolor));
                holder.payment_status_Button.setText(R.string.pending);
                break;
            case "1":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
                holder.payment_status_Button.setText(R.string.accepted);
                break;
            case "2":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
                holder.payment_status_Button.setText(R.string.accepted);
                break;
            case "3":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
                holder.payment_status_Button.setText(R.string.accepted);
                break;
            case "4":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
                holder.payment_status_Button.setText(R.string.accepted);
                break;
            case "5":
                holder.payment_status_Button.setBackgroundColor(mcontext.getResources().getColor(R.color.red));
                holder.payment_status_Button.setText(R.string.reject);
                break;

        }



        holder.textView_Customer_name.setText(customer_no);
        holder.textView_Grand_Total.setText(grand_total);
        holder.textView_Date.setText(order_recved);
        holder.textview_time.setText(time);




        return convertView;
    }

    /**
     * Carries the six views of one row between getView calls through the row's tag.
     */
    public class ViewHolder {

        TextView textView_Customer_name;
        TextView textView_Grand_Total;
         TextView textView_Date;
         TextView textview_time;
         Button status_Button;
         Button payment_status_Button;
    }
}
