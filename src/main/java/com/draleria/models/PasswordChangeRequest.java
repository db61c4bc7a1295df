/*
 * Write-only Gson body for a password change, carrying the old password, the new password and the
 * user id under oldPassword, newPassword and userId; nothing here compares the two passwords.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest {
    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;
    @SerializedName("userId")
    private String userId;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
