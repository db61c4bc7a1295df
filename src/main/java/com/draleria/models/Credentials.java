package com.draleria.models;

import com.google.b.a.c;

public class Credentials {
    @c(a = "username")
    private String username;
    @c(a = "password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
