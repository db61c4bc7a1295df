/*
 * Retrofit interface for sale work: fetching product categories and sale details, approving a
 * sale, submitting or updating a sale, and downloading attachments.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.draleria.models.CategoryValueModel;
import com.draleria.models.SaleRequest;
import com.draleria.models.ViewSaleModel;
import com.ralvevex.response.ApiResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface SaleApi {


    @GET
    Call<ResponseBody> downloadSaleAttachment(@Url String attachmentUrl);

    @GET("common/products/categories/")
    Call<ApiResponse<CategoryValueModel>> getProductCategories(
            @Query("userid") String userId);

    /**
     * Edit details come back as CategoryValueModel data for the given sale id.
     */
    @GET("sale/salesdetails/{saleID}")
    Call<ApiResponse<CategoryValueModel>> getSaleDetailsForEdit(
            @Path("saleID") String saleId);

    @GET("sale/User/View/{userId}")
    Call<ApiResponse<ViewSaleModel>> getSaleDetails(
            @Path("userId") String userId);


    /**
     * The boolean status is written into the path as true or false.
     */
    @GET("sale/Approval/{saleID}/{userId}/{status}")
    Call<ApiResponse> approveSale(
            @Path("saleID") String saleId,
            @Path("userId") String userId,
            @Path("status") boolean status);


    /**
     * This is a multipart request: the data part is serialized by the configured converter, and
     * the second part carries the attached file. editBy is sent as a query value.
     */
    @Multipart
    @POST("sale/update/{saleID}")
    Call<ApiResponse> updateSale(
            @Path("saleID") String saleId,
            @Query("editBy") String user,
            @Part("data") SaleRequest data,
            @Part MultipartBody.Part part);


    /**
     * This uses the same multipart form as updateSale, but the sale data goes under the part name
     * cat and there is no sale id or editor.
     */
    @Multipart
    @POST("sale/submit/")
    Call<ApiResponse> submitSaleInParts(
            @Part("cat") SaleRequest data,
            @Part MultipartBody.Part part);
}
