package com.draleria.database;

/**
 * Reports whether an operation succeeded, together with a message to show the user.
 */
public interface ResultCallback {
    void onResult(boolean isSuccessful, String message);
}
