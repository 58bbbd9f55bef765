package com.ralrizo.chotoonztv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import youtubestandin.YouTubeStandIn;

/**
 * What the tests share: settings pointed at this machine, rows stored through O_ChannelsItems,
 * the launcher's start, and waiting for the app's threads while the main looper runs.
 */
class AppTestSupport {
    /** A port of this machine that nothing listens on. */
    static final String CLOSED_API = "http://127.0.0.1:1/";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setting(String name, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else {
            editor.putString(name, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * Starts the YouTube stand-in on a free port and points the app's settings and the extractor
     * replacement at it.
     */
    static YouTubeStandIn standIn() throws java.io.IOException {
        YouTubeStandIn standIn = new YouTubeStandIn(YouTubeStandIn.DATA);
        String url = standIn.start(0);
        setting("YT_API_URL", url);
        setting("YT_ChannelID", standIn.channelId());
        System.setProperty("youtube.origin", url.substring(0, url.length() - 1));
        return standIn;
    }

    static void stop(YouTubeStandIn standIn) {
        System.clearProperty("youtube.origin");
        standIn.stop();
    }

    static SQL_Management database() {
        SQL_Management database = new SQL_Management(app());
        database.CREATE_TABLE(database);
        return database;
    }

    /** Stores videos "v1".."vN", video n published n hours after the epoch's first day. */
    static void storeVideos(SQL_Management database, int count, boolean offline) {
        for (int n = 1; n <= count; n++) {
            O_ChannelsItems item = new O_ChannelsItems(0, "UCtest", "v" + n, "Video " + n, "About video " + n,
                    new Date(86400000L + n * 3600000L), CLOSED_API + "vi/v" + n + "/high.jpg", null, true, "1:0" + (n % 10), offline);
            item.INSERT(database, item);
        }
    }

    static <T extends android.app.Activity> T launch(Class<T> activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), activityClass);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        return controller.get();
    }

    /** Opens ActivityMain from the launcher and lets its refresh end. */
    static ActivityMain launchMain() throws Exception {
        ActivityMain main = launch(ActivityMain.class);
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Opens the offline list through ActivityMain's Offline menu item. */
    static ActivityMainOffline openOffline(ActivityMain main) {
        shadowOf(main).clickMenuItem(R.id.menuOffline);
        return Robolectric.buildActivity(ActivityMainOffline.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, failing after 20 s. The looper clock moves
     * with the wait, so delayed messages of background loopers (Picasso's batches) come due.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The titles of the rows the list shows now, laid out on a tall screen. */
    static List<String> shownTitles(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.l_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
