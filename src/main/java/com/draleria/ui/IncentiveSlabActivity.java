/*
 * Shows the user's incentive plan as a two-column grid, along with the points they have reached.
 * onCreate inflates the layout, sets up the toolbar and session, and gives the grid its layout
 * manager before loadIncentiveSlabs sends the request. The request is for the electrician user
 * type. The first item of the reply goes to showSlabData, which builds the adapter and fills the
 * points label. A progress dialog covers the request and is dismissed on both success and error.
 */
package com.draleria.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.draleria.api.ApiClient;
import com.draleria.adapters.IncentiveAdapter;
import com.draleria.electrician.R;
import com.draleria.models.IncentiveResponse;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;

import retrofit2.Call;

import java.util.List;

public class IncentiveSlabActivity extends BaseActivity {


    private RecyclerView slabRecyclerView;
    private IncentiveAdapter adapter;
    private SessionManager userSession;

    /**
     * Builds a new adapter from the plan list and the achieved points, then writes the raw points
     * text into the label.
     */
    private void showSlabData(IncentiveResponse incentiveResponse){
        // achieved stays 0 when the points string does not parse as an integer. For example,
        // "12.5" or "" gives the adapter 0, while the label below still shows the original text.
        int achieved = 0;

        try {
            achieved = Integer.valueOf(incentiveResponse.getIncentive());
        }catch (NumberFormatException n){

        }
        adapter = new IncentiveAdapter(this, incentiveResponse.getPlan(),achieved);
        slabRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        TextView incentivePointsAchieved = (TextView) findViewById(R.id.incentive_points_achieved);
        incentivePointsAchieved.setText("Your Points : "+incentiveResponse.getIncentive());
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.incentive_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Schemes");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void loadIncentiveSlabs(){
        // The user type is sent lower-cased as "electrician", together with the session's user id.
        Call<ApiResponse<IncentiveResponse>> call = ApiClient.getIncentiveApi(this).getIncentiveSlabData("Electrician".toLowerCase(), userSession.getUserId());
        showProgress("Please Wait...");
        call.enqueue(new ApiListCallback<IncentiveResponse>() {
            @Override
            public void onSuccess(List<IncentiveResponse> resource) {
                dismissProgress();
                // Only the first element of the reply is shown, so the list must hold at least one
                // item.
                showSlabData(resource.get(0));
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(IncentiveSlabActivity.this,error.getLocalizedMessage());
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The Up arrow behaves like the back button.
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive_slab);
        setupToolbar();
        userSession = new SessionManager(getApplicationContext());
        slabRecyclerView = (RecyclerView) findViewById(R.id.incentive_slab_recycler_view);
        // Lays the slabs out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        slabRecyclerView.setLayoutManager(gridLayoutManager);
        loadIncentiveSlabs();
    }
}
