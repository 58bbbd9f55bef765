/*
 * Maps a row of the DownloadManager table and holds the SQL for that table. The code stores a
 * channel item's local ID in YT_ID and a download's ID in DL_ID. R_ItemViewHolder inserts one such
 * row after starting each download, and SELECT_BY_KEY and SELECT_BY_DL_ID read a row back by
 * either id. A lookup that finds nothing returns an object whose three ids are all 0, not null.
 */
package com.ralrizo.chotoonztv;

import android.content.ContentValues;
import android.database.Cursor;

public class O_DownloadManager {
    private int ID;
    private int YT_ID;
    private int DL_ID;

    public static final String TableName = "DownloadManager";
    public static final String F_ID = "ID";
    public static final String F_YT_ID = "YT_ID";
    public static final String F_DL_ID = "DL_ID";

    public O_DownloadManager(int ID, int YT_ID, int DL_ID) {
        this.ID = ID;
        this.YT_ID = YT_ID;
        this.DL_ID = DL_ID;
    }

    public O_DownloadManager() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getYT_ID() {
        return YT_ID;
    }

    public void setYT_ID(int YT_ID) {
        this.YT_ID = YT_ID;
    }

    public int getDL_ID() {
        return DL_ID;
    }

    public void setDL_ID(int DL_ID) {
        this.DL_ID = DL_ID;
    }

    public void CREATE_TABLE(SQL_Management database) {
        String CREATE_TABLE = "";
        CREATE_TABLE += "CREATE TABLE IF NOT EXISTS " + TableName + "(";
        CREATE_TABLE += F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        CREATE_TABLE += F_YT_ID + " INTEGER,";
        CREATE_TABLE += F_DL_ID + " INTEGER";
        CREATE_TABLE += ")";

        database.doCreateTABLE(CREATE_TABLE);
    }

    /**
     * Only the two linked ids are written, and ID comes from AUTOINCREMENT. Whatever doInsertTABLE
     * returns is narrowed to int.
     */
    public int INSERT(SQL_Management database, O_DownloadManager currObject) {
        ContentValues values = new ContentValues();
        values.put(F_YT_ID, currObject.getYT_ID());
        values.put(F_DL_ID, currObject.getDL_ID());

        return (int) database.doInsertTABLE(TableName, values);
    }

    public void DELETE(SQL_Management database, O_DownloadManager currObject) {
        String query = "";
        query += "DELETE FROM [" + TableName + "] WHERE [" + F_ID + "] = " + currObject.getID();

        database.doDeleteTABLE(query);
    }

    public O_DownloadManager SELECT_BY_KEY(SQL_Management database, int pID) {
        O_DownloadManager currObject = new O_DownloadManager();
        String query = "SELECT * FROM [" + TableName + "] WHERE " + F_ID + " = " + pID;
        Cursor data = database.doSelectTABLE(query);
        // The loop keeps the values of the last matching row.
        while (data.moveToNext()) {
            currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
            currObject.setYT_ID(data.getInt(data.getColumnIndex(F_YT_ID)));
            currObject.setDL_ID(data.getInt(data.getColumnIndex(F_DL_ID)));
        }
        data.close();
        return currObject;
    }

    public O_DownloadManager SELECT_BY_DL_ID(SQL_Management database, int pID) {
        O_DownloadManager currObject = new O_DownloadManager();
        // DL_ID is not declared unique, so several rows may match, and the loop leaves the values
        // of the last one.
        String query = "SELECT * FROM [" + TableName + "] WHERE " + F_DL_ID + " = " + pID;
        Cursor data = database.doSelectTABLE(query);
        while (data.moveToNext()) {
            currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
            currObject.setYT_ID(data.getInt(data.getColumnIndex(F_YT_ID)));
            currObject.setDL_ID(data.getInt(data.getColumnIndex(F_DL_ID)));
        }
        data.close();
        return currObject;
    }
}
