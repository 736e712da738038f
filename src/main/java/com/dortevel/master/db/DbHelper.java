/*
 * Creates the database file framework.db at schema version 1 with one component table, one row per
 * component, each filed by screen id and position. It hands out the writable database through
 * open() and can empty the table on request.
 */
package com.dortevel.master.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local tables: the components of the screens it has loaded.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String COMPONENT_TABLE = "component";

    public DbHelper(Context context) {
        super(context, "framework.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so nothing stops duplicate rows for
        // the same screen and position.
        db.execSQL("CREATE TABLE " + COMPONENT_TABLE + " (screen_id INTEGER, position INTEGER, component_id INTEGER, "
                + "component_type INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase open() {
        return getWritableDatabase();
    }

    public void clearTables() {
        // A null where clause deletes every row; the table and its columns stay.
        open().delete(COMPONENT_TABLE, null, null);
    }
}
