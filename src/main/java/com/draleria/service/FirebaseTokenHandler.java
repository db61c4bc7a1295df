/*
 * Receives Firebase instance-ID token refresh callbacks, reads the current token from
 * FirebaseInstanceId and hands it to a SessionManager built on the application context.
 */
package com.draleria.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralvevex.helpers.SessionManager;

public class FirebaseTokenHandler extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        final String token = FirebaseInstanceId.getInstance().getToken();
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setFcmToken(token);
    }
}
