package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import youtubestandin.YouTubeStandIn;

/** The player reached from the main list, against the YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private YouTubeStandIn standIn;

    @Before
    public void pointAtStandIn() throws Exception {
        standIn = standIn();
        System.setProperty("youtube.origin", standIn.baseUrl().substring(0, standIn.baseUrl().length() - 1));
    }

    @After
    public void stopStandIn() {
        System.clearProperty("youtube.origin");
        standIn.stop();
    }

    /** Opens the app from the launcher, lets the refresh end and taps the thumbnail of row n. */
    private YTPlayerOffline playFromMainList(int n) throws Exception {
        ActivityMain main = launch(ActivityMain.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.l_RecyclerviewList);
        shownTitles(list);
        list.getChildAt(n).findViewById(R.id.l_img).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(YTPlayerOffline.class, started).setup().get();
    }

    @Test
    public void playerListRowFetchesAndStoresItsMissingDuration() throws Exception {
        setting("GetDuration", false);
        YTPlayerOffline player = playFromMainList(0);
        RecyclerView list = (RecyclerView) player.findViewById(R.id.l_RecyclerviewList);
        String expected = new YTManagement(player).GetTimeFromDuration(standIn.videos().get(0).duration);

        waitFor(() -> {
            shownTitles(list);
            return expected.equals(((TextView) list.getChildAt(0).findViewById(R.id.l_totaltime)).getText().toString());
        });
        assertEquals(expected, new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 1).getYT_Duration());
    }
}
