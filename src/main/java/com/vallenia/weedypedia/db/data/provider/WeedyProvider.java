/*
 * A content provider over one SQLite database, reached through the first path segment of each URI.
 * The helper opens the database lazily, and the first open runs createTables, which builds the
 * tables and bulk-loads them from a JSON asset. Queries register their URI for change
 * notification, and successful inserts and deletes notify it, so open cursors learn about changes.
 * Subclasses change the file name and table set by overriding the three protected hooks.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.vallenia.weedypedia.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the tables of {@link WeedyContent}; the path of a table's URI is its table name. The
 * database is filled from the directory data file in assets when it is created.
 */
public class WeedyProvider extends ContentProvider {

    private static final String TAG = WeedyProvider.class.getSimpleName();
    private static final String DATABASE_NAME = "weedy.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATA_FILE = "directory.json";

    /**
     * The helper is created in onCreate and no file is opened there. The database is opened on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The anonymous helper sends creation and upgrades to the overridable methods, so a
        // subclass's tables are built in its own file.
        helper = new SQLiteOpenHelper(getContext(), getDatabaseName(), null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgradeTables(db, oldVersion, newVersion);
            }
        };
        return true;
    }

    protected String getDatabaseName() {
        return DATABASE_NAME;
    }

    /**
     * The four tables are created before any row is inserted, in the same order as they are filled
     * below.
     */
    protected void createTables(SQLiteDatabase db) {
        WeedyContent.Categories.createTable(db);
        WeedyContent.Countries.createTable(db);
        WeedyContent.Cities.createTable(db);
        WeedyContent.Cards.createTable(db);
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open(DATA_FILE);
            JSONObject data = new JSONObject(StringUtils.convertStreamToString(inputStream));

            // One statement is compiled per table and reused, with each row's values bound into it
            // before executeInsert.
            SQLiteStatement stmt = db.compileStatement(WeedyContent.Categories.getBulkInsertString());
            for (ContentValues values : rows(data, WeedyContent.Categories.TABLE_NAME)) {
                WeedyContent.Categories.bindValuesInBulkInsert(stmt, values);
                stmt.executeInsert();
            }
            stmt = db.compileStatement(WeedyContent.Countries.getBulkInsertString());
            for (ContentValues values : rows(data, WeedyContent.Countries.TABLE_NAME)) {
                WeedyContent.Countries.bindValuesInBulkInsert(stmt, values);
                stmt.executeInsert();
            }
            stmt = db.compileStatement(WeedyContent.Cities.getBulkInsertString());
            for (ContentValues values : rows(data, WeedyContent.Cities.TABLE_NAME)) {
                WeedyContent.Cities.bindValuesInBulkInsert(stmt, values);
                stmt.executeInsert();
            }
            stmt = db.compileStatement(WeedyContent.Cards.getBulkInsertString());
            for (ContentValues values : rows(data, WeedyContent.Cards.TABLE_NAME)) {
                WeedyContent.Cards.bindValuesInBulkInsert(stmt, values);
                stmt.executeInsert();
            }
        } catch (IOException | JSONException e) {
            // After a read or parse error, the rows already inserted stay and the method returns
            // normally. The helper then treats the database as created and does not run this again
            // on the next open.
            Log.e(TAG, "Can't read " + DATA_FILE, e);
        } finally {
            // The stream is closed whether loading succeeded or not; a failure to close is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The rows of one table in the data file, each object's keys being the column names.
     */
    private static List<ContentValues> rows(JSONObject data, String table) throws JSONException {
        List<ContentValues> rows = new ArrayList<>();
        // A table key that is missing from the data file throws a JSONException, which stops the
        // loading of that table and of every table after it.
        JSONArray array = data.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            ContentValues values = new ContentValues();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text, so a JSON number such as 42 goes in as "42".
                values.put(key, row.getString(key));
            }
            rows.add(values);
        }
        return rows;
    }

    /**
     * Each table decides for itself what an upgrade between these two versions does.
     */
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        WeedyContent.Categories.upgradeTable(db, oldVersion, newVersion);
        WeedyContent.Countries.upgradeTable(db, oldVersion, newVersion);
        WeedyContent.Cities.upgradeTable(db, oldVersion, newVersion);
        WeedyContent.Cards.upgradeTable(db, oldVersion, newVersion);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The first path segment names the table, so a URI ending in /cards reads the cards table;
        // the group-by and having clauses are not used.
        Cursor cursor = helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets the notifyChange calls in insert and delete reach cursors and
        // loaders that watch it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        // SQLite reports a failed insert as -1. In that case null is returned and nothing is
        // notified.
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id goes at the end of the table URI, so id 6 gives a URI ending in /6.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
        // Observers are told only when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * No caller updates a row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is written and no notification is sent; the result reports zero rows changed.
        return 0;
    }

    /**
     * No caller asks for a MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
