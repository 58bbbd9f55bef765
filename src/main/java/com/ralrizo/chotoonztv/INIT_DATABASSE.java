/*
 * Prepares local storage. initDATABASE copies a bundled SQLite file from the assets into the app's
 * databases folder only when no file exists yet, then opens it. It also makes sure the
 * dataofflines folder exists. PathPlayVideo builds a separate path under external storage.
 */
package com.ralrizo.chotoonztv;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class INIT_DATABASSE {

    public static SQLiteDatabase initDATABASE(Activity pActivity,String pDatabase)
    {
        // This is the location where openOrCreateDatabase looks up a database with the same name,
        // so the copied file is the one that gets opened.
        final String outFileName = pActivity.getApplicationInfo().dataDir + "/databases/"+ pDatabase;
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            File f = new File(outFileName);
            // An existing file is never overwritten, so an updated asset reaches only fresh
            // installs or devices where the file has been deleted.
            if(!f.exists())
            {
                // Open your local DB as the input stream
                myInput = pActivity.getAssets().open(pDatabase);
                // Create the folder if it does not exist
                File folder = new File(pActivity.getApplicationInfo().dataDir + "/databases/");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                myOutput = new FileOutputStream(outFileName);
                // Copies in 1024-byte chunks until read returns -1, which ends the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A copy that failed partway is closed and removed, so no partial database is opened.
            try {
                if (myOutput != null) {
                    new File(outFileName).delete();
                    myOutput.close();
                }
                if (myInput != null) myInput.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // Runs whether or not the copy succeeded; after a removed partial copy,
        // openOrCreateDatabase creates a new empty database under that name.
        PathDataOffline(pActivity);

        return pActivity.openOrCreateDatabase(pDatabase, Context.MODE_PRIVATE, null);
    }

    /**
     * mkdir creates only the last folder level, which is enough here because dataDir already
     * exists; the returned path ends with a slash so file names can be appended directly.
     */
    public static String PathDataOffline(Activity pActivity)
    {
        final String outFileName = pActivity.getApplicationInfo().dataDir + "/dataofflines/";
        try {

            File folder = new File(outFileName);
            if(!folder.exists())
            {
                folder.mkdir();
            }

        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }

        return outFileName;
    }

    /**
     * The path is rooted at external storage rather than dataDir, so it differs from the path
     * PathDataOffline returns.
     */
    public static String PathPlayVideo(Activity pActivity)
    {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return absolutePath + "/data/data/"+pActivity.getApplicationContext().getPackageName() + "/dataofflines/";
    }
}
