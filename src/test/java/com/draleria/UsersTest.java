/*
 * Tests the team list screen against the stub server. It signs in as ravi.sp and waits until the
 * list holds one row per user whose managerid is 101. It then toggles Sunil More between active
 * and inactive by clicking the row's action, checking after each click that the server set or
 * cleared that user's dol. Finally it sets dol on the server directly, so that the next click is
 * refused, and reads the dialog that reports the refusal. The helpers poll the view tree through
 * Jobs.await because the list and dialogs update after server calls.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.draleria.ui.ViewUserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class UsersTest {

    /** The message of the dialog shown over the given one (progress aside); dismisses it. */
    static String told(Dialog under) throws Exception {
        // Accepts only a showing dialog that differs from under and is not a progress dialog;
        // passing null therefore takes the first such dialog.
        Dialog dialog = Jobs.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != under && latest.isShowing() && !(latest instanceof ProgressDialog)
                    ? latest : null;
        });
        dialog.dismiss();
        // The message view is read after dismiss, since the dialog keeps its inflated views.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sunil's row, once it shows the status. */
    private static View row(RecyclerView list, String status) throws Exception {
        // Searches only the list's current child views, so the row must be laid out on screen, and
        // it waits until its status text changes to the one asked for.
        return Jobs.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (text(child, R.id.view_retailer_name_textview).equals("Sunil More")
                        && text(child, R.id.user_current_status).equals(status)) {
                    return child;
                }
            }
            return null;
        });
    }

    /** Type, mobile and action of the row; then clicks the action. */
    private static String click(View row) {
        // The ids named for location and city hold the user type and the mobile number, as the
        // expected "electrician 9822000202 Deactivate" shows.
        String shown = text(row, R.id.view_retailer_location_textview) + " " + text(row, R.id.view_retailer_city_textview)
                + " " + text(row, R.id.view_user_recycler_row_activate_deactivate_textview);
        row.findViewById(R.id.view_user_recycler_row_activate_deactivate_textview).performClick();
        return shown;
    }

    @Test
    public void listsTheTeamAndActivatesAndDeactivatesOnTheServer() throws Exception {
        // The test relies on this server object being the one the app's requests change, because
        // it reads dol from it after each click.
        StubServer.User sunil = StubServer.start().users.get(202);
        try {
            Jobs.signIn("ravi.sp", "ravi123");
            ViewUserListActivity screen = Robolectric.buildActivity(ViewUserListActivity.class).setup().visible().get();
            RecyclerView list = screen.findViewById(R.id.view_user_recycler_view);
            // managerid may be null, so it is checked first; the comparison then unboxes it
            // against 101.
            long team = StubServer.start().users.values().stream()
                    .filter(u -> u.managerid != null && u.managerid == 101).count();
            // Waits until the adapter exists and has loaded exactly the team's size, so rows for
            // every member are bound.
            Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == team);

            // After deactivating, the row is looked up again by its new status "InActive", and the
            // server must then hold a dol for Sunil.
            assertEquals("electrician 9822000202 Deactivate", click(row(list, "Active")));
            View row = row(list, "InActive");
            assertNotNull(sunil.dol);
            assertEquals("electrician 9822000202 Activate", click(row));
            row = row(list, "Active");
            assertNull(sunil.dol);

            // Deactivated elsewhere meanwhile: the server's refusal is told.
            sunil.dol = "2024-06-01";
            click(row);
            assertEquals("Sunil More is already inactive", told(null));
        } finally {
            // Clears dol even on failure so later tests find Sunil active on the shared server.
            sunil.dol = null;
        }
    }
}
