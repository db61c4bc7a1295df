/*
 * Shows sales as cards and carries the actions each sale allows: viewing details, opening the
 * invoice attachment, editing, and approving or disapproving. bindSale fills a card from the sale
 * at its position and wires the card's click handlers, each of which reads the sale again from the
 * list by that position. Details open in an AlertDialog whose category cards are filled by an
 * asynchronous API call. Approval goes through updateSaleStatus, which calls the sale API and, on
 * success, tells the host through ResultCallback. The session's user type decides what a card
 * shows and whether approval controls appear. Because the context is cast to Activity,
 * ResultCallback and ViewPurchaseHistoryActivity, the adapter must be built with an activity that
 * is all three.
 */
package com.draleria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draleria.api.ApiClient;
import com.draleria.database.ResultCallback;
import com.draleria.data.SaleRepository;
import com.draleria.electrician.R;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.ViewSaleModel;
import com.draleria.ui.ViewPurchaseHistoryActivity;
import com.draleria.ui.fragments.EditSaleDialogFragment;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.ProgressUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.response.ApiResponse;

import java.util.List;

public final class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.SaleViewHolder> {
    private List<ViewSaleModel> sales;
    private Context context;
    private LayoutInflater inflater;
    private OnSaleAttachmentClickListener listener;
    /**
     * Read for the user type on each bind and in showSaleDetails, and for the user id sent with an
     * approval in updateSaleStatus.
     */
    private SessionManager session;
    /**
     * Source of the full sale record that the details link opens.
     */
    private SaleRepository saleRepository;

    /**
     * Overwritten on every bind, so it holds whichever sale was bound last. The click handlers do
     * not use it and read sales.get(position) instead.
     */
    private ViewSaleModel currentSale;

    public SaleAdapter(Context context, List<ViewSaleModel> sales) {
        this.sales = sales;
        this.context = context;
        this.session = new SessionManager(this.context);

        saleRepository = ApiClient.getSaleRepository(context);
    }

    /**
     * Builds the details dialog in two stages: fields already in the sale model are set before the
     * dialog is shown, and the per-category quantities are added later, when the API answers.
     */
    private void showSaleDetails(ViewSaleModel sale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Adding new View
        inflater = ((Activity) context).getLayoutInflater();

        // Inflated without a parent because the view is handed to the dialog builder through
        // setView rather than to a view group.
        View view = inflater.inflate(R.layout.dialog_sale_details, null);

        builder.setView(view);

        ((TextView) view.findViewById(R.id.sale_dialog_date)).setText(sale.getDate());
        ((TextView) view.findViewById(R.id.sale_dialog_invoice)).setText(sale.getInvoiceno());
        ((TextView) view.findViewById(R.id.sale_dialog_status)).setText(sale.getStatus());
        ((TextView) view.findViewById(R.id.sale_dialog_qty)).setText(sale.getQuantity() + "");
        ((TextView) view.findViewById(R.id.sale_dialog_points)).setText("" + sale.getPoints());

        ((TextView) view.findViewById(R.id.sale_dialog_retailer_name)).setText(sale.getOutletName());
        ((TextView) view.findViewById(R.id.sale_dialog_retailer_loc)).setText(sale.getOutletLocation());

        // Filled only in the API callback. It must start empty so that child i lines up with
        // category i below.
        LinearLayout categoryLayout = ((LinearLayout) view.findViewById(R.id.sale_dialog_category_layout));

        // For a salesperson, the person shown is the one named on the sale, labelled Electrician
        // Name. For any other user type it is the sale's salesperson.
        if (session.getUserType().equalsIgnoreCase("salesperson")) {
            ((TextView) view.findViewById(R.id.sale_dialog_sales_person)).setText(sale.getName());
            ((TextView) view.findViewById(R.id.sale_dialog_sales_person_text)).setText("Electrician Name");
        } else {
            ((TextView) view.findViewById(R.id.sale_dialog_sales_person)).setText(sale.getSalesPerson());
            ((TextView) view.findViewById(R.id.sale_dialog_sales_person_text)).setText("SalesPerson");
        }

        AlertDialog saleDetailsDialog = builder.create();
        saleDetailsDialog.setTitle("Sale Details");
        saleDetailsDialog.show();


        // The sale id is sent as a string. The response data is the list of categories with their
        // quantities for this sale.
        ApiClient.getSaleApi(context).getSaleDetailsForEdit(sale.getId() + "").enqueue(new Callback<ApiResponse<CategoryValueModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<CategoryValueModel>> call, Response<ApiResponse<CategoryValueModel>> response) {

                // An unsuccessful HTTP response and a body flagged as an error both leave the
                // dialog without category cards and show no message.
                if (response.isSuccessful() && !response.body().isError()) {

                    List<CategoryValueModel> valueModels = response.body().getData();

                    for (int i = 0; i < valueModels.size(); i++) {


                        // attachToRoot true appends the card to categoryLayout, so starting from
                        // an empty layout the new card is child i. For example, three categories
                        // give cards at children 0, 1 and 2.
                        inflater.inflate(R.layout.main_category_cardview, categoryLayout, true);

                        // setTag with a key needs a resource id, which is why a string resource id
                        // serves as the key for the category id.
                        categoryLayout.getChildAt(i).setTag(R.string.category_id_key, valueModels.get(i).getCategoryId());

                        // Relies on each inflated card being a CardView whose first child is the
                        // LinearLayout holding the category name and quantity fields.
                        LinearLayout categoryCardViewLayout = (LinearLayout) ((CardView) categoryLayout.getChildAt(i)).getChildAt(0);
                        ((TextView) categoryCardViewLayout.findViewById(R.id.main_category_textview)).setText(valueModels.get(i).getCategoryName());
                        ((TextView) categoryCardViewLayout.findViewById(R.id.main_category_textview)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((EditText) categoryCardViewLayout.findViewById(R.id.main_price_edittext)).setText(valueModels.get(i).getQty() + "");
                        ((EditText) categoryCardViewLayout.findViewById(R.id.main_price_edittext)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // Disabled so the quantities in the details dialog cannot be changed
                        // there. Editing goes through the fragment opened from the card's edit
                        // link.
                        categoryCardViewLayout.findViewById(R.id.main_price_edittext).setEnabled(false);


                    }


                }


            }

            // On failure the dialog stays open with no category cards and the error is shown.
            @Override
            public void onFailure(Call<ApiResponse<CategoryValueModel>> call, Throwable t) {
                DialogUtils.showError((Activity) context, "Unable To Load Categories ,Reason " + t.getMessage());
            }
        });


    }

