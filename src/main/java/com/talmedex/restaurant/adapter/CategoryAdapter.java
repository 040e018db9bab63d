/*
 * Binds a list of categories to a spinner. The closed spinner shows the chosen name in a recycled
 * category_spinner row. Each open drop-down entry inflates a fresh custom_spinner view and writes
 * the name into its android.R.id.text1 text view.
 */
package com.talmedex.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmedex.restaurant.Model.CategoryModel;
import com.talmedex.restaurant.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<CategoryModel> {
    private Context mcontext;
    private ArrayList<CategoryModel> category_list;
    public CategoryAdapter(Context context, int resources, ArrayList<CategoryModel> category_list)
    {
        super(context, resources,category_list);
        mcontext=context;
        this.category_list = category_list;
    }

    @Override
    public int getCount()
    {
        return category_list.size();
    }
    public class ViewHolder
    {
        TextView catgory_name_TextView;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and the text view looked up only for a new row; recycled rows
        // take the cached holder from their tag.
        if (convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(mcontext);
            convertView=inflater.inflate(R.layout.category_spinner, parent, false);
            holder = new ViewHolder();
            holder.catgory_name_TextView = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        }
        else
        {
            // Recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }
        String Category = category_list.get(position).getName();
        holder.catgory_name_TextView.setText(Category);
        return convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // The drop-down ignores convertView and inflates a new view for every entry, so no holder
        // is kept; the layout must contain a TextView with id android.R.id.text1 or the next lines
        // fail.
        convertView = LayoutInflater.from(mcontext).inflate(R.layout.custom_spinner, parent, false);
        String Category = category_list.get(position).getName();
        TextView  CategoryText = (TextView) convertView.findViewById(android.R.id.text1);
        CategoryText.setText(Category);
        return convertView;
    }
    @Override
    public int getViewTypeCount()
    {
        // A single view type, so any recycled view fits any position.
        return 1;
    }
}
