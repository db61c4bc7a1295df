package com.draleria.models;

import com.google.b.a.c;

import java.util.List;

public class UserProfile {
    @c(a = "authToken")
    private String authToken;
    @c(a = "id")
    private String id;
    @c(a = "name")
    private String name;
    @c(a = "mobile")
    private String mobile;
    @c(a = "email")
    private String email;
    @c(a = "type")
    private String type;
    @c(a = "designation")
    private String designation;
    @c(a = "loginid")
    private String loginId;
    @c(a = "managerid")
    private String managerId;
    @c(a = "ManagerName")
    private String managerName;
    @c(a = "city")
    private List<CityModel> cities = null;
    @c(a = "users")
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
