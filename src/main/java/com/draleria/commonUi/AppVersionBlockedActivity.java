package com.draleria.commonUi;

import android.os.Bundle;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.ralvevex.ui.BaseActivity;

/**
 * Shown while this app version is blocked: the user must update the app.
 */
public class AppVersionBlockedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is set in code, so it replaces any text the layout gives the view.
        setContentView(R.layout.activity_app_version_blocked);
        ((TextView) findViewById(R.id.app_version_blocked_message)).setText(
                "This version of the app is blocked.\n\nPlease update the app to continue.");
    }
}
