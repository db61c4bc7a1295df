package com.ralvevex.helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful response goes to onSuccess, HTTP 401 to onUnauthorized, anything else to onError.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    public abstract void onError(Throwable error);

    // Unless overridden, an unauthorised call is reported as an error.
    public void onUnauthorized() {
        onError(new Exception("Unauthorized, Please Login Again"));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Successful means a 2xx code. The body is passed on as it is and may be null.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else if (response.code() == 401) {
            onUnauthorized();
        } else {
            // For example, a 500 gives "Response Code : 500".
            onError(new Exception("Response Code : " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }
}
