/*
 * Retrofit interface for fetching incentive plan data, where the user type fills the path and the
 * user id is sent as a query value.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.draleria.models.IncentiveResponse;
import com.ralvevex.response.ApiResponse;

public interface IncentiveApi {

    @GET("incentive/plan/{userType}")
    Call<ApiResponse<IncentiveResponse>> getIncentiveSlabData(
            @Path("userType") String userType,
            @Query("userId") String userId);


}
