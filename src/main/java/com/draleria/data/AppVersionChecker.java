package com.draleria.data;

import com.draleria.data.remote.VersionControlApi;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.response.ApiResponse;

/**
 * Version Checker.
 */

public class AppVersionChecker {

  private VersionControlApi versionApi;

  public AppVersionChecker(final VersionControlApi versionApi) {
    this.versionApi = versionApi;
  }

  public void checkAppVersion(
    final String currentVersion,
    final String userId,
    Boolean isPriorityUpdate,
    final VersionCheckCallback callback) {

    // A priority update skips the server check. A null Boolean here throws on unboxing.
    if (isPriorityUpdate) {
      callback.onUpdateRequired();
      return;
    }

    versionApi.checkIfAppVersionValid(currentVersion, userId)
      .enqueue(new ApiCallback<ApiResponse>() {
        // A call that is not authorised is reported through onUnauthorized, not onError.
        @Override
        public void onUnauthorized() {
          callback.onUnauthorized();
        }

        @Override
        public void onSuccess(final ApiResponse response) {
          // An error response means an update is required, and any other response means the
          // version is valid.
          if (response.isError()) {
            callback.onUpdateRequired();
          } else {
            callback.onVersionValid();
          }
        }

        @Override
        public void onError(final Throwable throwable) {
          callback.onError(throwable);
        }
      });
  }

  public interface VersionCheckCallback {
    void onUpdateRequired();

    void onError(final Throwable throwable);

    void onUnauthorized();

    void onVersionValid();
  }
}
