/*
 * Turns the current row of a notifications cursor into a NotificationModel, reading columns by
 * name.
 */
package com.draleria.data.mapper;

import android.database.Cursor;

import com.draleria.models.NotificationModel;

public class CursorNotificationMapper {

    /**
     * The cursor must already be positioned on a row and must include every named column. A
     * missing column gives index -1, and the read then fails.
     */
    public NotificationModel fromCursor(Cursor cursor) {
        NotificationModel model = new NotificationModel();

        model.setTitle(cursor.getString(cursor.getColumnIndex("notificationTitle")));
        model.setMessage(cursor.getString(cursor.getColumnIndex("notificationMessage")));
        model.setDate(cursor.getString(cursor.getColumnIndex("notificationDateAndTime")));
        model.setToken(cursor.getString(cursor.getColumnIndex("notificationTag")));
        model.setToken(cursor.getString(cursor.getColumnIndex("notificationTag")));
        // Flags are stored as integers, and only 1 counts as true; 0 or any other value reads as
        // false.
        model.setRead(cursor.getInt(cursor.getColumnIndex("notificationRead")) == 1);
        model.setReceived(cursor.getInt(cursor.getColumnIndex("notificationReceived")) == 1);

        return model;
    }

}
