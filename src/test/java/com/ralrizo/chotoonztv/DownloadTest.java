/*
 * Exercises the download-for-offline path with Robolectric. Clicking a row's download label
 * resolves the video's stream through the local server and enqueues it with the shadow
 * DownloadManager. A hand-sent ACTION_DOWNLOAD_COMPLETE broadcast then moves the video to the
 * offline list. Other tests cover a video with no format 22, label state on recycled rows,
 * downloads switched off or no connection, an unknown download id, and playing a file from the
 * offline list or finding it missing. Tests that start the server stop it in finally, which also
 * clears youtube.origin.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import youtubestandin.YouTubeStandIn;

/** Download for offline and play offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static View firstRow(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.l_RecyclerviewList);
        // shownTitles is called only for its layout; measuring and laying out the list binds the
        // row that getChildAt(0) returns.
        shownTitles(list);
        return list.getChildAt(0);
    }

    private static void completeDownload(long downloadId) {
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // The broadcast is queued on the main looper, and idling delivers it to registered
        // receivers before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadLabelEnqueuesTheStreamAndCompletionMarksTheVideoOffline() throws Exception {
        YouTubeStandIn standIn = standIn();
        try {
            ActivityMain main = launchMain();
            TextView label = (TextView) firstRow(main).findViewById(R.id.l_download);
            label.performClick();

            assertFalse(label.isEnabled());
            String unit = ActivityMain.settings.getAPP_FULL_BANNER();
            // The click also logs an interstitial request under the Ads tag for the full-banner
            // unit.
            assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("interstitial " + unit + " requested")));
            ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
            // The request appears only after work that follows the click, so its count is polled
            // while the main looper runs.
            waitFor(() -> downloads.getRequestCount() == 1);
            long id = YTDownloadManager.ID;
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // Format 22 is the one enqueued: the URL is the server base followed by stream/, the
            // first video's id and /22.mp4.
            assertEquals(standIn.baseUrl() + "stream/" + standIn.videos().get(0).id + "/22.mp4", request.getUri().toString());
            // The file is named after the row's item ID 1, not after the YouTube id.
            File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "1.mp4");
            assertEquals(file.getPath(), request.getDestination().getPath());
            // This O_DownloadManager row links the download id to item 1, and the completion
            // receiver looks it up.
            assertEquals(1, new O_DownloadManager().SELECT_BY_DL_ID(ActivityMain.database, (int) id).getYT_ID());

            // No real download runs, so an empty file is written at the destination.
            new FileOutputStream(file).close();
            completeDownload(id);
            // After completion the offline list holds exactly that one video.
            assertEquals(java.util.Collections.singletonList("1." + standIn.videos().get(0).title),
                    shownTitles((RecyclerView) openOffline(main).findViewById(R.id.l_RecyclerviewList)));
        } finally {
            stop(standIn);
        }
    }

    @Test
    public void aVideoWithoutFormat22DownloadsNothing() throws Exception {
        YouTubeStandIn standIn = standIn();
        AtomicBoolean served = new AtomicBoolean();
        // A second server answers /watch with a page that lists only format 18, so no format 22
        // stream can be found.
        HttpServer watchPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        watchPages.createContext("/watch", exchange -> {
            byte[] page = ("18 " + standIn.baseUrl() + "stream/" + standIn.videos().get(0).id + "/18.mp4\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.set(true);
        });
        watchPages.start();
        try {
            ActivityMain main = launchMain();
            // The origin is switched before the click, so the download's watch page is fetched
            // from this second server.
            System.setProperty("youtube.origin", "http://127.0.0.1:" + watchPages.getAddress().getPort());
            firstRow(main).findViewById(R.id.l_download).performClick();
            waitFor(served::get);
            // served shows the page was read; the pause and idle give any enqueue that would
            // follow time to happen before zero is asserted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        } finally {
            watchPages.stop(0);
            stop(standIn);
        }
    }

    @Test
    public void aRecycledRowOfAnOfflineVideoEnablesTheLabelForAnotherVideo() {
        setting("YT_API_URL", CLOSED_API);
        SQL_Management database = database();
        storeVideos(database, 2, false);
        // Video 2 is the newest, so it sits at adapter position 0; marking it offline disables its
        // label.
        O_ChannelsItems downloaded = new O_ChannelsItems().SELECT_BY_KEY(database, 2);
        downloaded.setOffLine(true);
        downloaded.UPDATE_OFFLIE(database, downloaded);
        RecyclerView list = (RecyclerView) launch(ActivityMain.class).findViewById(R.id.l_RecyclerviewList);
        shownTitles(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertFalse(holder.itemView.findViewById(R.id.l_download).isEnabled());
        // Binding the same holder to position 1, a video that is not offline, must enable the
        // label again, so no state carries over from the previous video.
        list.getAdapter().bindViewHolder(holder, 1);
        assertTrue(holder.itemView.findViewById(R.id.l_download).isEnabled());
    }

    @Test
    public void downloadsOffOrNoConnectionShowTheSettingsText() {
        setting("YT_API_URL", CLOSED_API);
        storeVideos(database(), 1, false);
        // With DownloadVideo off, the label shows the settings text.
        setting("DownloadVideo", false);
        TextView label = (TextView) firstRow(launch(ActivityMain.class)).findViewById(R.id.l_download);
        assertEquals(ActivityMain.settings.getDownloadVideoText(), label.getText().toString());

        setting("DownloadVideo", true);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes InternetStatus.IsInternet return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        label = (TextView) firstRow(launch(ActivityMain.class)).findViewById(R.id.l_download);
        assertEquals(ActivityMain.settings.getDownloadVideoText(), label.getText().toString());
        // With no connection, a click only shows a toast and leaves the label enabled.
        label.performClick();
        assertEquals("Not Internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(label.isEnabled());
    }

    @Test
    public void unknownDownloadMarksNothingOffline() {
        setting("YT_API_URL", CLOSED_API);
        storeVideos(database(), 2, false);
        launch(ActivityMain.class);
        // Id 9999 matches no stored download, so the receiver marks no video offline.
        completeDownload(9999);
        assertEquals(0, new O_ChannelsItems().TotalItemsOffline(ActivityMain.database));
    }

    /**
     * Stores two videos already marked offline; Video 2 is newest, so it heads the offline list,
     * and its file is named 2.mp4 after its item ID.
     */
    private static YTPlayerOffline playFromOfflineList(boolean fileExists) throws Exception {
        setting("YT_API_URL", CLOSED_API);
        storeVideos(database(), 2, true);
        ActivityMain main = launch(ActivityMain.class);
        if (fileExists) {
            new FileOutputStream(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2.mp4")).close();
        }
        ActivityMainOffline offline = openOffline(main);
        firstRow(offline).findViewById(R.id.l_img).performClick();
        // The thumbnail starts the player for a result, and that intent is reused to build the
        // player.
        Intent started = shadowOf(offline).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(YTPlayerOffline.class, started).setup().get();
    }

    @Test
    public void offlineThumbnailPlaysTheDownloadedFile() throws Exception {
        YTPlayerOffline player = playFromOfflineList(true);
        File file = new File(player.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2.mp4");
        // The player's video path is 2.mp4 in the app's external Downloads folder.
        assertEquals(file.getPath(), shadowOf(player.m_Player).getVideoPath());
        assertEquals("2.Video 2", player.txtTitle.getText().toString());
    }

    @Test
    public void missingFileToastsAndClearsTheOfflineFlag() throws Exception {
        YTPlayerOffline player = playFromOfflineList(false);
        // Without the file, the player shows a toast, sets no path and clears item 2's offline
        // flag in the database.
        assertTrue(ShadowToast.showedToast("Video not exists."));
        assertNull(shadowOf(player.m_Player).getVideoPath());
        assertFalse(new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 2).getOffLine());
    }
}
