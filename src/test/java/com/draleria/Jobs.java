package com.draleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.draleria.commonUi.LoginActivity;
import com.draleria.electrician.R;

import com.draleria.service.UpdateAppDataService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** The host's part in a job: let the main looper run while the network answers. */
public final class Jobs {

    /** Idles the main looper until the value is there (not null, not false), for up to 10 s. */
    public static <T> T await(Callable<T> value) throws Exception {
        // The deadline is wall-clock time, so the looper idling and the sleeps both count toward
        // the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever the network threads have posted to the main thread, so their callbacks
            // land before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            // A Boolean false counts as not ready, so a condition can be awaited like a value. Any
            // other non-null value, even 0 or "", ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // The deadline is checked only after a try, so the value is always read once more
            // after the time is up.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Gives the network threads time to answer between rounds.
            Thread.sleep(20);
        }
    }

    /** Logs in through the launcher, as a user would; returns the intent it starts next. */
    public static Intent signIn(String loginId, String password) throws Exception {
        // Each test has a new device and storage, but FileProvider keeps the first one's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before the cache can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() creates, starts and resumes the launcher, as opening it from the home screen
        // would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText(loginId);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.login_login_button).performClick();
        // No screen is started until the login answer has been handled on the main looper, so this
        // waits for one.
        return await(() -> shadowOf(login).getNextStartedActivity());
    }

    /** Runs the services that the activity started, as Android would; returns how many. */
    public static int runStartedServices(Activity activity) {
        int count = 0;
        Intent service;
        while ((service = shadowOf(activity).getNextStartedService()) != null) {
            // Every started intent is run as an UpdateAppDataService, whatever component it names.
            // The arguments are flags 0 and start id 1.
            Robolectric.buildService(UpdateAppDataService.class, service).create().startCommand(0, 1);
            count++;
        }
        return count;
    }
}
