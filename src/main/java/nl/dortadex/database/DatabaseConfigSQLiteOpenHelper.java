/*
 * Creates and opens the SQLite file that holds the provider's tables. getInstance hands out one
 * helper per process. SQLiteOpenHelper calls onCreate the first time it opens a file that does not
 * exist yet, and onCreate runs each statement in SQL_CREATE_TABLES. It calls onUpgrade when the
 * file's stored version is lower than DATABASE_VERSION. Eleven of the 21 tables add a UNIQUE key
 * column next to _id.
 */
package nl.dortadex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseConfigSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_FILE_NAME = "database_config.db";
    /**
     * onCreate only runs for a new file, so a table added to SQL_CREATE_TABLES reaches an existing
     * file only if this number is raised and onUpgrade creates the table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Read and written only inside the synchronized getInstance, so the class lock guards it.
     */
    private static DatabaseConfigSQLiteOpenHelper sInstance;

    /**
     * AUTOINCREMENT stops SQLite from reusing the _id of a deleted row, so an item URI built from
     * an old _id never points at a newer row.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * The tables that DatabaseConfigProvider serves. The UNIQUE keys are the ones that
     * getUniqueSelectionForUri looks a row up by when an insert is ignored.
     */
    private static final String[] SQL_CREATE_TABLES = {
            "CREATE TABLE article (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE club_info (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE club_page (" + ID + ")",
            "CREATE TABLE club (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE formation (" + ID + ", match_id INTEGER UNIQUE)",
            "CREATE TABLE home (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE league (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE lineup (" + ID + ")",
            "CREATE TABLE live_stream (" + ID + ")",
            "CREATE TABLE match_event_v6 (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE match (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE notification (" + ID + ", topic TEXT UNIQUE)",
            "CREATE TABLE playerpassport (" + ID + ")",
            "CREATE TABLE playerseason (" + ID + ")",
            "CREATE TABLE player (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE play_round_match (" + ID + ")",
            "CREATE TABLE social_news (" + ID + ", id INTEGER UNIQUE, news_date INTEGER)",
            "CREATE TABLE standing_row (" + ID + ")",
            "CREATE TABLE standing (" + ID + ")",
            "CREATE TABLE video_url (" + ID + ")",
            "CREATE TABLE menu_item (" + ID + ")",
    };

    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public static synchronized DatabaseConfigSQLiteOpenHelper getInstance(Context context) {
        // The application context outlives any component that asks, so the one instance leaks none.
        if (sInstance == null) {
            sInstance = new DatabaseConfigSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseConfigSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no
        // table is kept and the next open tries again.
        for (String sql : SQL_CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing to upgrade from.
    }
}
