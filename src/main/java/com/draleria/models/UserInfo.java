/*
 * Mutable holder of a user's name, mobile, designation, type and user id, with matching Gson keys;
 * every field is a string, userId included.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("designation")
    private String designation;
    @SerializedName("type")
    private String type;
    /**
     * The JSON key here is userId in camel case, unlike the lower-case userid used by the request
     * models.
     */
    @SerializedName("userId")
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