    @Override
    public SaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SaleAdapter.SaleViewHolder holder, int position) {
        bindSale(holder, position);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for that same position. For example, the holder created for row 3 is never rebound to
     * row 5.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Controller
     */

    public void bindSale(SaleViewHolder holder, final int position) {
        // position is final so the click handlers created below can capture it. They look the sale
        // up by this index when clicked rather than holding the model.
        currentSale = sales.get(position);
        holder.dateView.setText(currentSale.getDate());
        holder.invoiceView.setText("Invoice #: " + currentSale.getInvoiceno());
        holder.dealerNameView.setText(currentSale.getOutletName());
        holder.quantityView.setText("Qty : " + currentSale.getQuantity());
        holder.pointsView.setText("Points : " + currentSale.getPoints());
        holder.statusView.setText(currentSale.getStatus());

        // An isapproved value of 1 colours the status strip green. Every other value, including 0
        // and -1, colours it red.
        if (currentSale.getIsapproved() == 1) {
            holder.statusColorView.setBackgroundColor(context.getResources().getColor(R.color.greenMedium));
        } else {
            holder.statusColorView.setBackgroundColor(Color.RED);
        }

        // The details link appears only for 1 and -1, so a sale with 0 shows none.
        if (currentSale.getIsapproved() == 1 || currentSale.getIsapproved() == -1) {
            holder.detailsView.setVisibility(View.VISIBLE);

        } else {
            holder.detailsView.setVisibility(View.GONE);

        }

        // Each bind sets a new listener, replacing any earlier one on the holder.
        holder.detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Loads the sale by id from the repository rather than using the list entry. If
                // the repository returns null, the click does nothing.
                ViewSaleModel saleModel = saleRepository.getSaleById(sales.get(position).getId());

                if (saleModel != null) {


                    showSaleDetails(saleModel);


                }


            }
        });


        // When an invoice path is present, the link label depends on the extension, matched
        // without regard to case. A path ending in .pdf or .PDF reads View Invoice PDF, and
        // anything else reads View Invoice Image.
        if (currentSale.getInvoicepic() != null) {
            if (currentSale.getInvoicepic().toLowerCase().endsWith(".pdf")) {
                holder.attachmentsView.setText("View Invoice PDF");
            } else {
                holder.attachmentsView.setText("View Invoice Image");
            }

            // The attachment listener is called directly, so it must be set through
            // setOnSaleAttachmentClickListener before a link is tapped.
            holder.attachmentsView.setOnClickListener(view -> listener.onAttachmentClick(position, sales.get(position)));
        } else {
            holder.attachmentsView.setVisibility(View.GONE);
        }

        // Only a salesperson gets approval controls. Those controls and the edit link appear only
        // while isapproved is 0, and are hidden for 1 and -1.
        if (this.session.getUserType().equalsIgnoreCase("salesperson")) {
            holder.userNameView.setText("Requested By : " + currentSale.getName());

            if (currentSale.getIsapproved() == 0) {
                holder.editView.setVisibility(View.VISIBLE);
                holder.approveDisapproveLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editView.setVisibility(View.GONE);
                holder.approveDisapproveLayout.setVisibility(View.GONE);
            }

            // Approve and disapprove both pass the sale id as a string to updateSaleStatus and
            // differ only in the flag.
            holder.approveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // make api call  and mark the entity as updated

                    updateSaleStatus(sales.get(position).getId() + "", true);

                }
            });


            holder.disapproveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // make api call  and mark the entity as updated

                    updateSaleStatus(sales.get(position).getId() + "", false);
                }
            });


        } else {
            // Other user types see the salesperson's name instead, and no approval handlers are
            // attached for them here.
            holder.userNameView.setText("Sales Person : " + currentSale.getSalesPerson());
        }


        // Its visibility is set only in the salesperson branch, so for other users it keeps
        // whatever visibility the layout gives it.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The cast needs the context to be a ViewPurchaseHistoryActivity so that its
                // support fragment manager can be reached.
                FragmentManager fragmentManager = ((ViewPurchaseHistoryActivity) context).getSupportFragmentManager();
                EditSaleDialogFragment dialogFragment = new EditSaleDialogFragment();

                Bundle bundle = new Bundle();
                // The sale id goes to the fragment under the SALE_ID key of its arguments.
                bundle.putInt("SALE_ID", sales.get(position).getId());

                dialogFragment.setArguments(bundle);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Added over the whole activity content as a regular fragment and put on the back
                // stack, so pressing back removes it.
                transaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();


            }
        });

    }

    public void setOnSaleAttachmentClickListener(OnSaleAttachmentClickListener listener) {
        this.listener = listener;
    }


    /**
     * Sends the approve or disapprove decision with the session's user id. A non-cancelable
     * progress dialog covers the screen until one of the callbacks runs.
     */
    public void updateSaleStatus(String saleId, boolean isApproved) {

        Call<ApiResponse> call = ApiClient.getSaleApi(context).approveSale(saleId, session.getUserId(), isApproved);

        ProgressUtils.showNonCancelable(context, "Updating Sale Status...");


        // On success, the context must implement ResultCallback, and it is told of the change with
        // onResult(true, null).
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {


                // Both callbacks here dismiss the progress dialog first, whichever way the call
                // ends.
                ProgressUtils.dismiss();

                // A response that arrives but is flagged as an error shows the server's message
                // and does not notify the host.
                if (model.isError()) {

                    DialogUtils.showError((Activity) context, "Unable To Change Status ,Reason " + model.getMsg());

                } else {


                    // show success messgae
                    DialogUtils.showSuccess((Activity) context, "Sale Status Changed Successfully");
                    ((ResultCallback) context).onResult(true, null);

                }


            }

            @Override
            public void onError(Throwable t) {
                ProgressUtils.dismiss();
                DialogUtils.showError((Activity) context, "Unable To Change Status ,Reason " + t.getMessage());
            }
        });
    }


    /**
     * ViewHolder
     */
    public SaleViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every per-position type inflates the same card layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sale_recycler_row_cardview, parent, false);
        return new SaleViewHolder(view);
    }


    /**
     * Only caches the card's views. All data and listeners are set in bindSale.
     */
    public class SaleViewHolder extends RecyclerView.ViewHolder {
        public TextView statusColorView;
        public TextView dateView;
        public TextView invoiceView;
        public TextView dealerNameView;
        public TextView quantityView;
        public TextView pointsView;
        public TextView editView;
        public TextView statusView;
        public TextView userNameView;
        public TextView detailsView;

        public TextView attachmentsView;

        public LinearLayout approveDisapproveLayout;
        public LinearLayout approveLayout, disapproveLayout;


        public SaleViewHolder(View itemView) {
            super(itemView);
            statusColorView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_status_color_textview);
            dateView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_date_textView);
            invoiceView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_invoice_no_date_textview);
            // quantityView points at the layout's total-value text view, and bindSale writes the
            // quantity into it.
            quantityView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_total_value_textview);
            statusView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_status_textview);
            dealerNameView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_dealer_name_textView);

            approveDisapproveLayout = (LinearLayout) itemView.findViewById(R.id.view_sale_recycler_row_approve_disapprove_sale_layout);
            approveLayout = (LinearLayout) itemView.findViewById(R.id.view_sale_recycler_row_approve_sale);
            disapproveLayout = (LinearLayout) itemView.findViewById(R.id.view_sale_recycler_row_disapprove_sale);

            editView = (TextView) itemView.findViewById(R.id.view_sale_recycler_edit);
            pointsView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_points_textview);
            userNameView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_user_name_textView);
            detailsView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_details);

            attachmentsView = (TextView) itemView.findViewById(R.id.view_sale_recycler_row_view_attachments);


        }


    }

    /**
     * Called with the row position and the sale at that position when that sale's invoice link is
     * tapped.
     */
    public interface OnSaleAttachmentClickListener {
        void onAttachmentClick(int position, ViewSaleModel clickedSale);
    }
}
