/*
 * Checks the notification screen against notifications placed on the stub server for user 102: the
 * fetched list is shown and stored, the app reports the new ones as received, and a clicked row is
 * reported as read. Helpers add notifications to the server, count that user's notifications
 * there, read a stored row back as one pipe-joined string, and open the screen once its list holds
 * as many rows as the server has for the user. Finally the user's tokens are removed so the next
 * fetch fails, and the error toast and the still-shown stored list are checked.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draleria.commonUi.NotificationActivity;
import com.draleria.data.NotesDbHelper;
import com.draleria.data.local.SqliteNotificationRepository;
import com.draleria.data.local.query.NotificationsSelectQuery;
import com.draleria.electrician.R;
import com.draleria.models.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class NotificationsTest {

    /** A new notification for meera (102) on the server; a seen one is already received and read. */
    private static StubServer.Notification notify(String title, boolean seen) {
        StubServer.Notification n = new StubServer.Notification();
        // A random token gives each notification its own key, which stored() uses to find its row.
        n.token = UUID.randomUUID().toString();
        n.userid = 102;
        // The seen one gets the first day and the new one the second, so their stored dates differ
        // too.
        n.date = "2024-06-0" + (seen ? 1 : 2) + " 10:00:00";
        n.title = title;
        n.message = title + " for Meera";
        n.received = n.read = seen;
        StubServer.start().notifications.add(n);
        return n;
    }

    private static long count() {
        // Counts every notification on the server for user 102, which is what open() expects the
        // list to show.
        return StubServer.start().notifications.stream().filter(n -> n.userid == 102).count();
    }

    /** The stored row of the notification: title|message|date|received|read. */
    private static String stored(StubServer.Notification n) {
        for (NotificationModel m : new SqliteNotificationRepository(new NotesDbHelper(RuntimeEnvironment.getApplication()))
                .load(new NotificationsSelectQuery())) {
            if (m.getToken().equals(n.token)) {
                return m.getTitle() + "|" + m.getMessage() + "|" + m.getDate() + "|" + m.isReceived() + "|" + m.isRead();
            }
        }
        // Null when no stored row has the token.
        return null;
    }

    /** The screen, once it lists all of meera's notifications. */
    private static NotificationActivity open() throws Exception {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        // The adapter may not be set until the first fetch returns, hence the null check.
        Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count());
        return screen;
    }

    @Test
    public void showsTheFetchedListMarksItReceivedAndAClickedOneReadAndKeepsItWhenAFetchFails() throws Exception {
        StubServer.Notification seen = notify("Seen Offer", true);
        StubServer.Notification fresh = notify("New Offer", false);
        StubServer.User meera = StubServer.start().users.get(102);
        Jobs.signIn(meera.loginid, meera.password);

        NotificationActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        // received on the server record changes only when the app reports it, so this waits for
        // that call.
        Jobs.await(() -> fresh.received);
        // The already-seen notification is stored with received and read both true.
        assertEquals("Seen Offer|Seen Offer for Meera|2024-06-01 10:00:00|true|true", stored(seen));
        // The new one is stored as received but not yet read.
        Jobs.await(() -> stored(fresh).equals("New Offer|New Offer for Meera|2024-06-02 10:00:00|true|false"));
        assertTrue(Screens.texts(screen).contains("New Offer\nNew Offer for Meera\n2024-06-02 10:00:00\n"));

        // Rows are found by title, since no order on screen is assumed.
        View row = Jobs.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.notification_title_textview);
                if (title.getText().toString().equals("New Offer")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
        // The click is reported to the server, which await sees on the record.
        Jobs.await(() -> fresh.read);

        // A failed fetch is told and the stored list still shown.
        StubServer.start().tokens.values().removeIf(id -> id == 102);
        // open() still returns because the stored list, matching the server count, is shown
        // despite the failed fetch.
        open();
        assertEquals("Unauthorized, Please Login Again", ShadowToast.getTextOfLatestToast());
    }
}
