/*
 * Stores whether the app is the pro version in a SQLite table that holds at most one row, the one
 * with id 1. updateIsProVersion upserts that row and isProVersion reads it back. Each of them
 * opens the database and closes it again before returning.
 */
package com.ixrovio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the pro flag in a one-row table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "status_saver.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PRO_VERSION = "pro_version";
    private static final String KEY_ID = "id";
    private static final String KEY_IS_PRO_VERSION = "is_pro_version";
    /**
     * The id of the single row.
     */
    private static final int ROW_ID = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second insert with the same id conflicts; the replace in
        // updateIsProVersion relies on that.
        db.execSQL("CREATE TABLE " + TABLE_PRO_VERSION + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_IS_PRO_VERSION + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void updateIsProVersion(boolean isProVersion) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, ROW_ID);
        values.put(KEY_IS_PRO_VERSION, isProVersion ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE deletes the existing row with id 1 and inserts the new one, so the
        // table never holds more than one row. For example, storing true and then false leaves a
        // single row holding 0.
        db.insertWithOnConflict(TABLE_PRO_VERSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * False until updateIsProVersion(true) has been called.
     */
    public boolean isProVersion() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_PRO_VERSION, new String[]{KEY_IS_PRO_VERSION}, KEY_ID + " = ?",
                new String[]{String.valueOf(ROW_ID)}, null, null, null);
        // On an empty table moveToFirst returns false, so the result is false before anything has
        // been written. Only a stored 1 counts as pro.
        boolean isProVersion = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        db.close();
        return isProVersion;
    }
}
