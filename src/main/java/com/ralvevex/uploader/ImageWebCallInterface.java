/*
 * Retrofit endpoint declarations for multipart image uploads and an image download; each URL comes
 * from its @Url argument.
 */
package com.ralvevex.uploader;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import com.ralvevex.response.ApiResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface ImageWebCallInterface {

    /**
     * The reply is converted into ApiResponse by the client's converter, which is Gson in the
     * clients built in this package.
     */
    @Multipart
    @POST
    Call<ApiResponse> uploadImage(@Url String url, @Part("meta") Object meta, @Part MultipartBody.Part part);

    @Multipart
    @POST
    Call<ResponseBody> uploadImage(@Url String url, @Part MultipartBody.Part file);

    @GET
    Call<ResponseBody> downloadImage(@Url String url);
}
