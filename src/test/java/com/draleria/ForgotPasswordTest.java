/*
 * Drives the login screen's forgot-password link against the stub server. A registered mobile gets
 * its password reset to the number itself and an information dialog, an empty field gets an inline
 * error, and an unknown number gets an error dialog.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.draleria.commonUi.LoginActivity;
import com.draleria.electrician.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgotPasswordResetsThePasswordToTheMobile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText("9822000203");
        login.findViewById(R.id.login_forgot_password).performClick();
        assertEquals("Information: Your new password has been sent to 9822000203", LoginTest.shownDialog());
        // The stub's user record shows the reset took effect on the server.
        assertEquals("9822000203", StubServer.start().users.get(203).password);
    }

    @Test
    public void anEmptyOrUnknownMobileIsTold() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.login_username_edittext);
        // With the field empty, the problem is flagged on the EditText itself rather than in a
        // dialog.
        login.findViewById(R.id.login_forgot_password).performClick();
        assertEquals("Enter your Mobile Number", mobile.getError().toString());
        mobile.setText("9833099999");
        // An unregistered number is refused, and the refusal is shown as an error dialog.
        login.findViewById(R.id.login_forgot_password).performClick();
        assertEquals("Error: Mobile Number is not registered", LoginTest.shownDialog());
    }
}
