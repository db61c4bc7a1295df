/*
 * Builds a dialog that lists stored dealers and lets the user pick one. show() inflates the layout
 * and hands it to the builder; setupViews then wires up the list, the empty-result view and the
 * search box before the dialog is built. Each change to the search text runs a name query on
 * DealerRepository and swaps the adapter's list. Clicking a row passes its position and dealer to
 * the DealerSelectListener and dismisses the dialog. A listener has to be set before any row is
 * clicked, since onClick calls it directly.
 */
package com.draleria.dealer;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleria.data.DealerRepository;
import com.draleria.electrician.R;
import com.draleria.models.DealerModel;

import java.util.List;

/**
 * Dealer Select Dialog.
 */

public class DealerSelectDialog extends AlertDialog.Builder implements SearchView.OnQueryTextListener {

  /**
   * Set in show() and used by the row click handler to close the dialog, so rows can only be clicked
   * after show() has run.
   */
  private AlertDialog dialog;
  private DealerRepository dealerRepository;
  private View dialogView;
  private RecyclerView recyclerView;
  private DealerAdapter dealerAdapter;
  private SearchView searchView;
  private DealerSelectListener dealerListener;
  private LinearLayout noResultsView;

  public DealerSelectDialog(final Context context, final DealerRepository dealerRepository) {
    super(context);
    this.dealerRepository = dealerRepository;
  }

  // Submitting the query does nothing; the list is filtered as the text changes.
  @Override
  public boolean onQueryTextSubmit(final String query) {
    return false;
  }

  // Filters the dealer list by the current query text.
  @Override
  public boolean onQueryTextChange(final String newText) {
    List<DealerModel> dealers;
    // Empty text maps to null rather than "", so clearing the search box runs the same query as
    // the first display in setupViews.
    if (newText.length() == 0) {
      dealers = dealerRepository.getDealersByName(null);
    } else {
      dealers = dealerRepository.getDealersByName(newText);
    }
    updateDealerList(dealers);
    return false;
  }

  private void updateDealerList(final List<DealerModel> dealers) {
    // The no-results view shows only for a non-null empty list; a null list keeps it hidden.
    noResultsView.setVisibility((dealers != null && dealers.isEmpty()) ? View.VISIBLE : View.GONE);
    dealerAdapter.setDealers(dealers);
    dealerAdapter.notifyDataSetChanged();
  }

  public class DealerAdapter extends RecyclerView.Adapter {

    /**
     * Replaced as a whole by setDealers, and rows index into it directly. setupViews fills it
     * right after attaching the adapter, before any layout pass asks for the count.
     */
    private List<DealerModel> dealers;

    public DealerAdapter() {
    }

    @Override
    public int getItemCount() {
      return dealers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      return createDealerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      bindViewHolder((DealerViewHolder) holder, position);
    }

    public void bindViewHolder(final DealerViewHolder holder, final int position) {
      // The position comes from the RecyclerView and indexes the list most recently passed to
      // setDealers.
      holder.bind(dealers.get(position));
    }

    public void setDealers(final List<DealerModel> dealers) {
      this.dealers = dealers;
    }

    public DealerViewHolder createDealerViewHolder(final ViewGroup parent,
                                                   final int viewType) {

      final Context context = parent.getContext();
      final LayoutInflater inflater = LayoutInflater.from(context);

      // Inflate the layout
      final View itemView = inflater.inflate(R.layout.two_line_list_item, parent, false);

      return new DealerViewHolder(itemView);
    }

    public class DealerViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
      public TextView nameView;
      public TextView locationView;

      public DealerViewHolder(final View itemView) {
        super(itemView);

        // Both ids must exist in two_line_list_item, otherwise findViewById returns null and bind
        // fails when it sets the text.
        nameView = (TextView) itemView.findViewById(R.id.dealer_name);
        locationView = (TextView) itemView.findViewById(R.id.dealer_location);

        itemView.setOnClickListener(this);
      }

      public void bind(final DealerModel dealer) {
        nameView.setText(dealer.getName());
        locationView.setText(dealer.getLocation());
      }

      @Override
      public void onClick(final View v) {
        // The position is read at click time, so the dealer is taken from whichever list the
        // adapter holds at that moment.
        final int selectedPosition = this.getAdapterPosition();
        final DealerModel selectedDealer = dealers.get(selectedPosition);
        // The listener gets the selection before the dialog is dismissed.
        dealerListener.onDealerSelected(selectedPosition, selectedDealer);
        dialog.dismiss();
      }
    }
  }

  public void setDealerListener(final DealerSelectListener listener) {
    dealerListener = listener;
  }

  public interface DealerSelectListener {
    void onDealerSelected(final int position, final DealerModel dealer);
  }

  private void setupViews() {
    dealerAdapter = new DealerAdapter();

    // Needs dialogView, so setupViews must only run after show() has inflated the layout.
    noResultsView = (LinearLayout) dialogView.findViewById(R.id.no_counter_found);
    recyclerView = (RecyclerView) dialogView
      .findViewById(R.id.dealer_select_dialog_recyclerview);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

    recyclerView.setLayoutManager(layoutManager);

    final DividerItemDecoration dividerItemDecoration =
      new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);

    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(dealerAdapter);

    // The first list uses the same null query as an empty search box.
    updateDealerList(dealerRepository.getDealersByName(null));

    searchView = (SearchView) dialogView
      .findViewById(R.id.product_select_dialog_searchview);

    // The listener is registered last, so the first list is already shown before any text change
    // can replace it.
    searchView.setOnQueryTextListener(this);
  }

  // Inflates the dialog layout and builds the dialog.
  @Override
  public AlertDialog show() {

    dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_dealer_dialog, null);

    // The view must be set on the builder before super.show() builds the dialog, or the dialog would
    // not include it.
    setView(dialogView);

    setupViews();

    // super.show() builds and shows the dialog; the result is kept so row clicks can dismiss it.
    // The title is then set on the built dialog rather than on the builder.
    dialog = super.show();
    dialog.setTitle("Select Retailer");
    return dialog;
  }
}
