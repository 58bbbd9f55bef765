package com.ralrizo.chotoonztv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database file, the one INIT_DATABASSE prepares, and runs the table classes' SQL.
 * Every do* call asks the helper for the database, which opens it again after close().
 */
public class SQL_Management extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ChotoonzTV.SQLITE";
    private static final int DATABASE_VERSION = 1;

    public SQL_Management(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void CREATE_TABLE(SQL_Management database) {
        new O_Tables().INIT_TABLES(database);
    }

    public void doCreateTABLE(String query) {
        getWritableDatabase().execSQL(query);
    }

    public long doInsertTABLE(String tableName, ContentValues values) {
        return getWritableDatabase().insert(tableName, null, values);
    }

    public int doUpdateTABLE(String tableName, ContentValues values, String where, String[] whereValues) {
        return getWritableDatabase().update(tableName, values, where, whereValues);
    }

    public void doDeleteTABLE(String query) {
        getWritableDatabase().execSQL(query);
    }

    public Cursor doSelectTABLE(String query) {
        return getWritableDatabase().rawQuery(query, null);
    }
}
