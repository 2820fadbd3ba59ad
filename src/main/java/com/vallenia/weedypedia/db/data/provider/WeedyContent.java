/*
 * Defines the schema and content URIs for four SQLite tables (cards, categories, cities,
 * countries) as nested classes that share one base URI. Each nested class pairs a Columns enum,
 * which holds every column's name and SQL type, with static helpers that build the CREATE TABLE
 * statement, handle version changes, build a parameterized INSERT string, and bind one row of
 * ContentValues into a statement compiled from that string. Column order is what ties these pieces
 * together: the projection, the CREATE TABLE list, the INSERT list and the binding sequence each
 * list columns in enum declaration order. Because of this, getIndex matches cursor positions for
 * the full projection, and the INSERT string and its binder only work as a pair.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.vallenia.weedypedia.db.data.provider.util.ColumnMetadata;

/**
 * Abstract with a private constructor, so only the nested table classes, which can reach that
 * private constructor, can extend it, and nothing instantiates it directly.
 */
public abstract class WeedyContent {

    /**
     * Base URI. Each table's CONTENT_URI is built by appending its own path segment to this
     * string; for example, the cards URI is this value followed by /cards.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.vallenia.weedypedia.db.provider.WeedyProvider");

    private WeedyContent() {
    }

    /** Contains cards table */
    public static final class Cards extends WeedyContent {

        /**
         * Used only for the data-loss message logged by upgradeTable.
         */
        private static final String LOG_TAG = Cards.class.getSimpleName();

        /** Table name */
        public static final String TABLE_NAME = "cards";

        /** Column field enumerator */
        public static enum Columns implements ColumnMetadata {
            /**
             * Declaration order matters. getIndex returns the ordinal, and PROJECTION,
             * createTable, getBulkInsertString and bindValuesInBulkInsert all list columns in this
             * same order, so ID is index 0 and ADDRESS_EN is index 18 of 19.
             */
            ID("_id", "integer"),
            PLAN("plan", "text"),
            TITLE("title", "text"),
            IDENTIFIER("identifier", "text"),
            DESCRIPTION("description", "text"),
            /**
             * CATEGORY_ID, CITY_ID, COUNTRY_ID and ZOOM are bound with bindLong like ID, so each
             * inserted row has to supply them as numbers.
             */
            CATEGORY_ID("category_id", "integer"),
            ADDRESS("address", "text"),
            CITY_ID("city_id", "integer"),
            COUNTRY_ID("country_id", "integer"),
            /**
             * Coordinates are declared as text, not numbers, and are bound as strings, becoming
             * empty when absent.
             */
            LATITUDE("latitude", "text"),
            LONGITUDE("longitude", "text"),
            ZOOM("zoom", "integer"),
            PHONE("phone", "text"),
            WEBSITE("website", "text"),
            EMAIL("email", "text"),
            DESCRIPTION_EN("description_en", "text"),
            PHOTOS("photos", "text"),
            TITLE_EN("title_en", "text"),
            ADDRESS_EN("address_en", "text");

            /**
             * Column name as it appears in projections, in the CREATE TABLE definition and in the
             * INSERT column list; mType is written right after it in the DDL.
             */
            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                // The ordinal equals the column's position in PROJECTION. It is therefore a valid
                // cursor column index only for cursors queried with that full projection in that
                // order.
                return ordinal();
            }

        }



