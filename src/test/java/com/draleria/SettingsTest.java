/*
 * Tests the settings screen against the stub server. The first test signs in as user 101, empties
 * the local category and dealer stores, checks the screen's texts, refreshes categories, then adds
 * an outlet on the server, refreshes retailers and compares the retailer list with the server's
 * Pune and Nashik outlets. The second test submits the change-password dialog through change()
 * with mismatched, too-short and wrong-old inputs before a valid one, checking the server's stored
 * password after the failures and after success.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.draleria.api.ApiClient;
import com.draleria.commonUi.RetailerActivity;
import com.draleria.electrician.R;
import com.draleria.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class SettingsTest {

    @Test
    public void showsTheProfileAndUpdatesCategoriesAndRetailers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.User ravi = StubServer.start().users.get(101);
        Jobs.signIn(ravi.loginid, ravi.password);
        // Both stores are emptied after sign-in, so the counts and rows checked later can only
        // come from the two update buttons.
        ApiClient.getCategoryRepository(app).clear();
        ApiClient.getDealerRepository(app).clear();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // Screens.texts lists shown text in tree order, each line ending in a newline, so this
        // fixes every label and their order.
        assertEquals("Settings\nRavi Kulkarni\n9800000101\nSales Executive\nUpdate Categories\nUpdate Retailers\n"
                + "Change Password\n", Screens.texts(settings));

        settings.findViewById(R.id.settings_update_categories).performClick();
        Jobs.await(() -> "Category Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(StubServer.start().seed.categories.size(), ApiClient.getCategoryRepository(app).getCategoryCount());

        // Nashik is one of the cities compared below, so the outlet added here must appear once
        // retailers are updated.
        StubServer.Outlet added = new StubServer.Outlet();
        added.id = 9001;
        added.name = "Godavari Electricals";
        added.location = "College Road";
        added.city = "Nashik";
        StubServer.start().outlets.add(added);
        // The outlet is removed in finally because the stub server's state is shared across tests;
        // a failed assertion would otherwise leave it for later ones.
        try {
            settings.findViewById(R.id.settings_update_retailer).performClick();
            Jobs.await(() -> "Retailer Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
            RetailerActivity retailers = Robolectric.buildActivity(RetailerActivity.class).setup().get();
            assertEquals(RetailersTest.outlets("Pune", "Nashik"), RetailersTest.rows(retailers.findViewById(R.id.retailer_recycler_view)));
        } finally {
            StubServer.start().outlets.remove(added);
        }
    }

    /**
     * Fills the dialog's three fields, presses change, and returns the message UsersTest.told
     * reads from the same dialog; the dialog is reused for every attempt.
     */
    private static String change(Dialog form, String old, String password, String confirm) throws Exception {
        ((EditText) form.findViewById(R.id.change_password_old_password)).setText(old);
        ((EditText) form.findViewById(R.id.change_password_new_password)).setText(password);
        ((EditText) form.findViewById(R.id.change_password_confirm_new_password)).setText(confirm);
        form.findViewById(R.id.change_password_change_button).performClick();
        return UsersTest.told(form);
    }

    @Test
    public void changePasswordTellsMismatchShortAndWrongPasswordsAndChangesItOnTheServer() throws Exception {
        StubServer.User meera = StubServer.start().users.get(102);
        String old = meera.password;
        Jobs.signIn(meera.loginid, old);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        settings.findViewById(R.id.settings_change_password).performClick();
        Dialog form = ShadowDialog.getLatestDialog();

        // "ab" against "abc" is a mismatch; "abc" twice matches but has only three characters,
        // below the four required.
        assertEquals("New Passwords doesn't match", change(form, old, "ab", "abc"));
        assertEquals("New Passwords Needs to be atleast 4 digit long", change(form, old, "abc", "abc"));
        // A valid new pair with a wrong old password must still be refused.
        assertEquals("Old Password is incorrect", change(form, old + "x", "abcd", "abcd"));
        // None of the three refused attempts may have changed the server's password.
        assertEquals(old, meera.password);
        // Picks a new password that differs from the current one: "mj42" becomes "mj24", anything
        // else becomes "mj42".
        String changed = old.equals("mj42") ? "mj24" : "mj42";
        assertEquals("Password Changed Successfully", change(form, old, changed, changed));
        assertEquals(changed, meera.password);
        // The dialog is expected to close only after a successful change.
        assertEquals(false, form.isShowing());
    }
}
