/*
 * Tests the Cards table helpers against an in-memory SQLite database. Rows go in through the same
 * compiled bulk-insert statement and binder the table helper exposes. The tests check that text
 * columns left out of the values are stored as empty strings and that a card needs an id. They
 * also pin down the upgrade rules: keep rows at the same version, recreate from version 0, and
 * throw for a target version the table does not know.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.vallenia.weedypedia.Screens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WeedyContentTest extends Screens {

    /**
     * Compiles the statement from getBulkInsertString and fills it with bindValuesInBulkInsert,
     * the same pair a bulk insert would use.
     */
    private static void insertCard(SQLiteDatabase db, ContentValues values) {
        SQLiteStatement stmt = db.compileStatement(WeedyContent.Cards.getBulkInsertString());
        WeedyContent.Cards.bindValuesInBulkInsert(stmt, values);
        stmt.executeInsert();
    }

    /**
     * Only the id, the three foreign ids and the zoom are set. Every text column, such as the
     * titles and photos, is left absent on purpose.
     */
    private static ContentValues card(Long id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category_id", 1);
        values.put("city_id", 1);
        values.put("country_id", 1);
        values.put("zoom", 3);
        return values;
    }

    private static int cards(SQLiteDatabase db) {
        Cursor cursor = db.query(WeedyContent.Cards.TABLE_NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void bulkInsertStoresMissingTextAsEmptyAndNeedsAnId() {
        // A null path creates an in-memory database that disappears when closed, so each test
        // starts with no tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        WeedyContent.Cards.createTable(db);
        insertCard(db, card(7L));
        Cursor cursor = db.query(WeedyContent.Cards.TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals(7, cursor.getLong(WeedyContent.Cards.Columns.ID.getIndex()));
        // Absent text columns come back as "" rather than null.
        assertEquals("", cursor.getString(WeedyContent.Cards.Columns.TITLE_EN.getIndex()));
        assertEquals("", cursor.getString(WeedyContent.Cards.Columns.PHOTOS.getIndex()));
        cursor.close();
        try {
            insertCard(db, card(null));
            fail("a card without an id was stored");
        } catch (NullPointerException expected) {
            // The failed insert must leave the table as it was, holding only card 7.
            assertEquals(1, cards(db));
        }
    }

    @Test
    public void upgradeRecreatesBelowOneKeepsTheSameVersionAndRefusesOthers() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        WeedyContent.Cards.createTable(db);
        insertCard(db, card(1L));
        // Upgrading from version 1 to version 1 keeps the existing row.
        WeedyContent.Cards.upgradeTable(db, 1, 1);
        assertEquals(1, cards(db));
        // Upgrading from version 0 drops the table and recreates it, so the row is gone.
        WeedyContent.Cards.upgradeTable(db, 0, 1);
        assertEquals(0, cards(db));
        try {
            WeedyContent.Cards.upgradeTable(db, 1, 2);
            fail("an upgrade to 2 passed");
        } catch (IllegalStateException expected) {
            // The query still succeeds after the exception, so the refused upgrade left the empty
            // table in place.
            assertEquals(0, cards(db));
        }
    }
}
