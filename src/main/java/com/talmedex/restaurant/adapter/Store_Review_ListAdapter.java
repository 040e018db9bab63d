/*
 * Shows store reviews in a RecyclerView, one row per review, with the reviewer's first name,
 * "Order Id : " and the order id, the comment text, a star rating and the created text. Each
 * holder looks up its views once; onBindViewHolder only copies the model's fields into them,
 * parsing the rating string as a whole number.
 */
package com.talmedex.restaurant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.restaurant.Model.Store_Review_Model;
import com.talmedex.restaurant.R;

import java.util.List;

public class Store_Review_ListAdapter extends RecyclerView.Adapter<Store_Review_ListAdapter.ViewHolder> {

    private Activity activity;
    private List<Store_Review_Model> items;

    public Store_Review_ListAdapter(Activity activity, List<Store_Review_Model> items) {
        this.activity=activity;
        this.items=items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the activity's inflater with attachToRoot false, leaving the RecyclerView to attach
        // the row.
        View v = activity.getLayoutInflater().inflate(R.layout.review_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final Store_Review_Model model = items.get(position);
        viewHolder.username.setText(model.first_name);
        // Example: order_id "17" becomes "Order Id : 17".
        String orderid="Order Id"+" : "+model.order_id;
        viewHolder.order_id_textview.setText(orderid);
        viewHolder.comments.setText(model.comments);
        // Example: "4" fills four stars. A value that is not a whole number, such as "4.5", makes
        // Integer.parseInt throw a NumberFormatException.
        viewHolder.ratingbar.setRating(Integer.parseInt(model.rating));
        viewHolder.created.setText(model.created);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView username,created,order_id_textview,comments;
        private RatingBar ratingbar;
        ViewHolder(View view) {
            super(view);
            username=view.findViewById(R.id.username);
            created=view.findViewById(R.id.created);
            order_id_textview=view.findViewById(R.id.order_id_textview);
            comments=view.findViewById(R.id.comments);
            ratingbar=view.findViewById(R.id.ratingbar);
        }
    }
}
