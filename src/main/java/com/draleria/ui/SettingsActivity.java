/*
 * Settings screen. It shows the session's name, phone and designation and offers three actions.
 * One refreshes categories through CategoryRepository. Another refreshes retailers for the stored
 * cities through DealerRepository. The last changes the password in a dialog whose request goes
 * straight to the user session API. onCreate creates the repositories and the session before
 * bindUserInfo and setupClickListeners, both of which rely on them. Each refresh shows progress,
 * then a toast with fixed success text or the repository's message.
 */
package com.draleria.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draleria.api.ApiClient;
import com.draleria.data.CategoryRepository;
import com.draleria.data.DealerRepository;
import com.draleria.database.ResultCallback;
import com.draleria.electrician.R;
import com.draleria.models.PasswordChangeRequest;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SettingsActivity extends BaseActivity {
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userDesignationView;
    private DealerRepository retailerRepository;
    private CategoryRepository categoryRepository;
    private SessionManager userSession;

    private void setupClickListeners(){
        findViewById(R.id.settings_update_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("Updating Category List...");
                // When status is true a fixed success text is shown; when it is false the
                // repository's message is shown instead.
                categoryRepository.fetchCategories(userSession.getUserId(),new ResultCallback() {
                    @Override
                    public void onResult(boolean status, String message) {
                        dismissProgress();
                        Toast.makeText(SettingsActivity.this,
                                status ?
                                "Category Updated Successfully" : message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.settings_update_retailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retailers of all stored cities are fetched, joined by commas. With no city,
                // the "Retailers Updated" toast is shown without any request being made.
                if(userSession.getCities().size() == 0){
                    Toast.makeText(SettingsActivity.this, "Retailers Updated", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgress("Updating Retailer List...");
                // The cities are joined with commas, so ["CityA", "CityB"] becomes "CityA,CityB".
                retailerRepository.fetchOutlets(true,TextUtils.join(",", userSession.getCities()),new ResultCallback() {
                    @Override
                    public void onResult(boolean status, String message) {
                        dismissProgress();
                        Toast.makeText(SettingsActivity.this,
                                status ?
                                        "Retailer Updated Successfully" : message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.settings_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
    }

    /**
     * The dialog's own button submits, so the dialog stays open after a failed check or a server
     * error. Only a successful change hides it.
     */
    private void showChangePasswordDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View newView = li.inflate(R.layout.layout_change_password,null);
        alert.setView(newView);
        final EditText oldPasswordEdit = (EditText)newView.findViewById(R.id.change_password_old_password);
        final EditText newPasswordEdit = (EditText)newView.findViewById(R.id.change_password_new_password);
        final EditText confirmPasswordEdit = (EditText)newView.findViewById(R.id.change_password_confirm_new_password);
        final Button changeButton = (Button)newView.findViewById(R.id.change_password_change_button);
        final AlertDialog dialog = alert.create();
        dialog.setTitle("Change Password");
        dialog.show();

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is checked before the length. For example, "abc" typed twice passes
                // the match and then fails the length check with 3 < 4.
                if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                    DialogUtils.showError(SettingsActivity.this,"New Passwords doesn't match");
                    return;
                }
                // EditText.length counts characters, so "ab12" with 4 characters passes.
                if(newPasswordEdit.length() < 4){
                    DialogUtils.showError(SettingsActivity.this,"New Passwords Needs to be atleast 4 digit long");
                    return;
                }
                PasswordChangeRequest passwordChangeRequest = new PasswordChangeRequest();
                passwordChangeRequest.setUserId(userSession.getUserId());
                passwordChangeRequest.setOldPassword(oldPasswordEdit.getText().toString());
                passwordChangeRequest.setNewPassword(newPasswordEdit.getText().toString());
                // A plain Retrofit Callback is used here, so HTTP status and failures are handled
                // inline.
                ApiClient.getUserSessionApi(SettingsActivity.this).changePassword(passwordChangeRequest).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Only 2xx replies are examined. For those, the body's error flag chooses
                        // between showing the server message and showing the success dialog.
                        if(response.isSuccessful()){
                            if(response.body().isError()){
                                DialogUtils.showError(SettingsActivity.this,response.body().getMsg());
                            }else{
                                DialogUtils.showSuccess(SettingsActivity.this,"Password Changed Successfully");
                                dialog.hide();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // An unknown host or a timeout shows a fixed connection message; any other
                        // failure shows its own localized message.
                        DialogUtils.showError(SettingsActivity.this,
                                (t instanceof UnknownHostException || t instanceof SocketTimeoutException) ?
                                "Cannot Connect To Server" : t.getLocalizedMessage());
                    }
                });
            }
        });

    }

    /**
     * Fills the three profile labels from values stored in the session.
     */
    private void bindUserInfo(){
        userNameView = (TextView)findViewById(R.id.settings_user_name);
        userNameView.setText(userSession.getName());

        userPhoneView = (TextView)findViewById(R.id.settings_user_phone_number);
        userPhoneView.setText(userSession.getPhoneNumber());

        userDesignationView = (TextView)findViewById(R.id.settings_user_designation);
        userDesignationView.setText(userSession.getDesignation());
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.settings_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        // The repositories must exist before setupClickListeners, because the click handlers use
        // them.
        retailerRepository = ApiClient.getDealerRepository(this);
        categoryRepository = ApiClient.getCategoryRepository(this);
        userSession = new SessionManager(getApplicationContext());
        bindUserInfo();
        setupClickListeners();
    }
}
