/*
 * Retrofit interface for account and session calls: designations, password change and reset,
 * login, logout, registration and push token registration.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.draleria.models.Credentials;
import com.draleria.models.PasswordChangeRequest;
import com.draleria.models.SessionModel;
import com.draleria.models.UserInfo;
import com.draleria.models.UserProfile;
import com.ralvevex.response.ApiResponse;

public interface UserSessionApi {

    @GET("common/designation/architect")
    Call<ApiResponse<String>> getDesignations();

    @POST("api/users/change/password/")
    Call<ApiResponse> changePassword(
            @Body PasswordChangeRequest request);

    /**
     * The mobile number goes in the query string of a GET rather than in a request body.
     */
    @GET("api/users/forgot/password/")
    Call<ApiResponse> forgotPassword(
            @Query("mobile") String mobileNumber);

    /**
     * The credentials are serialized as the POST body, and the reply carries a UserProfile.
     */
    @POST("api/users/login/")
    Call<ApiResponse<UserProfile>> login(
            @Body Credentials credentials);

    @GET("api/users/logout/")
    Call<ApiResponse<String>> logout();

    @POST("api/users/register/")
    Call<ApiResponse<SessionModel>> registerUser(
            @Body UserInfo userInfo);

    /**
     * The push token fills the path, and userID is sent as a query value.
     */
    @GET("pushnotification/register/{firebaseToken}")
    Call<ApiResponse> registerUsersFcmToken(
            @Path("firebaseToken") String registrationToken,
            @Query("userID") String userId);
}
