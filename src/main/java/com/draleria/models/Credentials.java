/*
 * Carries a username and password as a Gson body under the keys username and password; values are
 * held as given, with no checks.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class Credentials {
    @SerializedName("username")
    private String username;
    @SerializedName("password")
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
