/*
 * Signs in to the home screen, fills local storage, then logs out through the home tile and its
 * confirmation dialog. Both sides are then checked: the stub server no longer holds the session's
 * token, and the app has cleared its session, its stored categories and its stored notifications
 * before starting the login screen.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.draleria.api.ApiClient;
import com.draleria.commonUi.LoginActivity;
import com.draleria.data.NotesDbHelper;
import com.draleria.data.local.SqliteNotificationRepository;
import com.draleria.data.local.query.NotificationsSelectQuery;
import com.draleria.models.NotificationModel;
import com.draleria.ui.MainActivity;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class LogoutTest {

    @Test
    public void logoutRevokesTheTokenClearsSessionAndLocalDataAndShowsLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = HomeTest.signInToHome("ravi.sp", "ravi123");
        SessionManager session = new SessionManager(app);
        // The token is read before logging out because the session is cleared afterwards, and the
        // server check below needs the old value.
        String token = session.getAuthToken();
        // Categories fetched during sign-in must be present first, so that the zero count at the
        // end proves logout deleted them.
        assertTrue(ApiClient.getCategoryRepository(app).getCategoryCount() > 0);
        SqliteNotificationRepository notifications = new SqliteNotificationRepository(new NotesDbHelper(app));
        // An empty notification is stored so that the emptiness check at the end proves a delete,
        // not that nothing was ever saved.
        notifications.store(Collections.singletonList(new NotificationModel()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();

        HomeTest.tiles(main).get("Logout").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = Jobs.await(() -> shadowOf(main).getNextStartedActivity());

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // StubServer.start() returns the running server here; its tokens map no longer holding the
        // old token shows it was revoked.
        assertFalse(StubServer.start().tokens.containsKey(token));
        assertFalse(session.isLoggedIn());
        assertNull(session.getAuthToken());
        assertEquals(0, ApiClient.getCategoryRepository(app).getCategoryCount());
        assertTrue(notifications.load(new NotificationsSelectQuery()).isEmpty());
    }
}
