/*
 * Stores the signed-in user's profile, auth token, push-token state and per-key sync dates as
 * preference entries, through the inherited put and get methods. saveUser writes the whole profile
 * in one call, and the getters return an empty string or false when a key is missing. The push
 * token and its registered flag change together: setting a token resets the flag until
 * setFcmTokenRegistered is called. clearUserData wipes everything and writes back only the token.
 */
package com.ralvevex.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvevex.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's session, kept in the same file as PreferenceStore.
 */
public class SessionManager extends PreferenceStore {
    private static final String KEY_LOGGED_IN = "IS_LOGGED_IN";
    private static final String KEY_LOGIN_ID = "LOGIN_ID";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_PHONE = "PHONE_NUMBER";
    private static final String KEY_EMAIL = "EMAIL";
    private static final String KEY_USER_TYPE = "USER_TYPE";
    private static final String KEY_DESIGNATION = "DESIGNATION";
    private static final String KEY_CITIES = "CITIES";
    private static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";
    private static final String KEY_SIP_SELECTED = "SIP_SELECTED";
    private static final String KEY_FCM_TOKEN = "FCM_TOKEN";
    private static final String KEY_FCM_TOKEN_REGISTERED = "FCM_TOKEN_REGISTERED";

    public SessionManager(Context context) {
        super(context);
    }

    public void saveUser(boolean loggedIn, String loginId, String userId, String name, String phone,
                         String email, String type, String designation, List<String> cities) {
        // Every profile field is overwritten in one call; cities go through setCities, so they are
        // stored as a JSON string.
        putBoolean(KEY_LOGGED_IN, loggedIn);
        putString(KEY_LOGIN_ID, loginId);
        putString(KEY_USER_ID, userId);
        putString(KEY_NAME, name);
        putString(KEY_PHONE, phone);
        putString(KEY_EMAIL, email);
        putString(KEY_USER_TYPE, type);
        putString(KEY_DESIGNATION, designation);
        setCities(cities);
    }

    public boolean isLoggedIn() {
        return getBoolean(KEY_LOGGED_IN, false);
    }

    public String getLoginId() {
        return getString(KEY_LOGIN_ID, "");
    }

    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public String getName() {
        return getString(KEY_NAME, "");
    }

    public String getPhoneNumber() {
        return getString(KEY_PHONE, "");
    }

    public String getUserType() {
        return getString(KEY_USER_TYPE, "");
    }

    public String getDesignation() {
        return getString(KEY_DESIGNATION, "");
    }

    public List<String> getCities() {
        // The list is stored as one JSON string. A missing key parses from "[]" to an empty list;
        // after setCities(null) the stored text is "null", which parses to null and is replaced
        // below by a new empty list.
        List<String> cities = new Gson().fromJson(getString(KEY_CITIES, "[]"),
                new TypeToken<List<String>>() {}.getType());
        return cities != null ? cities : new ArrayList<String>();
    }

    public void setCities(List<String> cities) {
        putString(KEY_CITIES, new Gson().toJson(cities));
    }

    public void saveAuthToken(String authToken) {
        putString(KEY_AUTH_TOKEN, authToken);
    }

    public String getAuthToken() {
        // Returns null, not an empty string, when no token is saved, unlike the profile getters
        // above.
        return getString(KEY_AUTH_TOKEN, null);
    }

    public void setSipSelected(boolean selected) {
        putBoolean(KEY_SIP_SELECTED, selected);
    }

    public boolean isSipSelected() {
        return getBoolean(KEY_SIP_SELECTED, false);
    }

    public void setFcmToken(String token) {
        putString(KEY_FCM_TOKEN, token);
        // A new token has not been sent to the server yet.
        putBoolean(KEY_FCM_TOKEN_REGISTERED, false);
    }

    public String getFcmToken() {
        return getString(KEY_FCM_TOKEN, null);
    }

    public void setFcmTokenRegistered() {
        // Call this once the server has accepted the token; a later setFcmToken sets the flag back
        // to false.
        putBoolean(KEY_FCM_TOKEN_REGISTERED, true);
    }

    public boolean isFcmTokenRegistered() {
        return getBoolean(KEY_FCM_TOKEN_REGISTERED, false);
    }

    public void setLastSyncDate(String key, String date) {
        // The caller chooses the key, so each sync target keeps its own date string.
        putString(key, date);
    }

    public String getLastSyncDate(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * Forgets the user, the session and every stored flag; the device's push token stays.
     */
    public void clearUserData() {
        // The token is read before clear() so it can be written back; the registered flag is not
        // restored, so isFcmTokenRegistered reads false afterwards.
        String fcmToken = getFcmToken();
        clear();
        putString(KEY_FCM_TOKEN, fcmToken);
    }
}
