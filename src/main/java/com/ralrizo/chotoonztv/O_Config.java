/*
 * Models the SystemConfig table, which records whether the app counts as installed, and holds its
 * SQL. CREATE_TABLE creates the table and, whenever IsInstall reports false, adds a row with
 * Install false through INIT_DATA. IsInstall reads only the first row returned, and SetIsInstall
 * rewrites the row whose ID is 1. Every statement runs through the SQL_Management object passed
 * in, and each query method closes the cursor it opens.
 */
package com.ralrizo.chotoonztv;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class O_Config {
    private int ID;
    private Boolean Install;

    public static final String TableName = "SystemConfig";
    public static final String F_ID = "ID";
    public static final String F_Install = "Install";

    public O_Config(int ID, Boolean install) {
        this.ID = ID;
        Install = install;
    }

    public O_Config() {
        this.ID = 0;
        Install = false;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Boolean getInstall() {
        return Install;
    }

    public void setInstall(Boolean install) {
        Install = install;
    }

    public void CREATE_TABLE(SQL_Management database) {
        String CREATE_TABLE = "";
        CREATE_TABLE += "CREATE TABLE IF NOT EXISTS " + TableName + "(";
        CREATE_TABLE += F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        // SQLite has no boolean storage class, so this column holds numbers, and readers treat any
        // value above zero as true.
        CREATE_TABLE += F_Install + " BOOLEAN";
        CREATE_TABLE += ")";

        database.doCreateTABLE(CREATE_TABLE);

        if (!IsInstall(database)) {
            INIT_DATA(database);
        }
    }

    private void INSERT(SQL_Management database, O_Config currObject) {
        ContentValues values = new ContentValues();
        values.put(F_Install, currObject.getInstall());

        database.doInsertTABLE(TableName, values);
    }

    private void DELETE(SQL_Management database, O_Config currObject) {
        String query = "";
        query += "DELETE FROM [" + TableName + "] WHERE [" + F_ID + "] = " + currObject.getID();

        database.doDeleteTABLE(query);
    }

    private void UPDATE(SQL_Management database, O_Config currObject) {
        ContentValues values = new ContentValues();
        values.put(F_Install, currObject.getInstall());

        // The ID is bound as a selection argument rather than written into the SQL text.
        String WHERE = F_ID + "=?";
        String[] WHERE_VALUES = new String[]{String.valueOf(currObject.getID())};

        database.doUpdateTABLE(TableName, values, WHERE, WHERE_VALUES);
    }

    private ArrayList<O_Config> SELECT_ALL_TABLE(SQL_Management database) {
        String SELECT_TABLE = "SELECT * FROM " + TableName + ";";
        O_Config currObject;
        ArrayList<O_Config> arrayListData = new ArrayList<O_Config>();
        Cursor data = database.doSelectTABLE(SELECT_TABLE);
        while (data.moveToNext()) {
            currObject = new O_Config();
            currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
            // getInt > 0 turns the stored number back into a Boolean, so 1 reads as true and 0 as
            // false.
            currObject.setInstall((data.getInt(data.getColumnIndex(F_Install)) > 0));
            // Inserting at the current size appends, so the rows keep the cursor's order.
            arrayListData.add(arrayListData.size(), currObject);
        }
        data.close();
        return arrayListData;
    }

    private O_Config SELECT_BY_KEY(SQL_Management database, int pID) {
        O_Config currObject = new O_Config();
        String query = "SELECT * FROM [" + TableName + "] WHERE " + F_ID + " = " + pID;
        Cursor data = database.doSelectTABLE(query);
        // If several rows matched, the last one would win; with no match, the defaults ID 0 and
        // Install false are returned.
        while (data.moveToNext()) {
            currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
            currObject.setInstall((data.getInt(data.getColumnIndex(F_Install)) > 0));
        }
        data.close();
        return currObject;
    }

    public Boolean IsInstall(SQL_Management database) {
        Boolean lIsInstall = false;
        String query = "SELECT * FROM " + TableName + ";";
        Cursor data = database.doSelectTABLE(query);
        // An empty table reads as not installed, the same as a stored false.
        if (data.getCount() > 0) {
            data.moveToFirst();
            lIsInstall = data.getInt(data.getColumnIndex(F_Install)) > 0;
        }
        data.close();
        return lIsInstall;
    }

    public void SetIsInstall(SQL_Management database, Boolean pIsInstall) {
        O_Config lConfig = new O_Config();
        // ID 1 is the first id AUTOINCREMENT hands out in a fresh table, which is the row
        // INIT_DATA seeds. If no row has that ID, the update changes nothing.
        lConfig.setID(1);
        lConfig.setInstall(pIsInstall);
        lConfig.UPDATE(database, lConfig);
    }

    public void INIT_DATA(SQL_Management database) {
        O_Config lConfig = new O_Config();
        // ID is not put into the values, so the database assigns it.
        lConfig.setInstall(false);
        lConfig.INSERT(database, lConfig);
    }
}
