// Stand-in for Firebase's instance id API (for this build): a token made once per process; it registers nothing.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token;

    private FirebaseInstanceId() {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        SecureRandom random = new SecureRandom();
        byte[] id = new byte[8];
        byte[] secret = new byte[100];
        random.nextBytes(id);
        random.nextBytes(secret);
        token = encoder.encodeToString(id) + ":APA91b" + encoder.encodeToString(secret);
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here. Firebase's getToken may return null.
     */
    public String getToken() {
        return token;
    }
}
