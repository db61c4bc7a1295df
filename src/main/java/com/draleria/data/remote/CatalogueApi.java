/*
 * Retrofit interface for listing catalogue items for a user and for downloading catalogue
 * attachments as raw bytes.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.draleria.catalogue.CatalogueItem;
import com.ralvevex.response.ApiResponse;

import okhttp3.ResponseBody;

public interface CatalogueApi {

    @GET("catelog/view/")
    Call<ApiResponse<CatalogueItem>> getCatalogueList(
            @Query("user") String userId);

    @GET
    Call<ResponseBody> downloadCatalogueAttachment(@Url String attachmentUrl);

}
