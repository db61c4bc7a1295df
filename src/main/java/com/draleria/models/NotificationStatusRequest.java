/*
 * Gson body that reports one status for a user's notifications, naming them by a list of tokens
 * under the single key token.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationStatusRequest {
    @SerializedName("userid")
    private String userId;
    @SerializedName("token")
    private List<String> token;
    @SerializedName("status")
    private String status;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(List<String> token) {
        this.token = token;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Debug text built from all three fields; the list prints through its own toString, and null
     * fields print as null.
     */
    @Override
    public String toString() {
        return
                "UpdateNotificationStatusRequest{" +
                        "userid = '" + userId + '\'' +
                        ",token = '" + token + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
