/*
 * Shows a list of incentive slabs in a RecyclerView, each row giving a slab's points range and
 * prize, and a tick on any slab whose bounds contain the points value fixed at construction.
 * RecyclerView calls onCreateViewHolder, which inflates a row and caches its views in
 * IncentiveViewHolder. It then calls onBindViewHolder, which fills those views from the list entry
 * at the given position.
 */
package com.draleria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.draleria.models.IncentiveSlab;

import java.util.List;

public final class IncentiveAdapter extends RecyclerView.Adapter<IncentiveAdapter.IncentiveViewHolder> {

    private static final String TAG = "c";

    private Context context;
    /**
     * The caller's list, kept by reference and read directly on every count and bind.
     */
    private List<IncentiveSlab> incentives;
    /**
     * Set only in the constructor and there is no setter, so showing the tick for a different
     * points value means building a new adapter.
     */
    private int selectedPoints = 0;


    public IncentiveAdapter(Context context, List<IncentiveSlab> incentives, int selectedPoints) {
        this.context = context;
        this.incentives = incentives;
        this.selectedPoints = selectedPoints;
    }


    @Override
    public IncentiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(IncentiveViewHolder holder, int position) {
        bindIncentive(holder, position);
    }

    @Override
    public int getItemCount() {
        return incentives.size();
    }


    /**
     * Controllers
     */
    public void bindIncentive(IncentiveViewHolder holder, int position) {
        IncentiveSlab incentive = incentives.get(position);
        holder.pointsRangeView.setText(incentive.getSlab());
        holder.prizeView.setText(incentive.getPrize());

        // Both bounds are inclusive. For a slab of 100 to 500, values of 100 and 500 tick the row
        // and 501 does not. Two slabs that share a bound value would both show the tick for that
        // value.
        if (selectedPoints >= incentive.getLowerBound() && selectedPoints <= incentive.getUpperBound()) {
            holder.currentSlabTickView.setVisibility(View.VISIBLE);
        } else {
            // Needed because holders are recycled: a row rebound from a ticked slab would
            // otherwise keep showing the tick.
            holder.currentSlabTickView.setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder
     */
    public IncentiveViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent, while the parent still supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_incentive_recycler_row, parent, false);
        return new IncentiveViewHolder(view);
    }

    public static class IncentiveViewHolder extends RecyclerView.ViewHolder {

        public TextView prizeView;
        public TextView pointsRangeView;
        public TextView claimView;
        public ImageView currentSlabTickView;

        public IncentiveViewHolder(View itemView) {
            super(itemView);
            prizeView = (TextView) itemView.findViewById(R.id.incentive_row_prize);
            pointsRangeView = (TextView) itemView.findViewById(R.id.incentive_row_points_range);
            claimView = (TextView) itemView.findViewById(R.id.incentive_row_claim);
            currentSlabTickView = (ImageView) itemView.findViewById(R.id.incentive_row_current_slab_tick);
        }
    }
}
