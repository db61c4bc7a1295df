/*
 * Read-only Gson result holding a session id and its auth token, both as strings.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class SessionModel {
    @SerializedName("id")
    private String id;
    @SerializedName("authToken")
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public String getId() {
        return id;
    }
}
