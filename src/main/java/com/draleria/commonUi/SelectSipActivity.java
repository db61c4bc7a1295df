/*
 * Walks an electrician through choosing a SIP. loadCities fills the city spinner from the server,
 * and each city selection reloads the salesperson spinner through loadSalespersons. assignSip then
 * sends the login id, the chosen salesperson's id and the city. On success the session records
 * that a SIP is chosen and narrows the user's cities to that one. ContentLoadingActivity is then
 * started in a fresh task.
 */
package com.draleria.commonUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.draleria.api.ApiClient;
import com.draleria.data.remote.AssignSipApi;
import com.draleria.electrician.R;
import com.draleria.models.NamedItem;
import com.draleria.ui.ContentLoadingActivity;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.ui.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * Lets an electrician pick a city, then one of its salespersons (SIP), and assigns that SIP.
 */
public class SelectSipActivity extends BaseActivity {
    private Spinner citySpinner;
    private Spinner sipSpinner;
    private AssignSipApi assignSipApi;
    private SessionManager userSession;

    private void loadCities() {
        showProgress("Loading Cities...");
        assignSipApi.getSipCityList().enqueue(new ApiListCallback<String>() {
            @Override
            public void onSuccess(List<String> cities) {
                dismissProgress();
                // Giving the spinner a non-empty adapter selects its first city. That fires
                // onItemSelected and loads the first city's salespersons without a tap.
                citySpinner.setAdapter(new ArrayAdapter<>(SelectSipActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, cities));
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(SelectSipActivity.this, error.getMessage());
            }
        });
    }

    private void loadSalespersons(String city) {
        showProgress("Loading Salespersons...");
        assignSipApi.getSalespersonList(city).enqueue(new ApiListCallback<NamedItem>() {
            @Override
            public void onSuccess(List<NamedItem> salespersons) {
                dismissProgress();
                // Each loaded list replaces the previous city's adapter.
                sipSpinner.setAdapter(new ArrayAdapter<>(SelectSipActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, salespersons));
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(SelectSipActivity.this, error.getMessage());
            }
        });
    }

    private void assignSip() {
        String city = (String) citySpinner.getSelectedItem();
        NamedItem sip = (NamedItem) sipSpinner.getSelectedItem();
        // A spinner with no adapter or an empty list returns null here, so this also catches lists
        // that never loaded.
        if (city == null || sip == null) {
            DialogUtils.showInformation(this, "Select a City and a Salesperson");
            return;
        }
        showProgressNotCancelable("Assigning...");
        assignSipApi.assignSip(userSession.getLoginId(), sip.getId(), city).enqueue(new ApiListCallback<String>() {
            @Override
            public void onSuccess(List<String> data) {
                dismissProgress();
                // The saved city list becomes just the chosen city, replacing the cities saved at
                // login.
                userSession.setSipSelected(true);
                userSession.setCities(Collections.singletonList(city));
                Toast.makeText(SelectSipActivity.this, "SIP Assigned", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SelectSipActivity.this, ContentLoadingActivity.class);
                // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so back
                // cannot return to SIP selection.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(SelectSipActivity.this, error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sip);
        Toolbar toolbar = findViewById(R.id.select_sip_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select SIP");
        userSession = new SessionManager(this);
        assignSipApi = ApiClient.getAssignSipApi(this);
        citySpinner = findViewById(R.id.select_sip_city_spinner);
        sipSpinner = findViewById(R.id.select_sip_salesperson_spinner);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs for the automatic first selection, not only when the user picks a
                // city.
                loadSalespersons((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.select_sip_assign_button).setOnClickListener(v -> assignSip());
        loadCities();
    }
}
