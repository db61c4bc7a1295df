/*
 * Binds the fragment's annotated view fields to views found by id in the inflated layout, and
 * routes clicks on the invoice image and the save button to the fragment through debouncing
 * listeners. unbind clears those fields and listeners again and can succeed only once.
 */
package com.draleria.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleria.electrician.R;

public class EditSaleDialogFragment_ViewBinding implements Unbinder {
  private EditSaleDialogFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewInvoiceImage;

  private View viewSave;

  /**
   * Each lookup throws if its id is missing from the layout or has the wrong view type. The
   * invoice image view is found once and used for both its field and its click handler.
   */
  @UiThread
  public EditSaleDialogFragment_ViewBinding(final EditSaleDialogFragment target, View source) {
    this.target = target;

    View view;
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.sale_form_date_textview, "field 'dateTextView'", TextView.class);
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.sale_edit_city, "field 'cityTextView'", TextView.class);
    target.retailerTextView = Utils.findRequiredViewAsType(source, R.id.sale_edit_retailer_name, "field 'retailerTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.add_purchase_total_textview, "field 'totalTextView'", TextView.class);
    target.invoiceNumberET = Utils.findRequiredViewAsType(source, R.id.sale_form_invoice_number_edittext, "field 'invoiceNumberET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sublayout_proof_image_imageview, "field 'invoiceImageIV' and method 'showInvoiceImage'");
    target.invoiceImageIV = Utils.castView(view, R.id.sublayout_proof_image_imageview, "field 'invoiceImageIV'", ImageView.class);
    viewInvoiceImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showInvoiceImage(clicked);
      }
    });
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.sale_form_category_detail_layout, "field 'categoryLayout'", LinearLayout.class);
    target.closeImageButton = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'closeImageButton'", ImageButton.class);
    target.clickImageTitle = Utils.findRequiredViewAsType(source, R.id.sublayout_proof_image_select_text, "field 'clickImageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_save, "method 'submitEditedSale'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitEditedSale(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSaleDialogFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.cityTextView = null;
    target.retailerTextView = null;
    target.totalTextView = null;
    target.invoiceNumberET = null;
    target.invoiceImageIV = null;
    target.categoryLayout = null;
    target.closeImageButton = null;
    target.clickImageTitle = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    viewInvoiceImage.setOnClickListener(null);
    viewInvoiceImage = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
