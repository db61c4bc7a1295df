/*
 * Shows a loading screen while it starts background refreshes for data missing locally: dealers
 * for the session's cities, categories, and the FCM token when it has not been synced successfully
 * today. Each started task name goes into pendingTasks. The update service reports results by
 * local broadcast, and updateReceiver removes the matching name. Once the list is empty,
 * updateReceiver unregisters itself and opens MainActivity. A failed task counts as finished too,
 * but the token's sync date is recorded only on success.
 */
package com.draleria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.draleria.api.ApiClient;
import com.draleria.data.CategoryRepository;
import com.draleria.data.DealerRepository;
import com.draleria.data.local.query.DealerAllQuery;
import com.draleria.electrician.R;
import com.draleria.service.UpdateAppDataService;
import com.ralvevex.helpers.DateFormatter;
import com.ralvevex.helpers.SessionManager;

import java.util.ArrayList;

public class ContentLoadingActivity extends AppCompatActivity {

    private DealerRepository retailerStore;
    private CategoryRepository categoryStore;
    private SessionManager prefs;
    /**
     * Only the service's result action reaches updateReceiver.
     */
    private IntentFilter updateResultFilter = new IntentFilter(UpdateAppDataService.ACTION_UPDATE_RESULT);

    private void startDataUpdates() {
        if (prefs.getCities().size() > 0
                && retailerStore.load(new DealerAllQuery()).size() == 0) {
            // Joins the cities into a comma list, e.g. [A, B] builds 'A,B,' and the trailing comma
            // is then cut.
            String cities = "";
            for (String city : prefs.getCities()) {
                cities += city + ",";
            }
            if (cities.length() != 0) {
                cities = cities.substring(0, cities.length() - 1);
                UpdateAppDataService.startRetailersUpdate(this, cities);
                pendingTasks.add("com.ralvevex.service.action.UPDATE_RETAILERS");
            }
        }

        if (categoryStore.getCategoryCount() == 0) {
            UpdateAppDataService.startCategoriesUpdate(this, prefs.getUserId());
            pendingTasks.add("com.ralvevex.service.action.UPDATE_CATEGORIES");
        }

        // Compares the stored date string with today's in DateFormatter's format; the empty
        // default forces a sync on first run.
        if (!prefs.getLastSyncDate("FCM_TOKEN_LAST_SYNC_DATE", "")
                .equals(DateFormatter.currentDate())) {

            UpdateAppDataService.startFcmTokenUpdate(this, prefs.getUserId(), prefs.getFcmToken());
            pendingTasks.add("com.ralvevex.service.action.UPDATE_FCM_TOKEN");
        }

        // Continues straight away when no update had to be started
        updateReceiver.onReceive(this, new Intent());
    }

    private ArrayList<String> pendingTasks = new ArrayList<>();
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String taskName = intent.getStringExtra(UpdateAppDataService.RESULT_TASK_NAME);
            boolean success = intent.getBooleanExtra(UpdateAppDataService.RESULT_TASK, false);

            if (taskName != null && taskName.equals("com.ralvevex.service.action.UPDATE_FCM_TOKEN") && success) {
                prefs.setLastSyncDate("FCM_TOKEN_LAST_SYNC_DATE", DateFormatter.currentDate());
            }


            // Removes pending entries equal to the reported name, ignoring case; a null name, as
            // from the empty intent in startDataUpdates, removes nothing.
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (taskName != null) {
                    if (pendingTasks.get(i)
                            .equalsIgnoreCase(taskName)) {
                        pendingTasks.remove(i);
                    }
                }
            }

            if (pendingTasks.size() == 0) {
                LocalBroadcastManager.getInstance(ContentLoadingActivity.this).unregisterReceiver(updateReceiver);
                // MainActivity is started without finishing this screen.
                ContentLoadingActivity.this.startActivity(new Intent(ContentLoadingActivity.this,
                        MainActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_loading);

        prefs = new SessionManager(this);
        retailerStore = ApiClient.getDealerRepository(this);
        categoryStore = ApiClient.getCategoryRepository(this);

        // Registered before any update starts, so no result broadcast can arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateResultFilter);
        startDataUpdates();
    }

    // A screen that goes away, e.g. when turned, stops listening; the one created in its place
    // starts what is still missing and listens for itself.
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
