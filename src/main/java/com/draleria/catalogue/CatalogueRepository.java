/*
 * Keeps a local SQLite copy of the server's catalogue list along with each item's download state.
 * fetchCatalogue asks CatalogueApi for a user's list. On success, replaceAll swaps the table's
 * rows for the fetched ones and carries over the status and local path already stored under each
 * id. load runs the SQL carried by a query object and maps each row through fromCursor.
 * getDownloadStatus and saveItem read and upsert single items on top of it. Every method opens a
 * database from the one helper and closes it before returning, so no connection is held between
 * calls.
 */
package com.draleria.catalogue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draleria.data.NotesDbHelper;
import com.draleria.data.local.query.CatalogueByIdQuery;
import com.draleria.data.local.query.CatalogueSelectQuery;
import com.draleria.data.remote.CatalogueApi;
import com.draleria.database.ResultCallback;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.repository.Criteria;
import com.ralvevex.repository.KeyedCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue items fetched from the server, kept in the SQLite table CATALOGUE with each item's
 * local download status and path.
 */
public class CatalogueRepository {

    private final NotesDbHelper dbHelper;
    private final CatalogueApi catalogueApi;

    public CatalogueRepository(Context context, CatalogueApi catalogueApi) {
        this.dbHelper = new NotesDbHelper(context);
        this.catalogueApi = catalogueApi;
    }

    /**
     * Reports (true, null) once the table has been rewritten. On an HTTP, envelope or network
     * failure it reports (false, message) and leaves the stored rows as they were.
     */
    public void fetchCatalogue(String userId, ResultCallback callback) {
        catalogueApi.getCatalogueList(userId).enqueue(new ApiListCallback<CatalogueItem>() {
            @Override
            public void onSuccess(List<CatalogueItem> items) {
                replaceAll(items);
                callback.onResult(true, null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResult(false, "Unable to Update Catalogue List");
            }
        });
    }

    // The table mirrors the fetched list; an item fetched again keeps its download status and path.
    private void replaceAll(List<CatalogueItem> items) {
        Map<String, CatalogueItem> stored = new HashMap<>();
        // Stored rows must be read before the delete below, or their status and path would be
        // gone. load opens and closes its own connection, so it finishes before the writable one
        // is taken.
        for (CatalogueItem item : load(new CatalogueSelectQuery())) {
            stored.put(item.getId(), item);
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // If an insert throws, endTransaction runs without setTransactionSuccessful and the delete
        // is rolled back, leaving the old table intact.
        database.beginTransaction();
        try {
            // Rows whose id is absent from the fetched list are dropped, and their download state
            // with them.
            database.delete("CATALOGUE", null, null);
            for (CatalogueItem item : items) {
                CatalogueItem old = stored.get(item.getId());
                // Example: stored id "7" with a status and path keeps both when "7" is fetched
                // again. A new id "9" is inserted with whatever status the fetched item carries,
                // and getDownloadStatus treats a null one as pending.
                if (old != null) {
                    item.setStatus(old.getStatus());
                    item.setLocalPath(old.getLocalPath());
                }
                database.insert("CATALOGUE", null, toContentValues(item));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public List<CatalogueItem> load(Criteria criteria) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        List<CatalogueItem> items = new ArrayList<>();
        try {
            // The criteria must be a KeyedCriteria whose key() is the full SQL statement; no
            // arguments are bound.
            Cursor cursor = database.rawQuery(((KeyedCriteria) criteria).key(), new String[0]);
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
            cursor.close();
        } finally {
            database.close();
        }
        return items;
    }

    // An item never downloaded has no status, which counts as pending.
    public String getDownloadStatus(String id) {
        List<CatalogueItem> items = load(new CatalogueByIdQuery(id));
        // Only the first matching row is read.
        if (items.isEmpty() || items.get(0).getStatus() == null) {
            return "DOWNLOAD_PENDING";
        }
        return items.get(0).getStatus();
    }

    public void saveItem(CatalogueItem item) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = toContentValues(item);
            // update returns the number of rows changed; zero means no row has this id yet, so the
            // item is inserted instead. All six columns are written, so a null field overwrites
            // the stored value.
            if (database.update("CATALOGUE", values, "COLUMN_ID = ?", new String[]{item.getId()}) == 0) {
                database.insert("CATALOGUE", null, values);
            }
        } finally {
            database.close();
        }
    }

    private ContentValues toContentValues(CatalogueItem item) {
        ContentValues values = new ContentValues();
        values.put("COLUMN_ID", item.getId());
        values.put("COLUMN_TITLE", item.getTitle());
        values.put("COLUMN_DESCRIPTION", item.getDescription());
        values.put("COLUMN_URL_ENDPOINT", item.getUrlEndpoint());
        values.put("COLUMN_LOCAL_PATH", item.getLocalPath());
        values.put("COLUMN_STATUS", item.getStatus());
        return values;
    }

    private CatalogueItem fromCursor(Cursor cursor) {
        CatalogueItem item = new CatalogueItem();
        // Column names must match those written by toContentValues.
        item.setId(cursor.getString(cursor.getColumnIndex("COLUMN_ID")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("COLUMN_TITLE")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("COLUMN_DESCRIPTION")));
        item.setUrlEndpoint(cursor.getString(cursor.getColumnIndex("COLUMN_URL_ENDPOINT")));
        item.setLocalPath(cursor.getString(cursor.getColumnIndex("COLUMN_LOCAL_PATH")));
        item.setStatus(cursor.getString(cursor.getColumnIndex("COLUMN_STATUS")));
        return item;
    }
}
