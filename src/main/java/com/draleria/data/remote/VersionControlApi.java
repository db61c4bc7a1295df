package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.ralvevex.response.ApiResponse;

public interface VersionControlApi {

    /**
     * Current version fills the path; the user id is sent as "userId".
     */
    @GET("newversion/{currentVersion}")
    Call<ApiResponse> checkIfAppVersionValid(
            @Path("currentVersion") String currentVersion,
            @Query("userId") String userId);
}
