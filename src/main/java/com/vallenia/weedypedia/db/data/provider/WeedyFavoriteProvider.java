/*
 * Reuses WeedyProvider's query, insert and delete for the bookmark tables. It opens a different
 * database file and creates empty tables instead of loading the asset data. Because the parent's
 * helper is built with these overrides, the version number is shared with it.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Serves the bookmark tables of {@link WeedyFavoriteContent} in a database of their own, which
 * starts empty.
 */
public class WeedyFavoriteProvider extends WeedyProvider {

    private static final String DATABASE_NAME = "weedy_favorite.db";

    @Override
    protected String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        // This override replaces the parent's createTables in full, so no rows are read from the
        // data file into this database.
        WeedyFavoriteContent.Cards.createTable(db);
        WeedyFavoriteContent.CountryInfo.createTable(db);
        WeedyFavoriteContent.CountryArticle.createTable(db);
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each bookmark table decides for itself what an upgrade from oldVersion to newVersion
        // does.
        WeedyFavoriteContent.Cards.upgradeTable(db, oldVersion, newVersion);
        WeedyFavoriteContent.CountryInfo.upgradeTable(db, oldVersion, newVersion);
        WeedyFavoriteContent.CountryArticle.upgradeTable(db, oldVersion, newVersion);
    }
}
