/*
 * Defines the SQLite schema for three tables: cards, countryInfo and countryArticle. Each nested
 * class holds the table's Columns enum, content URI, MIME types, default projection and SQL
 * helpers, all used statically. createTable builds a table, and upgradeTable either rebuilds it or
 * rejects the version change. For batch writes, the statement text from getBulkInsertString is
 * compiled once, and then bindValuesInBulkInsert fills its placeholders for each row of
 * ContentValues. In every table the enum order fixes column indexes, projection order and bind
 * order.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.vallenia.weedypedia.db.data.provider.util.ColumnMetadata;

public abstract class WeedyFavoriteContent {
    public static final Uri CONTENT_URI = Uri.parse( "content://com.vallenia.weedypedia.db.provider.WeedyFavoriteProvider" );

    /**
     * Private, so only the nested table classes can extend this type. They are final with private
     * constructors, so nothing here is ever instantiated.
     */
    private WeedyFavoriteContent() {
    }

    /**
     * Content table.
     */
    public static final class Cards extends WeedyFavoriteContent {


        /**
         * Columns in table.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * Order matters: getIndex returns the ordinal, so ID is index 0, and PROJECTION and
             * the bulk insert list columns in this same order.
             */
            ID( "_id", "integer" );

            private final String mName;
            private final String mType;


            Columns( final String name, final String type ) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Name of the table.
         */
        public static final String TABLE_NAME = "cards";

        public static final Uri CONTENT_URI = Uri.parse( WeedyFavoriteContent.CONTENT_URI + "/" + Cards.TABLE_NAME );
        /**
         * Item and directory MIME types are built from TABLE_NAME, for example
         * vnd.android.cursor.dir/weedyfavorite-cards.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedyfavorite-" + TABLE_NAME;
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedyfavorite-" + TABLE_NAME;


        /**
         * Follows the enum order, so a cursor queried with it has each column at its
         * Columns.getIndex() position.
         */
        public static final String[] PROJECTION = new String[]{ Columns.ID.getName() };


        private static final String LOG_TAG =
                Cards.class.getSimpleName();

        private Cards() {
            // no real constructor
        }

        /**
         * Creates the table.
         *
         * @param db Where the table should be created.
         */
        public static void createTable( final SQLiteDatabase db ) {
            // Produces CREATE TABLE cards (_id integer, PRIMARY KEY (_id)); it has no IF NOT
            // EXISTS, so running it on an existing table throws SQLException, which is why
            // upgradeTable drops first.
            db.execSQL( "CREATE TABLE " + Cards.TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));" );
        }

        /**
         * Upgrades the table if necessary.
         *
         * @param db          Database to use.
         * @param fromVersion What version we upgrade from.
         * @param toVersion   To what version we are upgrading.
         */
        public static void upgradeTable( final SQLiteDatabase db, final int fromVersion, final int toVersion ) {
            // Below 1 the table is rebuilt: 0 to 1 drops cards and recreates it empty. From 1
            // upward the versions must match, so 1 to 1 does nothing and 1 to 2 throws, leaving
            // the table untouched.
            if ( fromVersion < 1 ) {
                Log.i( LOG_TAG, "Upgrading from version " + fromVersion + " to " + toVersion + ", data will be lost!" );
                db.execSQL( "DROP TABLE IF EXISTS " + Cards.TABLE_NAME + ";" );
                Cards.createTable( db );
            } else if ( fromVersion != toVersion ) {
                throw new IllegalStateException( "Error upgrading the database to version " + toVersion );
            }
        }

        /**
         * The column list and placeholders line up one to one with the binds in
         * bindValuesInBulkInsert, so a new column means changing both.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + " ) VALUES (?)";
        }

        static void bindValuesInBulkInsert( final SQLiteStatement stmt, final ContentValues values ) {
            int argumentIndex = 1;
            // SQLiteStatement bind indexes start at 1. getAsLong returns null when _id is absent
            // or not convertible, and unboxing that for bindLong throws NullPointerException.
            stmt.bindLong( argumentIndex++, values.getAsLong( Columns.ID.getName() ) );
        }
    }

    /**
     * Content table.
     */
    public static final class CountryInfo extends WeedyFavoriteContent {


        /**
         * Columns in table.
         */
        public enum Columns implements ColumnMetadata {
            ID( "_id", "integer" ),
            COUNTRY_ID( "country_id", "text" );

            private final String mName;
            private final String mType;


            Columns( final String name, final String type ) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Name of the table.
         */
        public static final String TABLE_NAME = "countryInfo";

        public static final Uri CONTENT_URI = Uri.parse( WeedyFavoriteContent.CONTENT_URI + "/" + CountryInfo.TABLE_NAME );
        /**
         * Unlike Cards, these are literal lower-case strings rather than built from TABLE_NAME, so
         * renaming the table leaves them unchanged.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedyfavorite-countryinfo";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedyfavorite-countryinfo";


        public static final String[] PROJECTION = new String[]{ Columns.ID.getName(), Columns.COUNTRY_ID.getName() };


        private static final String LOG_TAG =
                CountryInfo.class.getSimpleName();

        private CountryInfo() {
            // no real constructor
        }

        /**
         * Creates the table.
         *
         * @param db Where the table should be created.
         */
        public static void createTable( final SQLiteDatabase db ) {
            // Produces CREATE TABLE countryInfo (_id integer, country_id text, PRIMARY KEY (_id),
            // UNIQUE (country_id)); a second row with the same country_id fails on insert.
            db.execSQL( "CREATE TABLE " + CountryInfo.TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.COUNTRY_ID.getName() + " " + Columns.COUNTRY_ID.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + ")" + ", UNIQUE (" + Columns.COUNTRY_ID.getName() + "));" );
        }

        /**
         * Upgrades the table if necessary.
         *
         * @param db          Database to use.
         * @param fromVersion What version we upgrade from.
         * @param toVersion   To what version we are upgrading.
         */
        public static void upgradeTable( final SQLiteDatabase db, final int fromVersion, final int toVersion ) {
            // Same rule as Cards: below 1 drop and recreate with data lost, equal versions are a
            // no-op, any other change throws IllegalStateException.
            if ( fromVersion < 1 ) {
                Log.i( LOG_TAG, "Upgrading from version " + fromVersion + " to " + toVersion + ", data will be lost!" );
                db.execSQL( "DROP TABLE IF EXISTS " + CountryInfo.TABLE_NAME + ";" );
                CountryInfo.createTable( db );
            } else if ( fromVersion != toVersion ) {
                throw new IllegalStateException( "Error upgrading the database to version " + toVersion );
            }
        }

        /**
         * Two placeholders, _id then country_id, matching the two binds below.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.COUNTRY_ID.getName() + " ) VALUES (?, ?)";
        }

        static void bindValuesInBulkInsert( final SQLiteStatement stmt, final ContentValues values ) {
            String countryId;
            int argumentIndex = 1;
            // A missing or non-numeric _id makes getAsLong return null, and the unboxing then
            // throws NullPointerException.
            stmt.bindLong( argumentIndex++, values.getAsLong( Columns.ID.getName() ) );
            countryId = values.getAsString( Columns.COUNTRY_ID.getName() );
            // bindString does not accept null, so a missing country_id is stored as "". Under the
            // UNIQUE constraint, a second row without a country_id then collides with the first.
            if ( countryId == null ) {
                countryId = "";
            }
            stmt.bindString(argumentIndex++, countryId);

        }
    }

    /**
     * Content table.
     */
    public static final class CountryArticle extends WeedyFavoriteContent {


        /**
         * Columns in table.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * Mirrors CountryInfo.Columns: ID has index 0 and COUNTRY_ID has index 1.
             */
            ID( "_id", "integer" ),
            COUNTRY_ID( "country_id", "text" );

            private final String mName;
            private final String mType;


            Columns( final String name, final String type ) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Name of the table.
         */
        public static final String TABLE_NAME = "countryArticle";

        public static final Uri CONTENT_URI = Uri.parse( WeedyFavoriteContent.CONTENT_URI + "/" + CountryArticle.TABLE_NAME );
        /**
         * Literal lower-case MIME types, independent of TABLE_NAME.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedyfavorite-countryarticle";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedyfavorite-countryarticle";


        public static final String[] PROJECTION = new String[]{ Columns.ID.getName(), Columns.COUNTRY_ID.getName() };


        private static final String LOG_TAG =
                CountryArticle.class.getSimpleName();

        private CountryArticle() {
            // no real constructor
        }

        /**
         * Creates the table.
         *
         * @param db Where the table should be created.
         */
        public static void createTable( final SQLiteDatabase db ) {
            // Same shape as countryInfo: integer primary key _id and a UNIQUE text country_id.
            db.execSQL( "CREATE TABLE " + CountryArticle.TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.COUNTRY_ID.getName() + " " + Columns.COUNTRY_ID.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + ")" + ", UNIQUE (" + Columns.COUNTRY_ID.getName() + "));" );
        }

        /**
         * Upgrades the table if necessary.
         *
         * @param db          Database to use.
         * @param fromVersion What version we upgrade from.
         * @param toVersion   To what version we are upgrading.
         */
        public static void upgradeTable( final SQLiteDatabase db, final int fromVersion, final int toVersion ) {
            // Below 1 drops and recreates countryArticle, equal versions do nothing, and other
            // changes throw.
            if ( fromVersion < 1 ) {
                Log.i( LOG_TAG, "Upgrading from version " + fromVersion + " to " + toVersion + ", data will be lost!" );
                db.execSQL( "DROP TABLE IF EXISTS " + CountryArticle.TABLE_NAME + ";" );
                CountryArticle.createTable( db );
            } else if ( fromVersion != toVersion ) {
                throw new IllegalStateException( "Error upgrading the database to version " + toVersion );
            }
        }

        /**
         * Placeholder order _id, country_id must match bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.COUNTRY_ID.getName() + " ) VALUES (?, ?)";
        }

        static void bindValuesInBulkInsert( final SQLiteStatement stmt, final ContentValues values ) {
            String countryId;
            int argumentIndex = 1;
            stmt.bindLong( argumentIndex++, values.getAsLong( Columns.ID.getName() ) );
            countryId = values.getAsString( Columns.COUNTRY_ID.getName() );
            // Null becomes "" because bindString takes no null, so only one such row fits under
            // UNIQUE.
            if ( countryId == null ) {
                countryId = "";
            }
            stmt.bindString(argumentIndex++, countryId);

        }
    }
}
