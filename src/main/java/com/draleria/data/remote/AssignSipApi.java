/*
 * Retrofit interface for assigning a salesperson and for fetching the salesperson and city lists.
 * Each call returns ApiResponse data.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.draleria.models.NamedItem;
import com.ralvevex.response.ApiResponse;

public interface AssignSipApi {

    /**
     * Retrofit URL-encodes both path values and adds city as a query parameter.
     */
    @GET("api/users/assign/salesperson/{currentUsersName}/{sipId}")
    Call<ApiResponse<String>> assignSip(
            @Path("currentUsersName") String currentUsername,
            @Path("sipId") String newSip,
            @Query("city") String cityName);


    /**
     * The city name fills the path segment, so a name containing spaces is sent encoded.
     */
    @GET("salesperson/data/{city}")
    Call<ApiResponse<NamedItem>> getSalespersonList(
            @Path("city") String cityName);

    @GET("common/city/")
    Call<ApiResponse<String>> getSipCityList();

}
