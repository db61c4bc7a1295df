/*
 * Turns a NotificationModel into ContentValues keyed by the NOTIFICATIONS column names, ready for
 * a SQLite insert.
 */
package com.draleria.data.mapper;

import android.content.ContentValues;

import com.draleria.models.NotificationModel;

public class NotificationContentMapper {

    public ContentValues toContentValues(NotificationModel model) {
        ContentValues values = new ContentValues();

        values.put("notificationTitle", model.getTitle());
        values.put("notificationMessage", model.getMessage());
        values.put("notificationDateAndTime", model.getDate());
        // Booleans are written as 1 or 0, matching the == 1 test in CursorNotificationMapper.
        values.put("notificationRead", model.isRead() ? 1 : 0);
        values.put("notificationReceived", model.isReceived() ? 1 : 0);
        // The token is written to the notificationTag column, which is the column the cursor
        // mapper reads it back from.
        values.put("notificationTag", model.getToken());

        return values;
    }

}