        /** Array containing all the columns */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.PLAN.getName(),
                Columns.TITLE.getName(),
                Columns.IDENTIFIER.getName(),
                Columns.DESCRIPTION.getName(),
                Columns.CATEGORY_ID.getName(),
                Columns.ADDRESS.getName(),
                Columns.CITY_ID.getName(),
                Columns.COUNTRY_ID.getName(),
                Columns.LATITUDE.getName(),
                Columns.LONGITUDE.getName(),
                Columns.ZOOM.getName(),
                Columns.PHONE.getName(),
                Columns.WEBSITE.getName(),
                Columns.EMAIL.getName(),
                Columns.DESCRIPTION_EN.getName(),
                Columns.PHOTOS.getName(),
                Columns.TITLE_EN.getName(),
                Columns.ADDRESS_EN.getName()
        };

        /** URI content */
        public static final Uri CONTENT_URI = Uri.parse(WeedyContent.CONTENT_URI + "/cards");

        /** MIME type */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedy-cards";

        /**
         * Directory MIME type for the whole table, paired with TYPE_ELEM_TYPE, which covers a
         * single row.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedy-cards";

        /**
         * Private so the class is used only through its static members.
         */
        private Cards() {
        }

        /** Create the table */
        public static void createTable(SQLiteDatabase db) {
            // Produces "CREATE TABLE cards (_id integer, plan text, ..., address_en text, PRIMARY
            // KEY (_id));". Because _id is the sole primary key column and is declared integer,
            // SQLite makes it an alias of the rowid, so two rows cannot share an _id.
            db.execSQL("CREATE TABLE " + Cards.TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.PLAN.getName() + " " + Columns.PLAN.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.IDENTIFIER.getName() + " " + Columns.IDENTIFIER.getType() + ", " +
                    Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                    Columns.CATEGORY_ID.getName() + " " + Columns.CATEGORY_ID.getType() + ", " +
                    Columns.ADDRESS.getName() + " " + Columns.ADDRESS.getType() + ", " +
                    Columns.CITY_ID.getName() + " " + Columns.CITY_ID.getType() + ", " +
                    Columns.COUNTRY_ID.getName() + " " + Columns.COUNTRY_ID.getType() + ", " +
                    Columns.LATITUDE.getName() + " " + Columns.LATITUDE.getType() + ", " +
                    Columns.LONGITUDE.getName() + " " + Columns.LONGITUDE.getType() + ", " +
                    Columns.ZOOM.getName() + " " + Columns.ZOOM.getType() + ", " +
                    Columns.PHONE.getName() + " " + Columns.PHONE.getType() + ", " +
                    Columns.WEBSITE.getName() + " " + Columns.WEBSITE.getType() + ", " +
                    Columns.EMAIL.getName() + " " + Columns.EMAIL.getType() + ", " +
                    Columns.DESCRIPTION_EN.getName() + " " + Columns.DESCRIPTION_EN.getType() + ", " +
                    Columns.PHOTOS.getName() + " " + Columns.PHOTOS.getType() + ", " +
                    Columns.TITLE_EN.getName() + " " + Columns.TITLE_EN.getType() + ", " +
                    Columns.ADDRESS_EN.getName() + " " + Columns.ADDRESS_EN.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");");

        }

        /** Upgrade the table */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only three outcomes exist. An oldVersion below 1 drops and rebuilds the table (for
            // example 0 to 1). Equal versions leave it untouched (1 to 1). Any other pair throws,
            // including a step such as 1 to 2 or a downgrade such as 2 to 1.
            if (oldVersion < 1) {
                // Just drop the old table and create a new one because the old
                // data can't be restored
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");
                // IF EXISTS lets this run even when the table was never created. The drop must
                // come first because createTable uses a plain CREATE TABLE, which fails if the
                // table already exists.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion == newVersion) {
                // Do nothing
            } else {
                // Every version pair not handled above ends here. Raising the schema version
                // therefore requires a matching branch in each table's upgradeTable, or the
                // upgrade aborts with this exception.
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /** Fast bulk insert code */

        /** Create the SQL for a binded insert */
        static String getBulkInsertString() {
            // Columns and placeholders are matched only by position. The 19 names below pair with
            // the 19 question marks, and bindValuesInBulkInsert binds in the same order, so adding
            // or moving a column means changing the enum, this list, the placeholder count and the
            // binder together.
            String query = "INSERT INTO " + TABLE_NAME + " ( ";
            query += Columns.ID.getName() + ", ";
            query += Columns.PLAN.getName() + ", ";
            query += Columns.TITLE.getName() + ", ";
            query += Columns.IDENTIFIER.getName() + ", ";
            query += Columns.DESCRIPTION.getName() + ", ";
            query += Columns.CATEGORY_ID.getName() + ", ";
            query += Columns.ADDRESS.getName() + ", ";
            query += Columns.CITY_ID.getName() + ", ";
            query += Columns.COUNTRY_ID.getName() + ", ";
            query += Columns.LATITUDE.getName() + ", ";
            query += Columns.LONGITUDE.getName() + ", ";
            query += Columns.ZOOM.getName() + ", ";
            query += Columns.PHONE.getName() + ", ";
            query += Columns.WEBSITE.getName() + ", ";
            query += Columns.EMAIL.getName() + ", ";
            query += Columns.DESCRIPTION_EN.getName() + ", ";
            query += Columns.PHOTOS.getName() + ", ";
            query += Columns.TITLE_EN.getName() + ", ";
            // The last name has no trailing comma because the closing parenthesis and VALUES
            // clause follow directly.
            query += Columns.ADDRESS_EN.getName();
            query += " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            return query;
        }

        /** Bind data into the provided SQLiteStatement from the given ContentValues */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // SQLiteStatement parameter indexes start at 1, not 0. After the 19 binds below, index
            // has reached 20.
            int index = 1;
            // getAsLong yields a Long that is unboxed for bindLong. A missing or non-numeric _id
            // therefore throws a NullPointerException here, and the same holds for every integer
            // column bound this way.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String plan = values.getAsString(Columns.PLAN.getName());
            // A null or missing text value is stored as an empty string, so text columns never
            // receive SQL NULL through this method. For example, a row without plan inserts '' for
            // it.
            stmt.bindString(index++, plan != null ? plan : "");
            String title = values.getAsString(Columns.TITLE.getName());
            stmt.bindString(index++, title != null ? title : "");
            String identifier = values.getAsString(Columns.IDENTIFIER.getName());
            stmt.bindString(index++, identifier != null ? identifier : "");
            String description = values.getAsString(Columns.DESCRIPTION.getName());
            stmt.bindString(index++, description != null ? description : "");
            // The category reference is bound as a long at position 6, matching CATEGORY_ID's
            // place in the INSERT list.
            stmt.bindLong(index++, values.getAsLong(Columns.CATEGORY_ID.getName()));
            String address = values.getAsString(Columns.ADDRESS.getName());
            stmt.bindString(index++, address != null ? address : "");
            // City and country references fill positions 8 and 9; both must be present in the
            // values.
            stmt.bindLong(index++, values.getAsLong(Columns.CITY_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.COUNTRY_ID.getName()));
            // Coordinates keep whatever text form the values hold; no numeric parsing happens
            // here.
            String latitude = values.getAsString(Columns.LATITUDE.getName());
            stmt.bindString(index++, latitude != null ? latitude : "");
            String longitude = values.getAsString(Columns.LONGITUDE.getName());
            stmt.bindString(index++, longitude != null ? longitude : "");
            // Zoom is unboxed like the other integer columns and fills position 12.
            stmt.bindLong(index++, values.getAsLong(Columns.ZOOM.getName()));
            String phone = values.getAsString(Columns.PHONE.getName());
            stmt.bindString(index++, phone != null ? phone : "");
            String website = values.getAsString(Columns.WEBSITE.getName());
            stmt.bindString(index++, website != null ? website : "");
            String email = values.getAsString(Columns.EMAIL.getName());
            stmt.bindString(index++, email != null ? email : "");
            String description_en = values.getAsString(Columns.DESCRIPTION_EN.getName());
            stmt.bindString(index++, description_en != null ? description_en : "");
            String photos = values.getAsString(Columns.PHOTOS.getName());
            stmt.bindString(index++, photos != null ? photos : "");
            String title_en = values.getAsString(Columns.TITLE_EN.getName());
            stmt.bindString(index++, title_en != null ? title_en : "");
            // The last bind fills placeholder 19, matching ADDRESS_EN as the final column in
            // getBulkInsertString.
            String address_en = values.getAsString(Columns.ADDRESS_EN.getName());
            stmt.bindString(index++, address_en != null ? address_en : "");
        }

    }

    /** @see Cards */
    public static final class Categories extends WeedyContent {

        /**
         * Used only for the data-loss message in upgradeTable.
         */
        private static final String LOG_TAG = Categories.class.getSimpleName();

        /** Table name */
        public static final String TABLE_NAME = "categories";

        /** Column field enumerator */
        public static enum Columns implements ColumnMetadata {
            /**
             * Ordinals 0 to 3 give both the PROJECTION positions and the bind order used by the
             * INSERT helpers.
             */
            ID("_id", "integer"),
            TITLE("title", "text"),
            IDENTIFIER("identifier", "text"),
            TITLE_EN("title_en", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                // The ordinal equals the column's position in PROJECTION, so it is valid only for
                // cursors built from that projection.
                return ordinal();
            }

        }

        /** Array containing all the columns */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.IDENTIFIER.getName(),
                Columns.TITLE_EN.getName()
        };

        /** URI content */
        public static final Uri CONTENT_URI = Uri.parse(WeedyContent.CONTENT_URI + "/categories");

        /** MIME type */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedy-categories";

        /**
         * Directory MIME type for the whole categories table; TYPE_ELEM_TYPE is the single-row
         * counterpart.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedy-categories";

        private Categories() {
        }

        /** Create the table */
        public static void createTable(SQLiteDatabase db) {
            // Produces "CREATE TABLE categories (_id integer, title text, identifier text,
            // title_en text, PRIMARY KEY (_id));", with _id again acting as the rowid alias.
            db.execSQL("CREATE TABLE " + Categories.TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.IDENTIFIER.getName() + " " + Columns.IDENTIFIER.getType() + ", " +
                    Columns.TITLE_EN.getName() + " " + Columns.TITLE_EN.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");");

        }

        /** Upgrade the table */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same version rules as the cards table: below 1 rebuilds, equal keeps, and anything
            // else throws.
            if (oldVersion < 1) {
                // Just drop the old table and create a new one because the old
                // data can't be restored
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");
                // Drop before create, because createTable has no IF NOT EXISTS guard.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion == newVersion) {
                // Do nothing
            } else {
                // Reached, for example, when moving from version 1 to 2, since no branch handles
                // that step.
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /** Fast bulk insert code */

        /** Create the SQL for a binded insert */
        static String getBulkInsertString() {
            // Four names and four placeholders, both in enum order, so they pair up by position
            // with the binds below.
            String query = "INSERT INTO " + TABLE_NAME + " ( ";
            query += Columns.ID.getName() + ", ";
            query += Columns.TITLE.getName() + ", ";
            query += Columns.IDENTIFIER.getName() + ", ";
            query += Columns.TITLE_EN.getName();
            query += " ) VALUES (?, ?, ?, ?)";
            return query;
        }

        /** Bind data into the provided SQLiteStatement from the given ContentValues */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // Binding starts at parameter 1. Only _id is bound as a long here, so it must be
            // present or unboxing throws; the three text fields fall back to ''.
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String title = values.getAsString(Columns.TITLE.getName());
            stmt.bindString(index++, title != null ? title : "");
            String identifier = values.getAsString(Columns.IDENTIFIER.getName());
            stmt.bindString(index++, identifier != null ? identifier : "");
            String title_en = values.getAsString(Columns.TITLE_EN.getName());
            // The final bind fills placeholder 4, matching TITLE_EN as the last INSERT column.
            stmt.bindString(index++, title_en != null ? title_en : "");
        }

    }

    /** @see Cards */
    public static final class Cities extends WeedyContent {

        /**
         * Used only for the data-loss message in upgradeTable.
         */
        private static final String LOG_TAG = Cities.class.getSimpleName();

        /** Table name */
        public static final String TABLE_NAME = "cities";

        /** Column field enumerator */
        public static enum Columns implements ColumnMetadata {
            /**
             * COUNTRY_ID at ordinal 2 is the only integer column besides _id, and it is bound with
             * bindLong.
             */
            ID("_id", "integer"),
            TITLE("title", "text"),
            COUNTRY_ID("country_id", "integer"),
            TITLE_EN("title_en", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                // The ordinal matches the position in PROJECTION, so getIndex works only for
                // cursors built from that projection.
                return ordinal();
            }

        }

        /** Array containing all the columns */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.COUNTRY_ID.getName(),
                Columns.TITLE_EN.getName()
        };

        /** URI content */
        public static final Uri CONTENT_URI = Uri.parse(WeedyContent.CONTENT_URI + "/cities");

        /** MIME type */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedy-cities";

        /**
         * Directory MIME type for the whole cities table; TYPE_ELEM_TYPE covers one row.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedy-cities";

        private Cities() {
        }

        /** Create the table */
        public static void createTable(SQLiteDatabase db) {
            // Produces "CREATE TABLE cities (_id integer, title text, country_id integer, title_en
            // text, PRIMARY KEY (_id));".
            db.execSQL("CREATE TABLE " + Cities.TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.COUNTRY_ID.getName() + " " + Columns.COUNTRY_ID.getType() + ", " +
                    Columns.TITLE_EN.getName() + " " + Columns.TITLE_EN.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");");

        }

        /**  Upgrade the table */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same rules as the other tables: oldVersion 0 to 1 rebuilds, 1 to 1 keeps, and 1 to 2
            // throws.
            if (oldVersion < 1) {
                // Just drop the old table and create a new one because the old
                // data can't be restored
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");
                // IF EXISTS allows the rebuild even when the table is absent; dropping first keeps
                // createTable from failing on an existing table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion == newVersion) {
                // Do nothing
            } else {
                // Any unhandled version pair stops the upgrade with this exception.
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /** Fast bulk insert code */

        /** Create the SQL for a binded insert */
        static String getBulkInsertString() {
            // The four names pair by position with the four placeholders, so the order must stay
            // aligned with bindValuesInBulkInsert.
            String query = "INSERT INTO " + TABLE_NAME + " ( ";
            query += Columns.ID.getName() + ", ";
            query += Columns.TITLE.getName() + ", ";
            query += Columns.COUNTRY_ID.getName() + ", ";
            query += Columns.TITLE_EN.getName();
            query += " ) VALUES (?, ?, ?, ?)";
            return query;
        }

        /** Bind data into the provided SQLiteStatement from the given ContentValues */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // SQLite statement parameters are 1-based; the _id bind at position 1 unboxes a Long,
            // so _id must be present.
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String title = values.getAsString(Columns.TITLE.getName());
            stmt.bindString(index++, title != null ? title : "");
            // country_id is bound as a long at position 3, so a city row without a numeric
            // country_id throws here.
            stmt.bindLong(index++, values.getAsLong(Columns.COUNTRY_ID.getName()));
            String title_en = values.getAsString(Columns.TITLE_EN.getName());
            // The last bind fills placeholder 4; a missing English title becomes ''.
            stmt.bindString(index++, title_en != null ? title_en : "");
        }

    }

    /** @see Cards */
    public static final class Countries extends WeedyContent {

        /**
         * Used only for the data-loss message in upgradeTable.
         */
        private static final String LOG_TAG = Countries.class.getSimpleName();

        /** Table name */
        public static final String TABLE_NAME = "countries";

        /** Column field enumerator */
        public static enum Columns implements ColumnMetadata {
            /**
             * CAPITAL_ID sits at ordinal 2, between title and identifier. createTable, PROJECTION,
             * the INSERT list and the binder all keep it in that position.
             */
            ID("_id", "integer"),
            TITLE("title", "text"),
            CAPITAL_ID("capital_id", "integer"),
            IDENTIFIER("identifier", "text"),
            TITLE_EN("title_en", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                // The ordinal matches the position in PROJECTION, so it is a cursor index only for
                // that projection.
                return ordinal();
            }

        }

        /** Array containing all the columns */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.CAPITAL_ID.getName(),
                Columns.IDENTIFIER.getName(),
                Columns.TITLE_EN.getName()
        };

        /** URI content */
        public static final Uri CONTENT_URI = Uri.parse(WeedyContent.CONTENT_URI + "/countries");

        /** MIME type */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/weedy-countries";

        /**
         * Directory MIME type for the whole countries table; TYPE_ELEM_TYPE covers one row.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/weedy-countries";

        private Countries() {
        }

        /** Create the table */
        public static void createTable(SQLiteDatabase db) {
            // Produces "CREATE TABLE countries (_id integer, title text, capital_id integer,
            // identifier text, title_en text, PRIMARY KEY (_id));".
            db.execSQL("CREATE TABLE " + Countries.TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.CAPITAL_ID.getName() + " " + Columns.CAPITAL_ID.getType() + ", " +
                    Columns.IDENTIFIER.getName() + " " + Columns.IDENTIFIER.getType() + ", " +
                    Columns.TITLE_EN.getName() + " " + Columns.TITLE_EN.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");");

        }

        /**  Upgrade the table */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The rules match the other tables, so all four tables are rebuilt or rejected
            // together for the same version pair.
            if (oldVersion < 1) {
                // Just drop the old table and create a new one because the old
                // data can't be restored
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");
                // Drop first, because the plain CREATE TABLE in createTable fails if the table
                // still exists.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion == newVersion) {
                // Do nothing
            } else {
                // Any version pair other than below-1 or equal ends here.
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /** Fast bulk insert code */

        /** Create the SQL for a binded insert */
        static String getBulkInsertString() {
            // Five names and five placeholders, kept in enum order to match the binds below.
            String query = "INSERT INTO " + TABLE_NAME + " ( ";
            query += Columns.ID.getName() + ", ";
            query += Columns.TITLE.getName() + ", ";
            query += Columns.CAPITAL_ID.getName() + ", ";
            query += Columns.IDENTIFIER.getName() + ", ";
            query += Columns.TITLE_EN.getName();
            query += " ) VALUES (?, ?, ?, ?, ?)";
            return query;
        }

        /** Bind data into the provided SQLiteStatement from the given ContentValues */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // Binding starts at parameter 1, and _id is unboxed from getAsLong, so it must be
            // present.
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String title = values.getAsString(Columns.TITLE.getName());
            stmt.bindString(index++, title != null ? title : "");
            // capital_id is bound as a long at position 3, so a country row without a numeric
            // capital_id throws.
            stmt.bindLong(index++, values.getAsLong(Columns.CAPITAL_ID.getName()));
            String identifier = values.getAsString(Columns.IDENTIFIER.getName());
            stmt.bindString(index++, identifier != null ? identifier : "");
            String title_en = values.getAsString(Columns.TITLE_EN.getName());
            // The last bind fills placeholder 5; like every text field here, a missing English
            // title is stored as ''.
            stmt.bindString(index++, title_en != null ? title_en : "");
        }

    }



}
