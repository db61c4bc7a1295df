/*
 * Retrofit interface for fetching a user's notifications, registering a device token and posting a
 * notification's read status.
 */
package com.draleria.data.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.draleria.models.NotificationModel;
import com.draleria.models.NotificationStatusRequest;
import com.ralvevex.response.ApiResponse;

import java.util.List;

public interface NotificationApi {

    /**
     * The user id is sent as the "userid" query value.
     */
    @GET("pushnotification/messages/")
    Call<ApiResponse<NotificationModel>> getAllNotifications(
            @Query("userid") String userId);

    /**
     * Deprecated, and it returns a bare list of strings rather than an ApiResponse; both ids are
     * URL-encoded into the path.
     */
    @GET("api/users/deviceid/{userId}/{deviceToken}")
    @Deprecated
    Call<List<String>> updateNotificationRegistrationToken(
            @Path("userId") String userId,
            @Path("deviceToken") String notificationToken);


    /**
     * The request object is serialized as the POST body by the converter configured on the
     * Retrofit instance.
     */
    @POST("pushnotification/messageStatus/")
    Call<ApiResponse> updateNotificationStatus(@Body NotificationStatusRequest request);

}
