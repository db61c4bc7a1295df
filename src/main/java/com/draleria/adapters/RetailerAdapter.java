/*
 * Shows dealers in a RecyclerView as rows of name, location and city. onCreateViewHolder inflates
 * a row, and RetailerViewHolder caches its three text views. onBindViewHolder then copies the
 * dealer at that position into them. The list is set once at construction and read on each count
 * and bind.
 */
package com.draleria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.draleria.models.DealerModel;

import java.util.List;

public class RetailerAdapter extends RecyclerView.Adapter<RetailerAdapter.RetailerViewHolder> {

    private static final String TAG = "b";

    private List<DealerModel> dealers;

    private Context context;

    public RetailerAdapter(Context context, List<DealerModel> dealers) {
        this.context = context;
        this.dealers = dealers;
    }


    @Override
    public RetailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RetailerViewHolder holder, int position) {
        bindRetailer(holder, position);
    }


    @Override
    public int getItemCount() {
        return dealers.size();
    }

    // ViewHolder
    public static class RetailerViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView;
        public TextView locationView;
        public TextView cityView;

        /**
         * The text views are looked up once per holder, so binding a recycled row only sets text
         * and does no further view searches.
         */
        public RetailerViewHolder(View itemView) {
            super(itemView);
            cityView = (TextView) itemView.findViewById(R.id.view_retailer_city_textview);
            nameView = (TextView) itemView.findViewById(R.id.view_retailer_name_textview);
            locationView = (TextView) itemView.findViewById(R.id.view_retailer_location_textview);
        }

    }

    public RetailerViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_retailer_recycler_row, parent, false);
        return new RetailerViewHolder(view);
    }

    /**
     * Each bind overwrites all three fields, so a recycled holder keeps nothing from its earlier
     * dealer.
     */
    public void bindRetailer(RetailerViewHolder holder, int position) {
        DealerModel model = dealers.get(position);
        holder.nameView.setText(model.getName());
        holder.locationView.setText(model.getLocation());
        holder.cityView.setText(model.getCity());
    }
}
