/*
 * Robolectric tests of the two list screens, ActivityMain and ActivityMainOffline, run on rows
 * each test puts in the database itself with storeVideos. They cover search filtering, paging by
 * scrolling, the exit menu item, which rows the offline list keeps and in what order, row taps
 * that show the description, the banner area under each setting and connection state, the install
 * flag, and closing of every cursor a read opens. The helpers list, search, scrollToEnd and
 * pageThrough take any Activity or RecyclerView, so both screens are held to the same
 * expectations. No state is shared between tests beyond the @Before setting.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The lists: search, paging, menu, offline list, row details and ads. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Runs before each test, so every screen launched in this class reads YT_API_URL as
     * CLOSED_API; the rows the lists show come from storeVideos, not from a refresh.
     */
    @Before
    public void pointAtThisMachine() {
        setting("YT_API_URL", CLOSED_API);
    }

    /**
     * Both list screens use the same view id, which is why one helper serves ActivityMain and
     * ActivityMainOffline alike.
     */
    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.l_RecyclerviewList);
    }

    /** Opens ActivityMain from the launcher, then the offline list through its Offline menu item. */
    private static ActivityMainOffline openOffline() {
        return AppTestSupport.openOffline(launch(ActivityMain.class));
    }

    /**
     * Expects 12 stored rows titled "n.Video n" and listed newest first; the checks at each step
     * depend on that count and that order.
     */
    private static void search(RecyclerView list, SearchView searchView) {
        searchView.setIconified(false);
        searchView.setQuery("vIDEO 1", false);
        // Matching ignores case and looks inside the title: "vIDEO 1" matches Video 1, 10, 11 and
        // 12, which show in list order 12, 11, 10, 1.
        assertEquals(java.util.Arrays.asList("12.Video 12", "11.Video 11", "10.Video 10", "1.Video 1"), shownTitles(list));
        searchView.setQuery("", false);
        // An empty query is not a filter, so all 12 rows come back.
        assertEquals(12, shownTitles(list).size());
        searchView.setQuery("2", false);
        // SearchView closes in two steps: with "2" still typed, the first setIconified(true) only
        // clears the text, and the second collapses the view and fires the close listener.
        searchView.setIconified(true);
        searchView.setIconified(true);
        // The "Closed" toast shows the close listener ran, and after it the list again holds all
        // 12 rows, not the rows matching "2".
        assertEquals("Closed", ShadowToast.getTextOfLatestToast());
        assertEquals(12, shownTitles(list).size());
    }

    /**
     * All 12 rows are stored with the flag set to true, so the offline list holds the same 12 rows
     * and the same expected titles apply to both screens.
     */
    @Test
    public void searchFiltersTitlesAndClosingRestoresEveryRow() {
        storeVideos(database(), 12, true);
        ActivityMain main = launch(ActivityMain.class);
        search(list(main), main.searchView);
        ActivityMainOffline offline = openOffline();
        search(list(offline), offline.searchView);
    }

    /** Scrolls to the end of the list and returns the rows it shows once the next page is read. */
    private static List<String> scrollToEnd(RecyclerView list, long delayMillis) {
        // The count is taken before shownTitles, so a rise afterwards means reaching the end
        // appended a row for the next page.
        int before = list.getAdapter().getItemCount();
        shownTitles(list);
        // When the count does not rise, as on a list that already shows every row, there is no
        // loading row to check and only the wait below runs.
        if (list.getAdapter().getItemCount() > before) {
            // Idling lets the appended row be laid out; without it findViewByPosition(before)
            // could return null.
            shadowOf(Looper.getMainLooper()).idle();
            shownTitles(list);
            // The loading row sits at index before, just after the last real row, and must hold
            // progressBar1.
            View loadingRow = list.getLayoutManager().findViewByPosition(before);
            assertNotNull(loadingRow.findViewById(R.id.progressBar1));
        }
        // Idles the main looper for delayMillis so that posted work due within that time runs,
        // including the read that replaces the loading row with the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis));
        return shownTitles(list);
    }

    /**
     * Expects pages of 30: 30 rows at first, 60 after one scroll, then total. With 75 rows the
     * last page holds 15.
     */
    private static void pageThrough(Activity activity, long delayMillis, int total) {
        assertEquals(30, list(activity).getAdapter().getItemCount());
        assertEquals(60, scrollToEnd(list(activity), delayMillis).size());
        List<String> rows = scrollToEnd(list(activity), delayMillis);
        assertEquals(total, rows.size());
        // Putting the rows in a set catches a page that was read twice: a repeated title would
        // make the set smaller than total.
        assertEquals(total, new HashSet<>(rows).size());
        // The completion toast is the latest one only if the last scroll found the end of the
        // data.
        assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingReadsTheNextPagesOnce() {
        storeVideos(database(), 75, true);
        pageThrough(launch(ActivityMain.class), 900, 75);
        // The offline screen gets a longer wait than the main screen, 1500 ms against 900 ms; both
        // must cover the time that screen takes to append its next page.
        pageThrough(openOffline(), 1500, 75);
    }

    /**
     * The offline screen is opened over a second ActivityMain; each Exit item must finish only the
     * activity it was clicked on.
     */
    @Test
    public void exitClosesEachScreen() {
        ActivityMain main = launch(ActivityMain.class);
        ActivityMainOffline offline = openOffline();
        shadowOf(offline).clickMenuItem(R.id.menuExit);
        assertTrue(offline.isFinishing());
        shadowOf(main).clickMenuItem(R.id.menuExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineListShowsOnlyDownloadedVideosNewestFirst() {
        SQL_Management database = database();
        storeVideos(database, 40, true);
        // The loop visits ids 2, 6, 10 and so on up to 38, which is 10 ids, so 30 of the 40 rows
        // keep the offline flag.
        for (int id = 2; id <= 40; id += 4) {
            // Only the id and the offline flag are set on item, and these are what UPDATE_OFFLIE
            // is given for each row.
            O_ChannelsItems item = new O_ChannelsItems();
            item.setID(id);
            item.setOffLine(false);
            item.UPDATE_OFFLIE(database, item);
        }
        ActivityMainOffline offline = openOffline();

        // The title comes from the yt_items_offlines string resource.
        assertEquals(offline.getString(R.string.yt_items_offlines), offline.getTitle().toString());
        List<String> rows = shownTitles(list(offline));
        assertEquals(30, rows.size());
        // Newest first with id 38 cleared: 40, 39, then 37.
        assertEquals("40.Video 40", rows.get(0));
        assertEquals("39.Video 39", rows.get(1));
        assertEquals("37.Video 37", rows.get(2));
        // All 30 kept rows fit on the first page, so scrolling adds nothing and the count stays
        // 30.
        assertEquals(30, scrollToEnd(list(offline), 1500).size());
        assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * One row is stored with the flag false, and it is the only child of the main list.
     */
    @Test
    public void tapsShowAndHideTheDescriptionAndTheTitleTheAdArea() {
        storeVideos(database(), 1, false);
        View row = list(launch(ActivityMain.class)).getChildAt(0);
        View description = row.findViewById(R.id.l_constraingLayoutDescription);
        View adArea = row.findViewById(R.id.l_constraintLayoutAd);
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(View.VISIBLE, adArea.getVisibility());

        // A tap on the title toggles two things at once: it shows the description and hides the ad
        // area, and a second tap reverses both.
        row.findViewById(R.id.l_title).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(View.GONE, adArea.getVisibility());
        row.findViewById(R.id.l_title).performClick();
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(View.VISIBLE, adArea.getVisibility());

        // Each of these views also toggles the description; two taps leave it as it was, so the ad
        // area is visible again at the end.
        for (int id : new int[]{R.id.l_published, R.id.l_totaltime, R.id.l_Detail}) {
            row.findViewById(id).performClick();
            assertEquals(View.VISIBLE, description.getVisibility());
            row.findViewById(id).performClick();
            assertEquals(View.GONE, description.getVisibility());
        }
        assertEquals(View.VISIBLE, adArea.getVisibility());
    }

    /**
     * Stores a single row and returns that row's ad area, so any setting must be changed before
     * the call to take effect.
     */
    private static View firstRowAdArea() {
        storeVideos(database(), 1, false);
        return list(launch(ActivityMain.class)).getChildAt(0).findViewById(R.id.l_constraintLayoutAd);
    }

    /**
     * With a connection and the default settings, the first row's ad area holds an AdView with id
     * m_adview.
     */
    @Test
    public void rowsShowTheSettingsBannerWhenConnected() {
        ViewGroup adArea = (ViewGroup) firstRowAdArea();
        assertEquals(View.VISIBLE, adArea.getVisibility());
        assertTrue(adArea.getChildAt(0) instanceof AdView);
        assertEquals(R.id.m_adview, adArea.getChildAt(0).getId());
        String banner = ActivityMain.settings.getAPP_BANNER();
        // The "Ads" log must record a request for the banner id held in ActivityMain.settings.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("banner " + banner + " requested")));
        // ShowBanner is called with null arguments; the test fails if that call throws.
        new Advertisers(app()).ShowBanner(null, null, null);
    }

    /**
     * Three rows are laid out while connected, and then the active network is removed.
     */
    @Test
    public void reboundRowsHideTheirOwnAdAreasWithoutConnection() {
        storeVideos(database(), 3, false);
        RecyclerView list = list(launch(ActivityMain.class));
        assertEquals(3, shownTitles(list).size());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // notifyDataSetChanged makes every row bind again, so each row checks the connection anew;
        // shownTitles then lays the rows out again.
        list.getAdapter().notifyDataSetChanged();
        shownTitles(list);
        for (int i = 0; i < 3; i++) {
            // Each of the three rows is checked on its own: both its ad area and that area's
            // parent must be GONE.
            View adArea = list.getChildAt(i).findViewById(R.id.l_constraintLayoutAd);
            assertEquals(View.GONE, adArea.getVisibility());
            assertEquals(View.GONE, ((View) adArea.getParent()).getVisibility());
        }
    }

    @Test
    public void bannersOffRemoveTheAdArea() {
        // With ShowAd_BANNER false, the ad area is GONE and empty, and no log message starting
        // with "banner" appears, even after ShowBanner is called directly.
        setting("ShowAd_BANNER", false);
        ViewGroup adArea = (ViewGroup) firstRowAdArea();
        assertEquals(View.GONE, adArea.getVisibility());
        assertEquals(0, adArea.getChildCount());
        new Advertisers(app()).ShowBanner(null, null, null);
        assertFalse(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("banner")));
    }

    /**
     * A fresh database reports not installed. After SetIsInstall(true), a second CREATE_TABLE must
     * keep the flag rather than reset it.
     */
    @Test
    public void installFlagIsSetOnceAndKept() {
        SQL_Management database = database();
        O_Config config = new O_Config();
        assertFalse(config.IsInstall(database));
        config.SetIsInstall(database, true);
        database.CREATE_TABLE(database);
        assertTrue(config.IsInstall(database));
    }

    @Test
    public void everyReadClosesItsCursor() {
        List<Cursor> cursors = new ArrayList<>();
        // The anonymous subclass records every cursor that doSelectTABLE returns, so each one can
        // be checked after the reads are done.
        SQL_Management database = new SQL_Management(app()) {
            @Override
            public Cursor doSelectTABLE(String query) {
                Cursor cursor = super.doSelectTABLE(query);
                cursors.add(cursor);
                return cursor;
            }
        };
        // Creates the tables on this new helper before storeVideos writes rows to it.
        database.CREATE_TABLE(database);
        storeVideos(database, 2, true);
        O_ChannelsItems items = new O_ChannelsItems();
        items.SELECT_ALL_TABLE(database, 0);
        items.SELECT_ALL_TABLE_OFFLINE(database, 0);
        items.SELECT_BY_KEY(database, 1);
        items.SELECT_BY_YTID(database, "v1");
        items.GetPlayList(database);
        items.GetPlayListOffLines(database);
        new O_Config().IsInstall(database);
        new O_DownloadManager().SELECT_BY_KEY(database, 1);
        new O_DownloadManager().SELECT_BY_DL_ID(database, 1);
        // Nine read calls are made below; at least nine recorded cursors shows they all went
        // through doSelectTABLE, and each one must be closed when it returns.
        assertTrue(cursors.size() >= 9);
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
