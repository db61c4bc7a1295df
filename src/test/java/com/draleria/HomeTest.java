/*
 * Tests the home screen after the real sign-in and start-up sync. signInToHome signs in, runs the
 * loading screen and the services it started, and returns the intent that opens MainActivity. The
 * tests check which tiles each user type sees and which screen each tile opens, and that the push
 * token reaches the server once the session marks it registered. They also check that the version
 * check stores a blocked flag, opens the blocked screen again on resume, lifts the block when the
 * version matches again, and logs out on a 401.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draleria.catalogue.CatalogueListActivity;
import com.draleria.commonUi.AppVersionBlockedActivity;
import com.draleria.commonUi.LoginActivity;
import com.draleria.commonUi.NotificationActivity;
import com.draleria.commonUi.RetailerActivity;
import com.draleria.electrician.R;
import com.draleria.service.FirebaseTokenHandler;
import com.draleria.ui.*;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class HomeTest {

    /**
     * A session key read as a boolean. The tests read it with a default of true, so a wait on its
     * negation ends only once the version check has stored false.
     */
    private static final String BLOCKED = "CURRENT_APP_BLOCKED_1.1.8";

    /** Login and the start-up sync, as the app goes; returns the intent that opens home. */
    static Intent signInToHome(String loginId, String password) throws Exception {
        ContentLoadingActivity content = Robolectric.buildActivity(ContentLoadingActivity.class,
                Jobs.signIn(loginId, password)).setup().get();
        // Runs the services the loading screen started, so the sync finishes and the screen moves
        // on to home.
        Jobs.runStartedServices(content);
        return Jobs.await(() -> shadowOf(content).getNextStartedActivity());
    }

    /** The grid's tiles by their text. */
    static Map<String, View> tiles(MainActivity main) throws Exception {
        GridView grid = main.findViewById(R.id.mainActivity_grid_view);
        // Waits until the grid has a child view for every adapter item before reading the labels.
        Jobs.await(() -> grid.getChildCount() == grid.getAdapter().getCount());
        // LinkedHashMap keeps grid order, so the key list can be compared as one string.
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.put(((TextView) tile.findViewById(R.id.gridview_text)).getText().toString(), tile);
        }
        return tiles;
    }

    private static String opened(MainActivity main, View tile) {
        tile.performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void salespersonHomeGreetsOpensEachTileAndRegistersThePushTokenOnce() throws Exception {
        StubServer server = StubServer.start();
        Robolectric.buildService(FirebaseTokenHandler.class).create().startCommand(0, 1);
        Intent home = signInToHome("ravi.sp", "ravi123");
        // Clears the server's copy after sign-in, so the match asserted later can only come from a
        // send made after this point.
        server.users.get(101).fcmToken = null;
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();

        assertEquals("Hi, Ravi Kulkarni", ((TextView) main.findViewById(R.id.home_title)).getText().toString());
        Map<String, View> tiles = tiles(main);
        assertEquals("[New Purchase, Purchase History, View Users, Retailer, Catalogue, Settings, Notifications, Logout]",
                tiles.keySet().toString());
        Class<?>[] screens = {AddPurchaseActivity.class, ViewPurchaseHistoryActivity.class, ViewUserListActivity.class,
                RetailerActivity.class, CatalogueListActivity.class, SettingsActivity.class, NotificationActivity.class};
        View[] views = tiles.values().toArray(new View[0]);
        // Seven screens for eight tiles: the last tile, Logout, is never clicked, so the session
        // stays signed in for the checks below.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), opened(main, views[i]));
        }

        // The session marks the token registered, and the server's stored token must then equal
        // the device's token.
        Jobs.await(() -> session.isFcmTokenRegistered());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.users.get(101).fcmToken);
        // The version check stores false for the blocked flag, and no blocked screen is started.
        Jobs.await(() -> !session.getBoolean(BLOCKED, true));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void electricianHomeOffersSchemesInsteadOfUsersAndRetailers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signInToHome("9822000201", "amit1234"))
                .setup().visible().get();
        Map<String, View> tiles = tiles(main);
        assertEquals("[New Purchase, Purchase History, Schemes, Catalogue, Settings, Notifications, Logout]",
                tiles.keySet().toString());
        assertEquals(IncentiveSlabActivity.class.getName(), opened(main, tiles.get("Schemes")));
    }

    @Test
    public void anUpdateRequiredOpensTheBlockedScreenAlsoOnResume() throws Exception {
        StubServer server = StubServer.start();
        Intent home = signInToHome("ravi.sp", "ravi123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String latest = server.seed.latestVersion;
        ActivityController<MainActivity> controller;
        // A newer latest version on the server makes the check demand an update; the finally block
        // restores it so later steps and tests see the seed unchanged.
        server.seed.latestVersion = "1.1.9";
        try {
            controller = Robolectric.buildActivity(MainActivity.class, home).setup();
            Intent blocked = Jobs.await(() -> shadowOf(controller.get()).getNextStartedActivity());
            assertEquals(AppVersionBlockedActivity.class.getName(), blocked.getComponent().getClassName());
        } finally {
            server.seed.latestVersion = latest;
        }
        // Even with the server's version already restored, a resume starts the blocked screen
        // again.
        controller.pause().resume();
        assertEquals(AppVersionBlockedActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Once the version is the latest again, a new check lifts the block.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // A new MainActivity checks again; the wait ends once the flag is stored false.
        Jobs.await(() -> !session.getBoolean(BLOCKED, true));
    }

    @Test
    public void aVersionCheckRefusedAsUnauthorizedLogsOut() throws Exception {
        Intent home = signInToHome("ravi.sp", "ravi123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Removing the token on the stub server makes the version check get a 401, which must open
        // login and clear the session's logged-in flag.
        StubServer.start().tokens.remove(session.getAuthToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent login = Jobs.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(session.isLoggedIn());
    }
}
