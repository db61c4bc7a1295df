/*
 * Assigns RegisterActivity's name and phone EditText fields from required views in a source view.
 * unbind sets both to null, and calling it a second time throws IllegalStateException because
 * target has already been cleared.
 */
package com.draleria.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleria.electrician.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing view or wrong view class fails here at bind
    // time.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.register_name_edittext, "field 'nameEditText'", EditText.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.register_phone_number_edittext, "field 'phoneNumberEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.phoneNumberEditText = null;
  }
}
