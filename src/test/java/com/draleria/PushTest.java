/*
 * Tests the push-message path by building a PushNotificationService with Robolectric and handing
 * RemoteMessage objects straight to onMessageReceived, then reading what the shadow
 * NotificationManager posted. Two tests check that a message with data and notification parts and
 * one with only a notification part each show their title and body. The logout test starts
 * FirebaseTokenHandler and signs in first, then sends a SHOULD_LOGOUT data message and checks that
 * the session is cleared while its FCM token is kept. The last test starts only the token handler
 * and checks the saved token and its registration flag.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.draleria.service.FirebaseTokenHandler;
import com.draleria.service.PushNotificationService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(ServerRunner.class)
public class PushTest {
    /**
     * The session and the notification manager are both read back through this application after
     * the service or token handler has run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageShowsANotification() {
        // The arguments are data, title and body; the extra "saleId" entry must not change the
        // shown text, which shown() joins as "title: body".
        receive(new RemoteMessage(Collections.singletonMap("saleId", "7"), "Sale Approved", "Your purchase is approved"));
        assertEquals("Sale Approved: Your purchase is approved", shown());
    }

    @Test
    public void aNotificationOnlyMessageShowsANotification() {
        // An empty data map leaves only title and body, so the same "title: body" form is
        // expected.
        receive(new RemoteMessage(Collections.emptyMap(), "New Scheme", "Double points this week"));
        assertEquals("New Scheme: Double points this week", shown());
    }

    @Test
    public void shouldLogoutEndsTheSessionAndKeepsTheToken() throws Exception {
        // The token handler runs before sign-in so the session already holds a token, and the
        // assertions below expect that token to survive the logout.
        Robolectric.buildService(FirebaseTokenHandler.class).create().startCommand(0, 1);
        Jobs.signIn("9822000201", "amit1234");
        // Title and body are null and only the SHOULD_LOGOUT entry is sent, yet a "Session
        // Expired" notification is expected, so its wording comes from the service rather than the
        // message.
        receive(new RemoteMessage(Collections.singletonMap("SHOULD_LOGOUT", "true"), null, null));
        SessionManager session = new SessionManager(app);
        assertFalse(session.isLoggedIn());
        // After logout the user id is expected to be the empty string, not null.
        assertEquals("", session.getUserId());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session.getFcmToken());
        assertEquals("Session Expired: Your Session Has Been Expired,Please Login Again", shown());
    }

    @Test
    public void aRefreshedTokenIsSaved() {
        Robolectric.buildService(FirebaseTokenHandler.class).create().startCommand(0, 1);
        SessionManager session = new SessionManager(app);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session.getFcmToken());
        // A freshly saved token is expected to be flagged as not yet registered.
        assertFalse(session.isFcmTokenRegistered());
    }

    private static void receive(RemoteMessage message) {
        // Each call builds a fresh service instance and calls onMessageReceived directly.
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(message);
    }

    private String shown() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification must be posted; none or a second one fails here before any text
        // is read.
        assertEquals(1, all.size());
        return all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
