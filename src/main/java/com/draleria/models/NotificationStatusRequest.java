package com.draleria.models;

import com.google.b.a.c;

import java.util.List;

public class NotificationStatusRequest {
    @c(a = "userid")
    private String userId;
    @c(a = "token")
    private List<String> token;
    @c(a = "status")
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
