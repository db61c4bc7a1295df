/*
 * Gives each activity a single progress dialog field. Both public show methods go through the
 * private one, which first dismisses any dialog still showing. dismissProgress clears the field,
 * so it can be called even when nothing is showing.
 */
package com.ralvevex.ui;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity with one progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * The flag decides whether Back or a touch outside closes the dialog; the non-cancelable
     * variant stays until dismissProgress is called.
     */
    private void showProgress(String message, boolean cancelable) {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void showProgress(String message) {
        showProgress(message, true);
    }

    public void showProgressNotCancelable(String message) {
        showProgress(message, false);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
