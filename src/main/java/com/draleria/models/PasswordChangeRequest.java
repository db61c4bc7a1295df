package com.draleria.models;

import com.google.b.a.c;

public class PasswordChangeRequest {
    @c(a = "oldPassword")
    private String oldPassword;
    @c(a = "newPassword")
    private String newPassword;
    @c(a = "userId")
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
