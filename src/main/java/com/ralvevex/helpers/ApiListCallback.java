/*
 * Retrofit callback for responses wrapped in ApiResponse: each response reaches subclasses as
 * either the envelope's data list or one Throwable.
 */
package com.ralvevex.helpers;

import com.ralvevex.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands over the envelope's data; an HTTP error or an envelope flagged as error goes to onError.
 */
public abstract class ApiListCallback<T> implements Callback<ApiResponse<T>> {

    public abstract void onSuccess(List<T> data);

    public abstract void onError(Throwable error);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // Unlike ApiCallback, this has no separate hook for a 401; it is reported like any other
        // failed status.
        if (!response.isSuccessful()) {
            onError(new Exception("Response Code : " + response.code()));
        } else if (response.body().isError()) {
            onError(new Exception(response.body().getMsg()));
        } else {
            onSuccess(response.body().getData());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // Network and conversion failures arrive here unchanged.
        onError(t);
    }
}
