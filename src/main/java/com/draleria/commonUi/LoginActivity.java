/*
 * Entry screen that either forwards a stored session straight to ContentLoadingActivity or
 * collects credentials and logs in. login validates the two fields and sends them to the
 * user-session API. On success, saveUserSession writes the first returned profile into
 * SessionManager before openHome runs. forgotPassword reuses the username field as the mobile
 * number and shows the server's message as an error or information dialog. userSession is created
 * in onCreate before any of these can run.
 */
package com.draleria.commonUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.draleria.api.ApiClient;
import com.draleria.electrician.R;
import com.draleria.models.CityModel;
import com.draleria.models.Credentials;
import com.draleria.models.UserProfile;
import com.draleria.ui.ContentLoadingActivity;
import com.draleria.ui.RegisterActivity;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: a logged-in user goes straight on; otherwise logs in with username and password,
 * resets a forgotten password or opens registration.
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private SessionManager userSession;

    private void login() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Only an empty string is rejected; a value of spaces is sent as typed. The username is
        // checked first, so with both fields empty only its error shows.
        if (username.equals("")) {
            usernameEditText.setError("Username cannot be Empty");
            return;
        }
        if (password.equals("")) {
            passwordEditText.setError("Password cannot be Empty");
            return;
        }
        Credentials credentials = new Credentials();
        credentials.setUsername(username);
        credentials.setPassword(password);
        // The progress dialog cannot be cancelled, so the user cannot resubmit while the request
        // runs.
        showProgressNotCancelable("Logging In...");
        ApiClient.getUserSessionApi(this).login(credentials).enqueue(new ApiListCallback<UserProfile>() {
            @Override
            public void onSuccess(List<UserProfile> profiles) {
                dismissProgress();
                // Only the first profile of the returned list is used.
                saveUserSession(profiles.get(0));
                openHome();
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(LoginActivity.this, error.getMessage());
            }
        });
    }

    private void saveUserSession(UserProfile profile) {
        List<String> cities = new ArrayList<>();
        // A missing city list is saved as an empty one.
        if (profile.getCities() != null) {
            for (CityModel city : profile.getCities()) {
                cities.add(city.getCityName());
            }
        }
        userSession.saveUser(true, profile.getLoginId(), profile.getId(), profile.getName(),
                profile.getMobile(), profile.getEmail(), profile.getType(), profile.getDesignation(),
                cities);
        userSession.saveAuthToken(profile.getAuthToken());
        // A profile with a manager id counts as already having a SIP.
        userSession.setSipSelected(profile.getManagerId() != null);
    }

    private void forgotPassword() {
        String mobile = usernameEditText.getText().toString();
        // The username field is read here as the mobile number.
        if (mobile.equals("")) {
            usernameEditText.setError("Enter your Mobile Number");
            return;
        }
        // Unlike login, this progress dialog can be cancelled.
        showProgress("Please Wait...");
        ApiClient.getUserSessionApi(this).forgotPassword(mobile).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                dismissProgress();
                // A successful HTTP response can still carry an error flag in its envelope, and
                // that flag picks which dialog shows the server's message.
                if (response.isError()) {
                    DialogUtils.showError(LoginActivity.this, response.getMsg());
                } else {
                    DialogUtils.showInformation(LoginActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                DialogUtils.showError(LoginActivity.this, error.getMessage());
            }
        });
    }

    // An electrician without a SIP (no manager) is sent to pick one by MainActivity.
    private void openHome() {
        startActivity(new Intent(this, ContentLoadingActivity.class));
        // Finishing removes the login screen from the back stack, so back does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new SessionManager(this);
        // The check comes before setContentView, so a logged-in user never sees the form. The
        // return is needed because the views looked up below exist only after setContentView.
        if (userSession.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.login_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        usernameEditText = findViewById(R.id.login_username_edittext);
        passwordEditText = findViewById(R.id.login_password_edittext);
        findViewById(R.id.login_login_button).setOnClickListener(v -> login());
        findViewById(R.id.login_forgot_password).setOnClickListener(v -> forgotPassword());
        findViewById(R.id.login_register).setOnClickListener(
                v -> startActivity(new Intent(this, RegisterActivity.class)));
    }
}
