/*
 * Tests the loading flow that runs after sign-in, against the stub server and the in-memory store.
 * Each test signs in through Jobs.signIn, builds ContentLoadingActivity from the returned intent,
 * and runs the services that screen started with Jobs.runStartedServices. It then waits with
 * Jobs.await for the next activity or for result broadcasts. After that it compares the stored
 * categories, dealers and push token with the server's seed and outlets. Starting the screen a
 * second time shows what a later start does once the first sync has left data behind.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.draleria.api.ApiClient;
import com.draleria.data.local.query.DealerAllQuery;
import com.draleria.database.RealmProvider;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.DealerModel;
import com.draleria.service.FirebaseTokenHandler;
import com.draleria.service.UpdateAppDataService;
import com.draleria.ui.ContentLoadingActivity;
import com.draleria.ui.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class StartupSyncTest {
    /**
     * The application whose context the repositories read from, the same one the activities under
     * test run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read expected seed data, outlets and users from this server, relying on it holding
     * the state the app's requests reach.
     */
    private final StubServer server = StubServer.start();

    /**
     * The store lives per configuration name for the whole process, so dealer and category rows
     * from an earlier test would stay and spoil the count and id comparisons without this.
     */
    @Before
    public void emptyStore() {
        Realm.getInstance(RealmProvider.getConfiguration()).executeTransaction(realm -> {
            realm.delete(DealerModel.class);
            realm.delete(CategoryValueModel.class);
        });
    }

    @Test
    public void startupStoresCategoriesRetailersAndThePushTokenThenOpensHome() throws Exception {
        // Only this test starts the token service before signing in, which is why its last
        // assertion can expect this process's token on user 203 at the server.
        Robolectric.buildService(FirebaseTokenHandler.class).create().startCommand(0, 1);
        Intent loading = Jobs.signIn("9822000203", server.users.get(203).password);
        ContentLoadingActivity content = Robolectric.buildActivity(ContentLoadingActivity.class, loading).setup().get();
        // Robolectric only records services a screen starts; this runs them so the sync actually
        // happens.
        Jobs.runStartedServices(content);
        // Polls until the loading screen has started its next activity, which ends the sync.
        Intent home = Jobs.await(() -> shadowOf(content).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(server.seed.categories.size(), ApiClient.getCategoryRepository(app).getCategoryCount());
        // Both lists are sorted, so this checks the same set of ids whatever order the store or
        // server keeps.
        assertEquals(outletIds("Nagpur"), dealerIds());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.users.get(203).fcmToken);

        // A second start the same day finds all in place and goes straight home.
        ContentLoadingActivity again = Robolectric.buildActivity(ContentLoadingActivity.class).setup().get();
        // The second screen is built without the sign-in intent; having all data, it starts no
        // service at all.
        assertNull(shadowOf(again).getNextStartedService());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retailersOfEveryCityAreStoredAndAFailedTokenSyncIsRetried() throws Exception {
        // No push token yet: its sync fails, and home opens all the same.
        Intent loading = Jobs.signIn("ravi.sp", "ravi123");
        ContentLoadingActivity content = Robolectric.buildActivity(ContentLoadingActivity.class, loading).setup().get();
        Jobs.runStartedServices(content);
        Jobs.await(() -> shadowOf(content).getNextStartedActivity());
        // This user's dealers cover outlets of two cities, Pune and Nashik, so the stored set must
        // be their union.
        assertEquals(outletIds("Pune", "Nashik"), dealerIds());

        ContentLoadingActivity again = Robolectric.buildActivity(ContentLoadingActivity.class).setup().get();
        assertEquals("com.ralvevex.service.action.UPDATE_FCM_TOKEN", shadowOf(again).getNextStartedService().getAction());
        assertNull(shadowOf(again).getNextStartedService());
    }

    @Test
    public void aLoadingScreenTurnedWhileSyncingOpensHomeOnce() throws Exception {
        Intent loading = Jobs.signIn("9822000201", "amit1234");
        ActivityController<ContentLoadingActivity> screen = Robolectric.buildActivity(ContentLoadingActivity.class, loading).setup();
        // Recreating before the services run means their results arrive while the recreated screen
        // is the current one.
        screen.recreate();
        AtomicInteger results = new AtomicInteger();
        // Counts every result broadcast so the wait below can end only after each started service
        // has reported.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.incrementAndGet();
            }
        }, new IntentFilter(UpdateAppDataService.ACTION_UPDATE_RESULT));
        int started = Jobs.runStartedServices(screen.get());
        Jobs.await(() -> results.get() == started);
        assertEquals(MainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // A second started activity here would mean home was opened once per screen instance.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /**
     * Ids of the server's outlets whose city is any of the given ones, ascending; for example
     * outletIds("Pune", "Nashik") keeps outlets of either city.
     */
    private List<Integer> outletIds(String... cities) {
        List<Integer> ids = new ArrayList<>();
        for (StubServer.Outlet outlet : server.outlets) {
            if (Arrays.asList(cities).contains(outlet.city)) {
                ids.add(outlet.id);
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Ids of every dealer in the local store, ascending, to compare with outletIds.
     */
    private List<Integer> dealerIds() {
        List<Integer> ids = new ArrayList<>();
        for (DealerModel dealer : ApiClient.getDealerRepository(app).load(new DealerAllQuery())) {
            ids.add(dealer.getId());
        }
        Collections.sort(ids);
        return ids;
    }
}
