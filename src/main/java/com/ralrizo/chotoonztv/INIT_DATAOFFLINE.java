package com.ralrizo.chotoonztv;

import android.app.Activity;

import java.io.File;

public class INIT_DATAOFFLINE {

    /**
     * Ensures the offline folder under the app's data directory exists.
     */
    public static void initDATAOFFLINE(Activity pActivity)
    {
        // Create the folder if it does not exist
        File folder = new File(pActivity.getApplicationInfo().dataDir + "/dataofflines/");
        if (!folder.exists()) {
            folder.mkdir();
        }
    }
}
