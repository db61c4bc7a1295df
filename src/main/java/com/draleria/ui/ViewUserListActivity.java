/*
 * Lists users fetched for the signed-in user and lets each one be activated or deactivated.
 * loadUsers fetches from the server, then reads all stored users with UserAllQuery and hands them
 * to showUsers; both the first load in onCreate and pull-to-refresh use it. The adapter reports
 * activate and deactivate taps back here. Each tap calls the repository with the target id and the
 * session user's id behind a BaseActivity progress dialog, reloads the list on success and shows
 * the error otherwise.
 */
package com.draleria.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.draleria.api.ApiClient;
import com.draleria.adapters.UserAdapter;
import com.draleria.data.UserRepository;
import com.draleria.data.local.query.UserAllQuery;
import com.draleria.database.ResultCallback;
import com.draleria.electrician.R;
import com.draleria.models.UserModel;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.ui.BaseActivity;

import java.util.List;

public class ViewUserListActivity extends BaseActivity implements UserAdapter.OnUserStatusListener, ResultCallback {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SessionManager session;
    private UserRepository repository;

    /**
     * Builds a fresh adapter each time and registers the listener before setting the users. An
     * empty list shows the no-data view, and any other list hides it.
     */
    private void showUsers(List<UserModel> userModels) {
        UserAdapter userAdapter = new UserAdapter(this);
        recyclerView.setAdapter(userAdapter);
        userAdapter.setListener(this);
        userAdapter.setUsers(userModels);
        if (userModels.size() == 0) {
            findViewById(R.id.view_user_no_sale_data_found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_user_no_sale_data_found).setVisibility(View.GONE);
        }
    }

    /**
     * The refresh spinner is cleared when either result arrives. On success the list is rebuilt
     * from the local store; on either result a toast shows the success text or the error string.
     */
    private void loadUsers() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        repository.fetchUsers(session.getUserId(), (isSuccessful, error) -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Toast toast;
            if (isSuccessful) {
                showUsers(repository.load(new UserAllQuery()));
                toast = Toast.makeText(ViewUserListActivity.this, "User List Updated", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(ViewUserListActivity.this, error, Toast.LENGTH_SHORT);
            }
            toast.show();
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.view_user_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("View Users");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * swipeRefreshLayout and recyclerView are assigned before loadUsers, which reads both; the
     * refresh listener is attached only after the first load starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_user_list);
        setupToolbar();
        session = new SessionManager(getApplicationContext());
        repository = ApiClient.getUserRepository(this);
        swipeRefreshLayout = findViewById(R.id.view_user_swipe_refresh_layout);
        recyclerView = findViewById(R.id.view_user_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        loadUsers();

        swipeRefreshLayout.setOnRefreshListener(() -> loadUsers());
    }

    /**
     * Sends the target user's id together with the session user's id, and reloads the whole list
     * only after the server reports success.
     */
    @Override
    public void onActivate(String userId) {
        showProgress("Activating User...");
        repository.activateUser(userId, session.getUserId(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccessful, String error) {
                dismissProgress();
                if (isSuccessful) {
                    loadUsers();
                } else {
                    DialogUtils.showMessage(ViewUserListActivity.this, error);
                }
            }
        });
    }

    /**
     * Any result delivered to the activity itself reloads the list, whatever the outcome.
     */
    @Override
    public void onResult(boolean isSuccessful, String error) {
        loadUsers();
    }

    /**
     * Mirrors onActivate: progress is shown during the request, a success reloads the list and a
     * failure shows the error message.
     */
    @Override
    public void onDeactivate(String userId) {
        showProgress("Deactivating User...");
        repository.deactivateUser(userId, session.getUserId(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccessful, String error) {
                dismissProgress();
                if (isSuccessful) {
                    loadUsers();
                } else {
                    DialogUtils.showMessage(ViewUserListActivity.this, error);
                }
            }
        });
    }

    /**
     * Routes up navigation through onBackPressed before the default handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
