// Replacement for the YouTubeExtractor library (not served on these registries): it reads the
// video's page, which lists one stream a line as "<itag> <url>", on a background thread, and hands
// the streams keyed by itag, or null when the page could not be read, to onExtractionComplete on
// the main thread. When the system property youtube.origin is set, it stands for the link's
// https://www.youtube.com origin.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class YouTubeExtractor {
    private static final String ORIGIN = "https://www.youtube.com";

    public YouTubeExtractor(Context context) {
    }

    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SparseArray<YtFile> files = read(youtubeLink);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(files, new VideoMeta());
                    }
                });
            }
        }).start();
    }

    private static SparseArray<YtFile> read(String link) {
        String origin = System.getProperty("youtube.origin");
        if (origin != null && link.startsWith(ORIGIN)) {
            link = origin + link.substring(ORIGIN.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            SparseArray<YtFile> files = new SparseArray<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2 && parts[0].matches("\\d+")) {
                    int itag = Integer.parseInt(parts[0]);
                    files.put(itag, new YtFile(parts[1]));
                }
            }
            reader.close();
            return files;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
