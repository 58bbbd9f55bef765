/*
 * Runs as a plain Java program whose only job is to start one Robolectric test through JUnitCore.
 * The main method starts a local HTTP server that answers like the YouTube API. It passes that
 * server's URL and channel id to the test through system properties, because the test method takes
 * no arguments. The test commits those values to preferences before ActivityMain is built, so the
 * first refresh reads from the local server. After the run, main prints any failure traces, stops
 * the server and turns the outcome into the process exit code.
 */
package com.ralrizo.chotoonztv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import youtubestandin.YouTubeStandIn;

/**
 * The app's start: serves the YouTube stand-in on a free port of this machine, points the app's
 * settings and the extractor replacement at it, launches ActivityMain in Robolectric as the
 * launcher would, lets the refresh end, prints the rows the list shows and writes a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    public static void main(String[] args) throws Exception {
        YouTubeStandIn standIn = new YouTubeStandIn(YouTubeStandIn.DATA);
        // Port 0 lets the system choose a free port; the returned URL ends in a slash, matching
        // what YT_API_URL expects.
        String url = standIn.start(0);
        System.setProperty("standin.url", url);
        System.setProperty("standin.channel", standIn.channelId());
        System.setProperty("youtube.origin", url.substring(0, url.length() - 1));
        System.out.println("YouTube stand-in at " + url);
        Result result = new JUnitCore().run(StartApp.class);
        // Failures are only printed, so execution always reaches the line that stops the server
        // before the exit.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        standIn.stop();
        // Exit status 1 tells whatever launched the program that the test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are in place before the activity is built
        // and Settings reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("YT_API_URL", System.getProperty("standin.url"))
                .putString("YT_ChannelID", System.getProperty("standin.channel")).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivityMain.class);
        // setup drives the activity through create, start and resume, which is where its refresh
        // begins.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        long end = System.currentTimeMillis() + 120000;
        // The loop waits at most 120 s for the progress dialog; on timeout it carries on and
        // captures whatever is on screen.
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            // Idling delivers the results that background work posts to the main thread, and the
            // short sleep gives that work time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs the messages posted as the dialog closed, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen given in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes
        // FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Laid out on a tall screen, the list binds every row it holds.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.l_RecyclerviewList);
        // The list keeps its laid-out width, and only the height is stretched to 100000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), 100000);
        System.out.println(activity.getTitle() + ": the list shows " + list.getChildCount() + " rows");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // text casts to TextView, so every row layout must contain all three ids.
            System.out.println(text(row, R.id.l_title) + " | " + text(row, R.id.l_published) + " | " + text(row, R.id.l_totaltime)
                    + " | thumbnail " + (((ImageView) row.findViewById(R.id.l_img)).getDrawable() != null ? "set" : "not set"));
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
