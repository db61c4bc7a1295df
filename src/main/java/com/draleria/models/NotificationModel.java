/*
 * Holds one notification's date, title, message, token and received and read flags for Gson. It
 * also supplies the SQL that creates a local NOTIFICATIONS table. The table's column names differ
 * from the JSON keys, so moving data between a row and an instance needs an explicit mapping.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    @SerializedName("date")
    private String date;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("token")
    private String token;
    /**
     * Both flags default to false, as do the matching table columns.
     */
    @SerializedName("received")
    private boolean received;
    @SerializedName("read")
    private boolean read;

    /**
     * notificationTag is the primary key, so a second row with the same tag is rejected; the
     * statement has no IF NOT EXISTS and raises an error if the table already exists.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE NOTIFICATIONS(" +
                "notificationTag TEXT PRIMARY KEY," +
                "notificationRead BOOLEAN DEFAULT false," +
                "notificationReceived BOOLEAN DEFAULT false," +
                "notificationTitle TEXT," +
                "notificationMessage TEXT," +
                "notificationDateAndTime DATETIME DEFAULT CURRENT_TIMESTAMP" +
                ")";
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getToken() {
        return token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isReceived() {
        return received;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
