/*
 * Gson result of a login or profile fetch, holding the auth token, identity and contact fields,
 * manager details, and lists of cities and users. Every field is read-only, and the lists reuse
 * the Realm model classes CityModel and UserModel.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {
    @SerializedName("authToken")
    private String authToken;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("type")
    private String type;
    @SerializedName("designation")
    private String designation;
    @SerializedName("loginid")
    private String loginId;
    @SerializedName("managerid")
    private String managerId;
    /**
     * Unlike the other keys, ManagerName is capitalized and must match that case.
     */
    @SerializedName("ManagerName")
    private String managerName;
    /**
     * Both lists stay null when their keys are absent, so callers must check for null before
     * iterating.
     */
    @SerializedName("city")
    private List<CityModel> cities = null;
    @SerializedName("users")
    private List<UserModel> users = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getType() {
        return type;
    }

    public String getDesignation() {
        return designation;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public List<CityModel> getCities() {
        return cities;
    }

    public List<UserModel> getUsers() {
        return users;
    }

    public String getAuthToken() {
        return authToken;
    }
}
