package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draleria.ui.ContentLoadingActivity;
import com.draleria.ui.MainActivity;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServerRunner.class)
public class LoginTest {

    @Test
    public void goodCredentialsSaveTheSessionAndLeadThroughLoadingToHome() throws Exception {
        Intent loading = Jobs.signIn("9822000201", "amit1234");
        assertEquals(ContentLoadingActivity.class.getName(), loading.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("201", session.getUserId());

        ContentLoadingActivity content = Robolectric.buildActivity(ContentLoadingActivity.class, loading).setup().get();
        Jobs.runStartedServices(content);
        Intent home = Jobs.await(() -> shadowOf(content).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
