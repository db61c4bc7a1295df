/*
 * Shows the dealers held in the local dealer repository as a divided vertical list, with a no-data
 * view when there are none. The list is read once, synchronously, in onCreate through
 * DealerAllQuery. Nothing here fetches from the server or refreshes the list later.
 */
package com.draleria.commonUi;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.draleria.adapters.RetailerAdapter;
import com.draleria.api.ApiClient;
import com.draleria.data.local.query.DealerAllQuery;
import com.draleria.electrician.R;
import com.draleria.models.DealerModel;
import com.ralvevex.ui.BaseActivity;

import java.util.List;

/**
 * Lists the retailers stored locally.
 */
public class RetailerActivity extends BaseActivity {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.retailer_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Retailers");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer);
        setupToolbar();
        RecyclerView recyclerView = findViewById(R.id.retailer_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        // The load runs on the calling thread, here the main thread, before the adapter is set.
        List<DealerModel> dealers = ApiClient.getDealerRepository(this).load(new DealerAllQuery());
        recyclerView.setAdapter(new RetailerAdapter(this, dealers));
        findViewById(R.id.retailer_no_data_found).setVisibility(dealers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes back, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
