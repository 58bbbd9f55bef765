/*
 * Checks what a launch shows when the API cannot be reached: the rows already stored, ordered
 * newest published first, the screen title, and the progress dialog closed once the launch
 * finishes.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Test
    public void launcherShowsStoredVideosNewestFirst() throws Exception {
        // With no server on that port the refresh adds nothing, so exactly the three stored rows
        // are listed.
        setting("YT_API_URL", CLOSED_API);
        storeVideos(database(), 3, false);

        ActivityMain activity = launchMain();

        assertEquals(activity.getString(R.string.yt_items), activity.getTitle().toString());
        List<String> titles = shownTitles((RecyclerView) activity.findViewById(R.id.l_RecyclerviewList));
        assertEquals(3, titles.size());
        // Video 3 is published latest (three hours after day one), so it leads the list; its row
        // title carries the prefix 3.
        assertEquals("3.Video 3", titles.get(0));
        assertEquals("1.Video 1", titles.get(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
