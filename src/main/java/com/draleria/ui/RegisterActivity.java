/*
 * Registers a new electrician account. onCreate binds the name and phone fields, sets up the
 * toolbar, wires the register button, and fixes the shown user type to Electrician. A click reads
 * the fields into a UserInfo, rejects an empty name or phone with a dialog, and then registerUser
 * posts it. On success the first returned session supplies the user id and auth token. Both are
 * saved to the session before a dialog leads on to SelectSipActivity.
 */
package com.draleria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.draleria.api.ApiClient;
import com.draleria.commonUi.SelectSipActivity;
import com.draleria.electrician.R;
import com.draleria.models.SessionModel;
import com.draleria.models.UserInfo;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;

import retrofit2.Call;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.register_name_edittext)
    EditText nameEditText;
    private String tag = RegisterActivity.class.getSimpleName();
    private SessionManager userSession;
    @BindView(R.id.register_phone_number_edittext)
    EditText phoneNumberEditText;

    /**
     * Saves the user with the flag true, passing the mobile number as both the second and the
     * fifth argument, with two arguments left null. The auth token is stored separately.
     */
    private void saveUserSession(UserInfo userInfo, String authToken) {
        userSession.saveUser(true, userInfo.getMobile(), userInfo.getUserId(), userInfo
                .getName(), userInfo.getMobile(), null, userInfo.getType(), userInfo
                .getDesignation(), null);
        userSession.saveAuthToken(authToken);

        // Crash reports are tagged with the mobile number as identifier and the name as user name,
        // but only once Fabric is running.
        if (Fabric.isInitialized()) {
            Crashlytics.setUserIdentifier(userInfo.getMobile());

            Crashlytics.setUserName(userInfo.getName());
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupRegisterButton() {
        findViewById(R.id.register_register_button).setOnClickListener(new View.OnClickListener() {
            // Designation "Electrician" and type "electrician" are fixed. Name and mobile are
            // taken exactly as typed and not trimmed, so a name of "  " passes validation.
            private UserInfo readInput() {
                UserInfo newUser = new UserInfo();
                newUser.setDesignation("Electrician");
                newUser.setType("Electrician".toLowerCase());
                newUser.setName(nameEditText.getText().toString());
                newUser.setMobile(phoneNumberEditText.getText().toString());
                return newUser;
            }

            // Checks the name before the mobile, so only the first failure is shown.
            private boolean validateInput(UserInfo info) {
                if (info.getName().equals("")) {
                    DialogUtils.showInformation(RegisterActivity.this, "Name cannot be Empty");
                    return false;
                }
                if (info.getMobile().equals("")) {
                    DialogUtils.showInformation(RegisterActivity.this,
                            "Phone Number is Mandatory");
                    return false;
                }
                return true;
            }

            @Override
            public void onClick(View v) {
                UserInfo userInfo = readInput();
                if (validateInput(userInfo)) {
                    registerUser(userInfo);
                }
            }
        });
    }

    public void registerUser(final UserInfo userInfo) {
        Call<ApiResponse<SessionModel>> response = ApiClient.getUserSessionApi(this).registerUser(userInfo);
        // The dialog can't be cancelled, so the user can't dismiss it while registration is
        // running.
        showProgressNotCancelable("Registering...");
        response.enqueue(new ApiListCallback<SessionModel>() {
            @Override
            public void onSuccess(List<SessionModel> sessionModel) {
                dismissProgress();
                Toast.makeText(RegisterActivity.this.getApplicationContext(),
                        "Registration Successful",
                        Toast.LENGTH_LONG).show();
                // Only the first returned session is used. Its id is copied into userInfo, which
                // had none when it was sent, before the session is saved.
                userInfo.setUserId(sessionModel.get(0).getId());
                saveUserSession(userInfo, sessionModel.get(0).getAuthToken());
                showSuccessAndNavigate();
            }

            private void showSuccessAndNavigate() {
                DialogUtils.showCallbackDialog(RegisterActivity.this,
                        "Registration Successful" +
                                " \n\n Note :- Your Mobile Number will be Your password",
                        1,
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming opens SelectSipActivity. This activity is not
                                // finished, so back returns to the form.
                                RegisterActivity.this.startActivity(new Intent(RegisterActivity
                                        .this, SelectSipActivity.class));
                            }
                        });
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                // On error nothing is saved, and the form keeps its input for another try.
                DialogUtils.showError(RegisterActivity.this, error.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        userSession = new SessionManager(this);
        setupToolbar();
        setupRegisterButton();
        ((ImageView) findViewById(R.id.register_selected_user_type_avatar))
                .setImageResource(R.drawable.ic_electrician_colored);
        ((TextView) findViewById(R.id.register_selected_user_type_designation)).setText
                ("Electrician");
    }
}
