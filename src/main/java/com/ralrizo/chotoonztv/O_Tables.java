/*
 * Creates the app's three tables on the given database, one after another; the config step also
 * seeds its row.
 */
package com.ralrizo.chotoonztv;

public class O_Tables {
    public void INIT_TABLES(SQL_Management database) {
        O_ChannelsItems objYTVideo = new O_ChannelsItems();
        objYTVideo.CREATE_TABLE(database);

        O_Config objConfig = new O_Config();
        objConfig.CREATE_TABLE(database);

        O_DownloadManager dl = new O_DownloadManager();
        dl.CREATE_TABLE(database);
    }
}
