/*
 * Retrofit interface for listing a salesperson's users and for switching a user's active status.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.draleria.models.UserModel;
import com.ralvevex.response.ApiResponse;

public interface UserApi {
    @GET("salesperson/users/{userId}")
    Call<ApiResponse<UserModel>> getUsers(
            @Path("userId") String userId);


    /**
     * The status is fixed in the URL template, so Retrofit appends updatedBy after it with an
     * ampersand.
     */
    @GET("api/users/changeStatus/{userId}?status=false")
    Call<ApiResponse> deactivateUser(
            @Path("userId") String userId,
            @Query("updatedBy") String updatedBy);


    /**
     * This mirrors deactivateUser with status=true in the template.
     */
    @GET("api/users/changeStatus/{userId}?status=true")
    Call<ApiResponse> activateUser(
            @Path("userId") String userId,
            @Query("updatedBy") String updatedBy);
}
