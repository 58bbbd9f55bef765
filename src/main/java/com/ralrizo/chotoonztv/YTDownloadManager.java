package com.ralrizo.chotoonztv;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands a video stream to Android's DownloadManager as <item ID>.mp4 in the app's external
 * Downloads folder, where YTPlayerOffline plays it from, and marks the video offline when the
 * download completes.
 */
public class YTDownloadManager {
    /**
     * The id of the download enqueued last.
     */
    public static long ID;

    /**
     * On ACTION_DOWNLOAD_COMPLETE, finds the O_DownloadManager row of the finished download and
     * marks its video offline; an unknown download id matches no video.
     */
    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long lDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                O_DownloadManager dl = new O_DownloadManager().SELECT_BY_DL_ID(ActivityMain.database, (int) lDownloadID);
                O_ChannelsItems item = new O_ChannelsItems();
                item.setID(dl.getYT_ID());
                item.setOffLine(true);
                item.UPDATE_OFFLIE(ActivityMain.database, item);
            }
        }
    };

    private Context context;
    private int itemID;

    public YTDownloadManager(Context pContext, int pItemID) {
        context = pContext;
        itemID = pItemID;
    }

    /**
     * Enqueues pUri and returns the download id.
     */
    public long DownloadData(Uri pUri, O_ChannelsItems pItem) {
        DownloadManager.Request request = new DownloadManager.Request(pUri);
        request.setTitle(pItem.getYT_Title());
        request.setDescription(pItem.getYT_ID());
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, itemID + ".mp4");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }
}
