/*
 * Opens the SQLite database "notes_db" at schema version 2, whose notification and catalogue
 * tables are created from statements supplied by NotificationModel and CatalogueItem.
 */
package com.draleria.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draleria.catalogue.CatalogueItem;
import com.draleria.models.NotificationModel;

/**
 * Helper for the local SQLite database that holds
 * the notification and catalogue tables.
 */
public final class NotesDbHelper extends SQLiteOpenHelper {

  public NotesDbHelper(Context context) {
    super(context, "notes_db", null, 2);
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    db.execSQL(NotificationModel.getCreateTableQuery());
    db.execSQL(CatalogueItem.createTableSql());
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db,
                        final int oldVersion,
                        final int newVersion) {
    // Any version change drops both tables and rebuilds them through onCreate, so all locally
    // stored notification and catalogue rows are lost on upgrade.
    db.execSQL("DROP TABLE IF EXISTS NOTIFICATIONS");
    db.execSQL("DROP TABLE IF EXISTS CATALOGUE");

    onCreate(db);
  }
}
