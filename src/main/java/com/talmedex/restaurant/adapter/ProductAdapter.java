/*
 * Backs a spinner of menu items, showing each item's name. The closed spinner uses
 * category_spinner rows and recycles them through a ViewHolder kept in the view's tag. Drop-down
 * rows are inflated fresh from custom_spinner on every call, with the name written to the view
 * whose id is android.R.id.text1.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmedex.restaurant.Model.MenudetailModel;
import com.talmedex.restaurant.R;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<MenudetailModel> {
    private Context mcontext;
    private ArrayList<MenudetailModel> product_list;

    public ProductAdapter(Context context, int resources, ArrayList<MenudetailModel> doc) {
        super(context, resources, doc);
        mcontext = context;
        product_list = doc;
    }

    @Override
    public int getCount() {
        return product_list.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a newly inflated row; a recycled row brings its holder in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.category_spinner, parent, false);
            holder = new ViewHolder();
            holder.catgory_name_TextView  =(TextView)convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


       String item_name = product_list.get(position).getItem_name();

        holder.catgory_name_TextView.setText(item_name);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored here, so every drop-down row is a new view. The custom_spinner
        // layout has to contain a TextView with id android.R.id.text1.
        View rowview = LayoutInflater.from(mcontext).inflate(R.layout.custom_spinner, parent, false);
        String item_name = product_list.get(position).getItem_name();
        TextView tv=(TextView)rowview.findViewById(android.R.id.text1);
        tv.setText(item_name);
        return rowview;
    }

    public class ViewHolder {
        TextView catgory_name_TextView;
    }
}
