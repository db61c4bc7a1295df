/*
 * Retrofit interface for creating a retailer from a DealerModel and for listing outlets by city.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.draleria.models.DealerModel;
import com.ralvevex.response.ApiResponse;

public interface OutletApi {

    @POST("outlets/create/")
    Call<ApiResponse> createRetailer(
            @Body DealerModel retailer);

    /**
     * The city name fills the path segment, and the result is an ApiResponse of DealerModel.
     */
    @GET("outlets/Data/{cityName}")
    Call<ApiResponse<DealerModel>> getOutletList(
            @Path("cityName") String cityName);

}
