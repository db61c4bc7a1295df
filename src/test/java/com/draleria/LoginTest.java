/*
 * Drives the login screen end to end through the stub server that ServerRunner provides. Each test
 * signs in through the real activity, then checks the stored session and the next activity
 * started. A good sign-in must save the session and start the loading screen first; that screen's
 * queued services are run by hand before it moves on to home. Bad input is checked in steps: the
 * empty username, then the empty password, then a wrong password reported in a dialog once the
 * server answers. A saved session makes a fresh login screen forward at once, with no click.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.draleria.commonUi.LoginActivity;
import com.draleria.electrician.R;
import com.draleria.ui.ContentLoadingActivity;
import com.draleria.ui.MainActivity;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ServerRunner.class)
public class LoginTest {

    @Test
    public void goodCredentialsSaveTheSessionAndLeadThroughLoadingToHome() throws Exception {
        Intent loading = Jobs.signIn("9822000201", "amit1234");
        // signIn returns the first activity the login screen started, so this checks that the
        // loading screen, not home, comes first.
        assertEquals(ContentLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // A new SessionManager reads the saved session, so these checks pass only if the login
        // wrote the session out, not just held it in the activity.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("201", session.getUserId());

        ContentLoadingActivity content = Robolectric.buildActivity(ContentLoadingActivity.class, loading).setup().get();
        // Under Robolectric, started services are only recorded; running them here lets the
        // loading screen finish its work and start the next screen.
        Jobs.runStartedServices(content);
        Intent home = Jobs.await(() -> shadowOf(content).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreTold() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.login_username_edittext);
        EditText password = login.findViewById(R.id.login_password_edittext);
        // With both fields empty only the username error is checked; the password error is
        // asserted once the username is filled in.
        login.findViewById(R.id.login_login_button).performClick();
        assertEquals("Username cannot be Empty", username.getError().toString());
        username.setText("9822000201");
        login.findViewById(R.id.login_login_button).performClick();
        assertEquals("Password cannot be Empty", password.getError().toString());

        password.setText("amit12345");
        login.findViewById(R.id.login_login_button).performClick();
        // The password is checked by the server, so the dialog is awaited rather than read at
        // once.
        assertEquals("Error: Invalid Username or Password", shownDialog());
        assertFalse(new SessionManager(login).isLoggedIn());
        // Null means the failed login started no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedSessionGoesStraightOn() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        // Built after a successful sign-in, this screen finds the session and forwards during
        // setup, with no click, then finishes itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ContentLoadingActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Title and message of the dialog shown once the network has answered. */
    static String shownDialog() throws Exception {
        return Jobs.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Returning null keeps await polling, so a dialog of another kind or one already
            // dismissed does not count.
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                return null;
            }
            // The title comes from the support library's alertTitle view and the message from the
            // platform's message view, joined as "title: message", e.g. "Error: Invalid Username
            // or Password".
            return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
                    + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
        });
    }
}
