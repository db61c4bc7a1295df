/*
 * Holds notifications in a local data source and reports their status to the server.
 * fetchNotifications replaces the whole local set with the server's list, and getNotifications
 * reads it back. markUnreadAsReceived finds local rows whose notificationReceived flag is not 1
 * and sends their tokens as "received"; once the server accepts, it sets the flag locally.
 * markAsRead and markAsReceived build the same status request and differ only in the status
 * string. In each call, a server response flagged as error is turned into an Exception that
 * carries the server's message.
 */
package com.draleria.data;

import com.draleria.data.local.query.NotificationsSelectQuery;
import com.draleria.data.remote.NotificationApi;
import com.draleria.models.NotificationModel;
import com.draleria.models.NotificationStatusRequest;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.repository.DataSource;
import com.ralvevex.repository.KeyedCriteria;
import com.ralvevex.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification Repository.
 */

public class NotificationRepository {

  private final DataSource<NotificationModel> localDb;
  private NotificationApi notificationApi;
  private AppExecutors scheduler = AppExecutors.getInstance();

  public NotificationRepository(final DataSource<NotificationModel> localDb,
                                final NotificationApi notificationApi) {

    this.localDb = localDb;
    this.notificationApi = notificationApi;
  }

  public List<NotificationModel> getNotifications() {
    return localDb.load(new NotificationsSelectQuery());
  }

  public void markUnreadAsReceived(final String userId) {
    // The raw SQL is passed as the criteria key, so localDb has to run the key as a statement. In
    // SQLite, "IS NOT 1" also matches rows where the flag is NULL, which "!= 1" would not.
    List<NotificationModel> unreadNotifications =
      localDb.load(new KeyedCriteria() {
        @Override
        public String key() {

          return String.format("SELECT * FROM %s " +
              "WHERE %s IS NOT 1",
            "NOTIFICATIONS",
            "notificationReceived");
        }
      });

    // Returns before any network call when nothing is unread, so an empty token list is never
    // sent.
    if (null == unreadNotifications || unreadNotifications.isEmpty()) {
      return;
    }

    List<String> ids = new ArrayList<>();
    for (NotificationModel notificationModel : unreadNotifications) {
      // Each notification is identified to the server by its token.
      ids.add(notificationModel.getToken());
    }

    markAsReceived(userId, ids, new NotificationUpdateCallback() {
      @Override
      public void onSuccess() {
        // The UPDATE is run through load and its result is ignored. It has no WHERE clause, so it
        // sets the flag on every stored row, not only on the tokens that were sent.
        localDb.load(new KeyedCriteria() {
          @Override
          public String key() {
            return String.format("UPDATE %s SET %s=1",
              "NOTIFICATIONS",
              "notificationReceived");
          }
        });
      }

      @Override
      public void onFailure(final Throwable throwable) {
        // On failure the error is only printed and the rows keep their unread flag, so the next
        // call sends them again.
        throwable.printStackTrace();
      }
    });
  }

  public void fetchNotifications(final String userId,
                                 final NotificationFetchCallback callback) {
    notificationApi.getAllNotifications(userId)
      .enqueue(new ApiCallback<ApiResponse<NotificationModel>>() {
        @Override
        public void onSuccess(final ApiResponse<NotificationModel> response) {
          // An error response leaves the local store untouched.
          if (response.isError()) {
            callback.onFailure(new Exception(response.getMsg()));
            return;
          }
          // Clearing before storing makes the local set exactly the server's current list.
          localDb.clear();
          localDb.store(response.getData());
          callback.onSuccess();
        }

        @Override
        public void onError(final Throwable throwable) {
          callback.onFailure(throwable);
        }
      });
  }

  public void markAsRead(final String userId,
                         final List<String> notificationIds,
                         final NotificationUpdateCallback callback) {
    // Matches markAsReceived except for the "read" status; the ids go into the request's token
    // field.
    NotificationStatusRequest request =
      new NotificationStatusRequest();
    request.setUserId(userId);
    request.setStatus("read");
    request.setToken(notificationIds);

    notificationApi.updateNotificationStatus(request).enqueue(
      new ApiCallback<ApiResponse>() {
        @Override
        public void onSuccess(final ApiResponse response) {
          if (response.isError()) {
            callback.onFailure(new Exception(response.getMsg()));
            return;
          }
          callback.onSuccess();
        }

        @Override
        public void onError(final Throwable throwable) {
          callback.onFailure(throwable);
        }
      });
  }

  public void markAsReceived(final String userId,
                             final List<String> notificationIds,
                             final NotificationUpdateCallback callback) {
    NotificationStatusRequest request = new NotificationStatusRequest();
    request.setUserId(userId);
    request.setStatus("received");
    request.setToken(notificationIds);

    notificationApi.updateNotificationStatus(request).enqueue(
      new ApiCallback<ApiResponse>() {
        @Override
        public void onSuccess(final ApiResponse response) {
          if (response.isError()) {
            callback.onFailure(new Exception(response.getMsg()));
            return;
          }
          callback.onSuccess();
        }

        @Override
        public void onError(final Throwable throwable) {
          callback.onFailure(throwable);
        }
      });
  }

  public interface NotificationUpdateCallback {
    void onSuccess();

    void onFailure(final Throwable throwable);
  }

  public interface NotificationFetchCallback {
    void onSuccess();

    void onFailure(final Throwable throwable);
  }
}
