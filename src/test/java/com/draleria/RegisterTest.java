/*
 * Tests registration as reached from the login screen. fill() builds LoginActivity, follows the
 * intent its register link starts into RegisterActivity, types a name and mobile, and presses
 * register. The first test checks the success dialog, finds the new user among the stub server's
 * users by mobile, and compares the session's id, login and auth token with that record before
 * confirming the dialog leads on to SelectSipActivity. The second test walks through the
 * empty-name and empty-phone messages and a mobile that is already registered, dismissing each
 * dialog before editing and submitting again.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.draleria.commonUi.LoginActivity;
import com.draleria.commonUi.SelectSipActivity;
import com.draleria.electrician.R;
import com.draleria.ui.RegisterActivity;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class RegisterTest {

    @Test
    public void registeringSavesTheSessionAndLeadsToSipSelection() throws Exception {
        RegisterActivity register = fill("Nitin Jadhav", "9833000001");
        assertEquals("Information: Registration Successful \n\n Note :- Your Mobile Number will be Your password",
                LoginTest.shownDialog());
        StubServer.User user = null;
        // The user is looked up by mobile because the server assigns the id; if none matches, user
        // stays null and the next assertion throws a NullPointerException.
        for (StubServer.User u : StubServer.start().users.values()) {
            if ("9833000001".equals(u.mobile)) {
                user = u;
            }
        }
        assertEquals("Nitin Jadhav", user.name);
        SessionManager session = new SessionManager(register);
        assertTrue(session.isLoggedIn());
        assertEquals(String.valueOf(user.id), session.getUserId());
        assertEquals("9833000001", session.getLoginId());
        // The server's tokens map ties each issued token to a user id, so the token kept in the
        // session must be one issued for this new user.
        assertEquals(Integer.valueOf(user.id), StubServer.start().tokens.get(session.getAuthToken()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button is what starts the next screen, so the started
        // activity is fetched through Jobs.await after the click.
        Intent next = Jobs.await(() -> shadowOf(register).getNextStartedActivity());
        assertEquals(SelectSipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyNameOrPhoneAndATakenMobileAreTold() throws Exception {
        RegisterActivity register = fill("", "9833000002");
        assertEquals("Information: Name cannot be Empty", LoginTest.shownDialog());
        // The dialog is dismissed before the form is edited and submitted again.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) register.findViewById(R.id.register_name_edittext)).setText("Nitin Jadhav");
        ((EditText) register.findViewById(R.id.register_phone_number_edittext)).setText("");
        register.findViewById(R.id.register_register_button).performClick();
        assertEquals("Information: Phone Number is Mandatory", LoginTest.shownDialog());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) register.findViewById(R.id.register_phone_number_edittext)).setText("9822000201");
        register.findViewById(R.id.register_register_button).performClick();
        assertEquals("Error: Mobile Number already registered", LoginTest.shownDialog());
        assertFalse(new SessionManager(register).isLoggedIn());
    }

    /** Opens registration from the launcher and submits the form. */
    private static RegisterActivity fill(String name, String mobile) {
        // setup() takes the activity through create, start and resume so its views exist and can
        // be clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // The intent started by the register link is reused, so RegisterActivity receives whatever
        // LoginActivity put in it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.register_name_edittext)).setText(name);
        ((EditText) register.findViewById(R.id.register_phone_number_edittext)).setText(mobile);
        register.findViewById(R.id.register_register_button).performClick();
        return register;
    }
}
