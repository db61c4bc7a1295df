/*
 * Reads, writes and clears notification rows in a NOTIFICATIONS table through a SQLiteOpenHelper.
 * load executes the SQL text returned by a KeyedCriteria and turns each cursor row into a
 * NotificationModel with CursorNotificationMapper. store turns each model into ContentValues with
 * NotificationContentMapper and inserts it. clear deletes the table's rows. Each method opens its
 * own database handle from the helper and closes it in a finally block before returning.
 */
package com.draleria.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draleria.data.mapper.CursorNotificationMapper;
import com.draleria.data.mapper.NotificationContentMapper;
import com.draleria.models.NotificationModel;
import com.ralvevex.repository.Criteria;
import com.ralvevex.repository.DataSource;
import com.ralvevex.repository.KeyedCriteria;

import java.util.ArrayList;
import java.util.List;

public class SqliteNotificationRepository implements DataSource<NotificationModel> {

    public SqliteNotificationRepository(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        contentMapper = new NotificationContentMapper();
        cursorMapper = new CursorNotificationMapper();
    }

    @Override
    public List<NotificationModel> load(Criteria criteria) {
        // Only KeyedCriteria works here; any other Criteria type throws ClassCastException.
        KeyedCriteria keyedCriteria = (KeyedCriteria) criteria;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        List<NotificationModel> loadedObjects = new ArrayList<>();

        try {
            // The key is run as the complete SQL statement, with an empty array of bind arguments.
            Cursor cursor = database.rawQuery(keyedCriteria.key(), new String[0]);
            int totalItems = cursor.getCount();

            // Visits rows by position from 0 to count minus 1, so an empty result gives an empty
            // list.
            for (int index = 0; index < totalItems; index++) {
                cursor.moveToPosition(index);
                NotificationModel model = cursorMapper.fromCursor(cursor);
                loadedObjects.add(model);
            }
            cursor.close();

        } finally {
            database.close();
        }
        return loadedObjects;
    }

    @Override
    public void clear() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        try {
            // A null where clause deletes every row in the table.
            sqLiteDatabase.delete("NOTIFICATIONS", null, null);
        } finally {
            sqLiteDatabase.close();
        }
    }

    @Override
    public void store(Iterable<NotificationModel> items) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // All inserts share one transaction, so a call's rows are committed together or not at
        // all.
        database.beginTransaction();

        try {
            // items must not be null, because the for-each loop dereferences it.
            for (NotificationModel selectedItem : items) {
                ContentValues contentValues = contentMapper.toContentValues(selectedItem);
                database.insert("NOTIFICATIONS", null, contentValues);
            }
            // Reached only if every insert ran without throwing; otherwise endTransaction rolls
            // the batch back.
            database.setTransactionSuccessful();

        } finally {
            // The transaction is ended before the handle is closed.
            database.endTransaction();
            database.close();
        }
    }

    private final SQLiteOpenHelper dbHelper;
    private NotificationContentMapper contentMapper;
    private CursorNotificationMapper cursorMapper;
}
