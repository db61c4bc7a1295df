/*
 * Handles incoming Firebase Cloud Messaging messages. A data payload whose SHOULD_LOGOUT value is
 * the string "true" ends a logged-in session and posts a high-priority expiry notice. Any other
 * message is shown as a normal-priority notification built from its notification title and body.
 * One NotificationHelper is created lazily and reused by both display paths.
 */
package com.draleria.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvevex.NotificationHelper;
import com.ralvevex.helpers.SessionManager;

public class PushNotificationService extends FirebaseMessagingService {

    private static final String TAG = PushNotificationService.class.getSimpleName();
    private NotificationHelper notificationHelper;

    private void showSessionExpiredNotification() {
        if (notificationHelper == null) notificationHelper = new NotificationHelper(this);
        notificationHelper.showHighPriority("Session Expired", "Your Session Has Been Expired,Please Login Again", null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data map, or an empty one, skip the logout check and go straight to
        // display.
        if (remoteMessage.getData() == null || remoteMessage.getData().size() == 0) {
            showNotification(remoteMessage);
            return;
        }
        if (remoteMessage.getData().containsKey("SHOULD_LOGOUT") && remoteMessage.getData().get("SHOULD_LOGOUT") != null && remoteMessage.getData().get("SHOULD_LOGOUT").equals("true")) {
            SessionManager sessionManager = new SessionManager(this);
            // When no user is logged in, the logout message is dropped silently and no
            // notification is shown.
            if (sessionManager.isLoggedIn()) {
                sessionManager.clearUserData();
                Log.d(TAG, "UserSession Terminated");
                showSessionExpiredNotification();
            }

        } else {
            showNotification(remoteMessage);
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        if (notificationHelper == null) notificationHelper = new NotificationHelper(this);
        String title, body;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // A missing title falls back to a fixed app name; a missing body, or no notification
            // block at all, means nothing is shown.
            title = notification.getTitle() != null ? notification.getTitle() : "Brightway Lamps";
            body = notification.getBody();
            if (body != null)
                notificationHelper.showNormalPriority(title, body, null);
        }
    }
}
