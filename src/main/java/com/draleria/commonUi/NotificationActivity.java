/*
 * Shows the user's notifications from the local store after trying to refresh that store from the
 * server. loadNotifications asks NotificationRepository to fetch. Whether that succeeds or fails,
 * showNotifications reads the stored list into the adapter. Only a successful fetch is followed by
 * marking unread items received. A click reaches onNotificationClick, which marks that one
 * notification read and redraws its row once the repository confirms.
 */
package com.draleria.commonUi;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.draleria.adapters.NotificationAdapter;
import com.draleria.api.ApiClient;
import com.draleria.data.NotesDbHelper;
import com.draleria.data.NotificationRepository;
import com.draleria.data.local.SqliteNotificationRepository;
import com.draleria.electrician.R;
import com.draleria.models.NotificationModel;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.ui.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the user's notifications, shows them and marks the unread ones received; a click marks
 * that notification read.
 */
public class NotificationActivity extends BaseActivity implements NotificationAdapter.OnNotificationClickListener {
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    /**
     * Combines the SQLite store and the notification API. It is built in onCreate before the first
     * load.
     */
    private NotificationRepository repository;
    private SessionManager userSession;

    private void showNotifications() {
        List<NotificationModel> notifications = repository.getNotifications();
        // The adapter is attached only once it has a list: its item count reads the list.
        adapter.setNotifications(notifications);
        recyclerView.setAdapter(adapter);
        // The empty-state view is updated to match the list each time it is shown.
        findViewById(R.id.notification_no_data_found)
                .setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadNotifications() {
        showProgress("Loading Notifications...");
        repository.fetchNotifications(userSession.getUserId(), new NotificationRepository.NotificationFetchCallback() {
            @Override
            public void onSuccess() {
                dismissProgress();
                showNotifications();
                // This is called after showNotifications has already read the list for display.
                repository.markUnreadAsReceived(userSession.getUserId());
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissProgress();
                // The notifications stored before are still shown.
                showNotifications();
                Toast.makeText(NotificationActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNotificationClick(final int position, final NotificationModel clickedNotification) {
        // Only the clicked notification's token is sent, as a one-element list.
        repository.markAsRead(userSession.getUserId(), Collections.singletonList(clickedNotification.getToken()),
                new NotificationRepository.NotificationUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // The model and row change only after the repository reports success, so a
                        // failed call leaves the row as it was. position is the value captured at
                        // click time.
                        clickedNotification.setRead(true);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Toast.makeText(NotificationActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.notification_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupToolbar();
        userSession = new SessionManager(this);
        repository = new NotificationRepository(new SqliteNotificationRepository(new NotesDbHelper(this)),
                ApiClient.getNotificationApi(this));
        recyclerView = findViewById(R.id.notification_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        // The adapter is created here but attached to the list only in showNotifications.
        adapter = new NotificationAdapter();
        adapter.setOnNotificationClickListener(this);
        loadNotifications();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes this screen, so the up arrow acts like back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
