/*
 * Robolectric tests of the refresh that ActivityMain runs when it is launched, against the videos
 * that standIn serves. They check that every page is stored in the served order with formatted
 * durations and image blobs, that a launch without a connection stores nothing, that the refresh
 * stops at videos already stored, that listing by user name stores every video, and that a row
 * stored without a blob gets one once it is shown.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import youtubestandin.YouTubeStandIn;

/** The refresh from the channel, against the YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends WithStandIn {
    @Test
    public void openingStoresEveryPageWithDurationsAndThumbnails() throws Exception {
        ActivityMain activity = launchMain();

        YTManagement yt = new YTManagement(activity);
        List<O_ChannelsItems> stored = new ArrayList<>();
        // Reads the stored rows page by page, with offsets 0 and 30 and pages of 30, and joins
        // them into one list.
        for (int offset = 0; offset < 60; offset += 30) {
            stored.addAll(new O_ChannelsItems().SELECT_ALL_TABLE(ActivityMain.database, offset));
        }
        assertEquals(standIn.videos().size(), stored.size());
        // Stored rows must follow the served order, each with its id, its duration formatted by
        // GetTimeFromDuration and a non-null image blob.
        for (int i = 0; i < stored.size(); i++) {
            YouTubeStandIn.Video video = standIn.videos().get(i);
            assertEquals(video.id, stored.get(i).getYT_ID());
            assertEquals(yt.GetTimeFromDuration(video.duration), stored.get(i).getYT_Duration());
            assertNotNull(stored.get(i).getYT_IMGBLOB());
        }
        List<String> titles = shownTitles((RecyclerView) activity.findViewById(R.id.l_RecyclerviewList));
        // The list shows only the first page of 30, from "1." up to "30.".
        assertEquals(30, titles.size());
        assertEquals("1." + standIn.videos().get(0).title, titles.get(0));
        assertEquals("30." + standIn.videos().get(29).title, titles.get(29));
    }

    @Test
    public void withoutConnectionToastsAndClosesTheDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityMain activity = launch(ActivityMain.class);

        // Without a network the launch toasts, closes the progress dialog and stores nothing.
        assertEquals("No internet..", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new O_ChannelsItems().TotalItems(ActivityMain.database));
    }

    @Test
    public void refreshEndsAtTheTwentiethKnownVideo() throws Exception {
        SQL_Management database = database();
        YTManagement yt = new YTManagement(app());
        // The first 20 served videos are stored before launch, with the stored values built the
        // same way as in the refresh.
        for (YouTubeStandIn.Video video : standIn.videos().subList(0, 20)) {
            O_ChannelsItems item = new O_ChannelsItems(0, standIn.channelId(), video.id, video.title, video.description,
                    yt.CONVERT_STRING_TO_DATE(video.publishedAt), standIn.baseUrl() + "vi/" + video.id + "/hqdefault.jpg", null, true, "", false);
            item.INSERT(database, item);
        }

        launchMain();

        // The refresh finds those 20 already stored and adds none of the rest, so the total stays
        // 20.
        assertEquals(20, new O_ChannelsItems().TotalItems(ActivityMain.database));
    }

    @Test
    public void listingByUserNameReadsTheUploadsPlaylist() throws Exception {
        // Durations and images are turned off so this refresh only lists videos, through the
        // user-name path.
        setting("GetByUserName", true);
        setting("GetDuration", false);
        setting("GetIMG", false);
        launchMain();

        assertEquals(standIn.videos().size(), new O_ChannelsItems().TotalItems(ActivityMain.database));
        // Key 45 holds the 45th served video, so that path keeps the served order.
        assertEquals(standIn.videos().get(44).id, new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 45).getYT_ID());
    }

    @Test
    public void rowWithoutBlobLoadsItsThumbnailAndKeepsIt() throws Exception {
        // With GetIMG false no blob is stored during the refresh; showing row 1 must load its
        // thumbnail and write the blob to the database.
        setting("GetIMG", false);
        shownTitles((RecyclerView) launchMain().findViewById(R.id.l_RecyclerviewList));
        O_ChannelsItems first = new O_ChannelsItems();
        waitFor(() -> first.SELECT_BY_KEY(ActivityMain.database, 1).getYT_IMGBLOB() != null);
    }
}
