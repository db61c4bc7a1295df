/*
 * Lists the user's catalogue. It first shows whatever the repository holds locally, then asks the
 * repository to fetch the catalogue for the signed-in user and redraws from local storage when
 * that succeeds. A pull-to-refresh gesture repeats the fetch. Each redraw builds a new adapter
 * over the loaded list and shows an empty-state view when the list is empty, and the outcome of
 * every fetch appears in a snackbar.
 */
package com.draleria.catalogue;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.draleria.api.ApiClient;
import com.draleria.data.local.query.CatalogueSelectQuery;
import com.draleria.electrician.R;
import com.ralvevex.helpers.SessionManager;

import java.util.List;

public class CatalogueListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CatalogueAdapter adapter;
    ConstraintLayout rootLayout;
    CatalogueRepository catalogueRepository;
    SwipeRefreshLayout refreshLayout;
    SessionManager session;

    /**
     * Replaces the adapter instead of updating the old one, so each load starts with fresh row
     * state. The empty-state view is visible only when the list has zero items.
     */
    private void showCatalogue(List<CatalogueItem> items) {
        adapter = new CatalogueAdapter(this, items, catalogueRepository);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        findViewById(R.id.view_catalogue_no_sale_data_found)
                .setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the spinner on unless a pull gesture already did, then fetches for the session's user
     * id.
     */
    private void refreshCatalogue() {
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        catalogueRepository.fetchCatalogue(
                session.getUserId(),
                (success, message) -> {
                    // The spinner is stopped on both success and failure.
                    if(refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    if(success){
                        // The list is reloaded from the repository's local store; the callback
                        // itself carries no list.
                        showCatalogue(catalogueRepository.load(new CatalogueSelectQuery()));
                        // On success a fixed text replaces the repository's message; on failure
                        // the repository's message is shown as given.
                        message = "Catalogue List Updated";
                    }

                    Snackbar.make(rootLayout, message,
                            Snackbar.LENGTH_LONG).show();
                }
        );
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.view_catalogue_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Catalogue List");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Views and the layout manager must be ready before showCatalogue sets the adapter. The cached
     * list appears first and the network refresh follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogue_list);
        setupToolbar();
        session = new SessionManager(getApplicationContext());
        // The repository is obtained from ApiClient for this activity's context.
        catalogueRepository = ApiClient.getCatalogueRepository(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_catalogue_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.view_catalogue_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        rootLayout = (ConstraintLayout) findViewById(R.id.catalogue_root_layout);
        showCatalogue(catalogueRepository.load(new CatalogueSelectQuery()));
        refreshCatalogue();

        refreshLayout.setOnRefreshListener(
                () ->{
                    refreshCatalogue();
                }
        );
    }
}
