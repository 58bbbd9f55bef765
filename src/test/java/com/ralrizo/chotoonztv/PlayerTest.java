/*
 * Robolectric tests of YTPlayerOffline reached from ActivityMain, run against the videos that
 * standIn serves; WithStandIn starts it before each test and stops it after. playFromMainList taps
 * a row's thumbnail, takes the intent ActivityMain started for a result, and builds the player
 * from that intent. Stream extraction finishes off the main thread, so the tests poll with waitFor
 * until the player's video URI matches stream(position, itag). The tests cover stream choice, the
 * list under the player, durations fetched late, the controls and playlist moves, rotation, and
 * the itag order GetMaxURL follows.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import at.huber.youtubeExtractor.YtFile;

/** The player reached from the main list, against the YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends WithStandIn {
    /** In the main list, opened from the launcher with its refresh ended, taps the thumbnail of row n. */
    private YTPlayerOffline playFromMainList(ActivityMain main, int n) throws Exception {
        // shownTitles lays out the rows first, so getChildAt(n) exists by the time the thumbnail
        // is tapped.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.l_RecyclerviewList);
        shownTitles(list);
        list.getChildAt(n).findViewById(R.id.l_img).performClick();
        // The player must be started for a result; a plain start would not appear here.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(YTPlayerOffline.class, started).setup().get();
    }

    @Test
    public void playerListRowFetchesAndStoresItsMissingDuration() throws Exception {
        // With GetDuration false the rows are stored without durations, so the player's list has
        // to fetch them; row 22 alone is given "9:99" by hand.
        setting("GetDuration", false);
        ActivityMain main = launchMain();
        O_ChannelsItems known = new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 22);
        known.setYT_Duration("9:99");
        known.UPDATE(ActivityMain.database, known);
        YTPlayerOffline player = playFromMainList(main, 0);
        RecyclerView list = (RecyclerView) player.findViewById(R.id.l_RecyclerviewList);
        // Row 21 (video 21) is still waiting for its duration when its holder is rebound to row 22.
        shownTitles(list);
        // Adapter position 20 holds key 21. Its duration fetch is still pending when the same
        // holder is bound to position 21, which is key 22.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(20);
        list.getAdapter().bindViewHolder(holder, 21);
        waitFor(() -> String.valueOf(new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 21).getYT_Duration()).contains(":"));
        // Once key 21's duration has been stored, the rebound holder must still show key 22's
        // "9:99"; the late result must not be written into a holder that now shows another row.
        assertEquals("9:99", ((TextView) holder.itemView.findViewById(R.id.l_totaltime)).getText().toString());

        // The expected text is the first served video's duration, formatted the same way the app
        // formats it.
        String expected = new YTManagement(player).GetTimeFromDuration(standIn.videos().get(0).duration);

        waitFor(() -> {
            shownTitles(list);
            return expected.equals(((TextView) list.getChildAt(0).findViewById(R.id.l_totaltime)).getText().toString());
        });
        // The fetched duration must be stored in the database for key 1 as well as shown in the
        // row.
        assertEquals(expected, new O_ChannelsItems().SELECT_BY_KEY(ActivityMain.database, 1).getYT_Duration());
    }

    /**
     * position is zero-based in standIn.videos(), so stream(1, 22) is the itag 22 file of the
     * second video.
     */
    private String stream(int position, int itag) {
        return standIn.baseUrl() + "stream/" + standIn.videos().get(position).id + "/" + itag + ".mp4";
    }

    /**
     * Returns the resource id the view's drawable was created from, so icons can be compared with
     * R.drawable ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thumbnailPlaysTheBestStreamAndListsTheVideos() throws Exception {
        YTPlayerOffline player = playFromMainList(launchMain(), 1);
        waitFor(() -> shadowOf(player.m_Player).getVideoURIString() != null);

        // A tap on row 1 plays the second video in its itag 22 stream, and the title shows it as
        // "2.".
        assertEquals(stream(1, 22), shadowOf(player.m_Player).getVideoURIString());
        assertEquals("2." + standIn.videos().get(1).title, player.txtTitle.getText().toString());
        RecyclerView shown = (RecyclerView) player.findViewById(R.id.l_RecyclerviewList);
        assertTrue(shown.getTop() >= player.m_Player.getBottom() && shown.getHeight() > 0 && shown.getChildCount() > 0);
        List<String> rows = shownTitles(shown);
        assertEquals(30, rows.size());
        assertEquals("1." + standIn.videos().get(0).title, rows.get(0));
    }

    /**
     * With the network removed after the list is shown, a thumbnail tap only toasts and starts no
     * activity.
     */
    @Test
    public void withoutConnectionTheThumbnailOpensNothing() throws Exception {
        ActivityMain main = launchMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.l_RecyclerviewList);
        shownTitles(list);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.l_img).performClick();
        assertEquals("Not Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void controlsMoveThroughThePlaylistAndTheScreen() throws Exception {
        YTPlayerOffline player = playFromMainList(launchMain(), 0);
        waitFor(() -> stream(0, 22).equals(shadowOf(player.m_Player).getVideoURIString()));

        player.imgPlay.performClick();
        assertEquals(R.drawable.play_64, icon(player.imgPlay));
        player.imgPlay.performClick();
        assertEquals(R.drawable.pause_64, icon(player.imgPlay));

        // Previous on the first video only toasts. Next, then a completed playback, each move one
        // place on, to videos 1 and 2.
        player.imgPrevious.performClick();
        assertEquals("This is the first", ShadowToast.getTextOfLatestToast());
        player.imgNext.performClick();
        waitFor(() -> stream(1, 22).equals(shadowOf(player.m_Player).getVideoURIString()));
        shadowOf(player.m_Player).getOnCompletionListener().onCompletion(null);
        waitFor(() -> stream(2, 22).equals(shadowOf(player.m_Player).getVideoURIString()));
        // onItemClick(44) jumps to the 45th video; Next then toasts "This is the last", so that
        // video is the last in the playlist.
        player.onItemClick(44);
        waitFor(() -> stream(44, 22).equals(shadowOf(player.m_Player).getVideoURIString()));
        player.imgNext.performClick();
        assertEquals("This is the last", ShadowToast.getTextOfLatestToast());

        RecyclerView list = (RecyclerView) player.findViewById(R.id.l_RecyclerviewList);
        shownTitles(list);
        // A thumbnail tap in the player's own list plays that row's video, here the fourth.
        list.getChildAt(3).findViewById(R.id.l_img).performClick();
        waitFor(() -> stream(3, 22).equals(shadowOf(player.m_Player).getVideoURIString()));

        player.imgFullscreen.performClick();
        assertEquals(R.drawable.normal_32, icon(player.imgFullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // In fullscreen the first back press only returns to portrait with the normal icon, and
        // the activity stays open.
        player.onBackPressed();
        assertEquals(R.drawable.full_32, icon(player.imgFullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());

        // A touch shows the controls, and after 3000 ms of idle time they are hidden again.
        player.m_Player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, player.m_PlayControl.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, player.m_PlayControl.getVisibility());

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void rotationKeepsTheVideoAndItsPlace() throws Exception {
        ActivityMain main = launchMain();
        // The intent is built by hand with the extras the player reads, so the test does not
        // depend on the list.
        Intent intent = new Intent(main, YTPlayerOffline.class).putExtra("REQUEST_VIDEO_ONLINE", true)
                .putExtra("REQUEST_VIDEO_ID_ONLINE", standIn.videos().get(0).id).putExtra("REQUEST_VIDEO_ID_OFFLINE", 1);
        ActivityController<YTPlayerOffline> controller = Robolectric.buildActivity(YTPlayerOffline.class, intent).setup();
        controller.get().imgNext.performClick();
        controller.get().m_Player.seekTo(42000);

        // recreate() destroys and rebuilds the activity as a rotation would; the rebuilt player
        // must resume the second video at 42000 ms with its title.
        YTPlayerOffline rotated = controller.recreate().get();
        waitFor(() -> stream(1, 22).equals(shadowOf(rotated.m_Player).getVideoURIString()));
        assertEquals(42000, rotated.m_Player.getCurrentPosition());
        assertEquals("2." + standIn.videos().get(1).title, rotated.txtTitle.getText().toString());
    }

    @Test
    public void bestStreamFollowsTheItagOrder() throws Exception {
        YTPlayerOffline player = playFromMainList(launchMain(), 0);
        // The preferred itags, best first. Each pass removes the best one left, so GetMaxURL must
        // pick the next. For example, when first is 2 the map holds 43, 36, 5, 17 and 140, and the
        // result is "itag43".
        int[] order = {22, 18, 43, 36, 5, 17};
        for (int first = 0; first < order.length; first++) {
            SparseArray<YtFile> files = new SparseArray<>();
            for (int i = first; i < order.length; i++) {
                files.put(order[i], new YtFile("itag" + order[i]));
            }
            // The 140 entry is present in every pass and never chosen, since it is not in the
            // order list.
            files.put(140, new YtFile("audio"));
            assertEquals("itag" + order[first], player.GetMaxURL(files));
        }
    }
}
