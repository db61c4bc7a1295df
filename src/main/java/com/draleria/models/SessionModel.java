package com.draleria.models;

import com.google.b.a.c;

public class SessionModel {
    @c(a = "id")
    private String id;
    @c(a = "authToken")
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public String getId() {
        return id;
    }
}
