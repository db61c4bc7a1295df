/*
 * Keeps a single static non-cancelable progress dialog: showing a new one first dismisses the old
 * one, and dismiss clears the reference.
 */
package com.ralvevex.helpers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, for callers that are not a BaseActivity.
 */
public class ProgressUtils {
    private static ProgressDialog progressDialog;

    public static void showNonCancelable(Context context, String message) {
        // Dismissing first means a second call replaces the dialog instead of stacking a new one
        // on top.
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
