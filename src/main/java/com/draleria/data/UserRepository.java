/*
 * Keeps the user list in Realm and forwards activation changes to the server. fetchUsers deletes
 * all stored users and saves the downloaded list. activateUser and deactivateUser send the target
 * user id and the id of whoever made the change. They report through ResultCallback: true with a
 * null message on success, false with the server's message when the response is flagged as error,
 * and false with the throwable's message when the call fails. Neither method changes the local
 * copy, so fetchUsers has to run again to show the new state.
 */
package com.draleria.data;

import com.draleria.data.local.RealmRepository;
import com.draleria.data.remote.UserApi;
import com.draleria.database.ResultCallback;
import com.draleria.models.UserModel;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.response.ApiResponse;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

/**
 * Users Repository.
 */

public class UserRepository extends RealmRepository<UserModel> {

  private UserApi userApi;

  public UserRepository(final RealmConfiguration configuration,
                        final UserApi userApi) {
    super(configuration);
    this.userApi = userApi;
  }

  @Override
  public void clear() {
    if (realm.isClosed()) {
      realm = Realm.getInstance(configuration);
    }

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(final Realm realm) {
        realm.delete(UserModel.class);
      }
    });
  }

  public void fetchUsers(final String userId,
                         final ResultCallback callback) {

    userApi.getUsers(userId).enqueue(
      new ApiListCallback<UserModel>() {
        @Override
        public void onError(final Throwable throwable) {
          // The message is joined with no separator: a failure message "timeout" gives "Unable to
          // Update User Listtimeout", and a null message gives "Unable to Update User Listnull".
          callback.onResult(false,
            "Unable to Update User List" + throwable.getMessage());
        }

        @Override
        public void onSuccess(final List<UserModel> models) {
          // Deleting first means users missing from the new download are removed locally.
          clear();
          saveMapped(models);
          callback.onResult(true, null);
        }
      });
  }

  public void activateUser(final String userId,
                           final String updatedBy,
                           final ResultCallback callback) {
    userApi.activateUser(userId, updatedBy).enqueue(new ApiCallback<ApiResponse>() {
      @Override
      public void onSuccess(final ApiResponse response) {
        // Reaching onSuccess only means a response arrived; isError is what tells a rejected
        // change from an accepted one.
        if (response.isError()) {
          callback.onResult(false, response.getMsg());
          return;
        }

        callback.onResult(true, null);
      }

      @Override
      public void onError(final Throwable throwable) {
        callback.onResult(false, throwable.getMessage());
      }
    });
  }

  public void deactivateUser(final String userId,
                             final String updatedBy,
                             final ResultCallback callback) {
    userApi.deactivateUser(userId, updatedBy).enqueue(new ApiCallback<ApiResponse>() {
      @Override
      public void onSuccess(final ApiResponse response) {
        if (response.isError()) {
          callback.onResult(false, response.getMsg());
          return;
        }

        callback.onResult(true, null);
      }

      @Override
      public void onError(final Throwable throwable) {
        callback.onResult(false, throwable.getMessage());
      }
    });
  }
}
