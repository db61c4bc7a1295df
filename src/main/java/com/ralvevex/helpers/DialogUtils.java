/*
 * Builds every dialog through one private show, which sets the title, the message and a single OK
 * button. The public methods differ only in the title and in whether OK runs a callback. Numeric
 * types map to titles through titleOf.
 */
package com.ralvevex.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs with one OK button.
 */
public class DialogUtils {
    // Titles of showTypedDialog's types 0, 1 and 2; any other type shows no title.
    private static final String[] TYPE_TITLES = {"Success", "Information", "Error"};

    private static String titleOf(int type) {
        // Out-of-range types such as -1 or 3 give a null title instead of an index error.
        return type >= 0 && type < TYPE_TITLES.length ? TYPE_TITLES[type] : null;
    }

    private static void show(Activity activity, String title, String message,
                             DialogInterface.OnClickListener onOk) {
        // A null title shows no title. A dialog without an OK callback can also be dismissed with
        // back or an outside tap.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .setCancelable(onOk == null)
                .show();
    }

    public static void showInformation(Activity activity, String message) {
        show(activity, "Information", message, null);
    }

    public static void showError(Activity activity, String message) {
        show(activity, "Error", message, null);
    }

    public static void showSuccess(Activity activity, String message) {
        show(activity, "Success", message, null);
    }

    public static void showMessage(Activity activity, String message) {
        show(activity, null, message, null);
    }

    public static void showTypedDialog(Activity activity, String message, int type) {
        // For example, type 2 shows the title Error, just as showError does.
        show(activity, titleOf(type), message, null);
    }

    /**
     * The dialog can only be closed with OK, which calls the callback.
     */
    public static void showCallbackDialog(Activity activity, String message, int type,
                                          final DialogCallback callback) {
        show(activity, titleOf(type), message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                });
    }

    public interface DialogCallback {
        void onConfirm();
    }
}
