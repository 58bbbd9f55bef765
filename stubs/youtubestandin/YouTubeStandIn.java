// Stand-in for YouTube's servers, which these machines do not reach: the Data API's search,
// playlistItems and videos answers, thumbnails, watch pages and streams, each computed from the
// request and the made-up channel in channel.tsv beside this file. It serves on a port of this
// machine only.
package youtubestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Reads the channel id and its videos from the tab-separated file, sorted newest first, then
 * answers HTTP on the loopback address only: search and playlistItems pages, video durations,
 * thumbnails, a watch listing and stream bodies, all chosen by path in handle. Unlike the real
 * Data API, its paths sit at the root rather than under youtube/v3, and no key or part parameter
 * is ever read.
 */
public class YouTubeStandIn {
    public static final Path DATA = Paths.get("stubs", "youtubestandin", "channel.tsv");
    private static final int DEFAULT_MAX_RESULTS = 5;

    /** One video of the channel, as channel.tsv lists it. */
    public static class Video {
        public final String id, publishedAt, duration, title, description;

        Video(String[] fields) {
            id = fields[0];
            publishedAt = fields[1];
            duration = fields[2];
            title = fields[3];
            description = fields[4];
        }
    }

    private final String channelId;
    private final List<Video> videos = new ArrayList<>();
    private HttpServer server;

    public YouTubeStandIn(Path data) throws IOException {
        String channel = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            } else if (fields[0].equals("channel")) {
                channel = fields[1];
            } else {
                videos.add(new Video(fields));
            }
        }
        channelId = channel;
        // Newest first; the time's text sorts in time order once fractions of a second are dropped.
        videos.sort(Comparator.comparing((Video v) -> v.publishedAt.replaceAll("\\.\\d+", "")).reversed());
    }

    public String channelId() {
        return channelId;
    }

    /** The channel's videos, newest first. */
    public List<Video> videos() {
        return videos;
    }

    /** Starts serving on 127.0.0.1 at the port, 0 for a free one, and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.split("/");
        try {
            if (path.equals("/search") || path.equals("/playlistItems")) {
                send(exchange, 200, "application/json", page(path.equals("/playlistItems"), query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/videos")) {
                send(exchange, 200, "application/json", durations(query.get("id")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && parts[1].equals("vi") && find(parts[2]) != null) {
                send(exchange, 200, "image/png", thumbnail(parts[2]));
            } else if (path.equals("/watch") && find(query.get("v")) != null) {
                String stream = baseUrl() + "stream/" + query.get("v") + "/";
                // YouTube's watch page is HTML, but this one is plain text with one line per
                // stream: a number, then that stream's URL.
                send(exchange, 200, "text/plain", ("22 " + stream + "22.mp4\n18 " + stream + "18.mp4\n").getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && parts[1].equals("stream") && find(parts[2]) != null) {
                send(exchange, 200, "video/mp4", ("stand-in stream " + parts[3] + " of " + parts[2]).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One page of search results for the channel, or of its uploads playlist (UU in place of its
     * id's UC), newest first; the page token is the offset of the page's first video.
     */
    private JSONObject page(boolean playlist, Map<String, String> query) throws JSONException {
        String owner = playlist ? query.get("playlistId") : query.get("channelId");
        String expected = playlist ? "UU" + channelId.substring(2) : channelId;
        List<Video> listed = expected.equals(owner) ? videos : new ArrayList<Video>();
        // The real Data API takes maxResults from 0 to 50 and gives opaque page tokens, but any
        // number is accepted here and the token is a plain offset; with 12 videos and maxResults
        // 5, token 10 gives the last two videos and no nextPageToken.
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : DEFAULT_MAX_RESULTS;
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        JSONArray items = new JSONArray();
        for (int i = start; i < Math.min(start + max, listed.size()); i++) {
            Video video = listed.get(i);
            JSONObject thumbnails = new JSONObject()
                    .put("high", new JSONObject().put("url", baseUrl() + "vi/" + video.id + "/hqdefault.jpg"))
                    .put("standard", new JSONObject().put("url", baseUrl() + "vi/" + video.id + "/sddefault.jpg"));
            JSONObject snippet = new JSONObject().put("publishedAt", video.publishedAt).put("channelId", channelId)
                    .put("title", video.title).put("description", video.description).put("thumbnails", thumbnails);
            JSONObject item = new JSONObject();
            if (playlist) {
                snippet.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.id));
                item.put("kind", "youtube#playlistItem").put("id", "item-" + video.id);
            } else {
                item.put("kind", "youtube#searchResult").put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.id));
            }
            items.put(item.put("snippet", snippet));
        }
        JSONObject page = new JSONObject().put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", listed.size()).put("resultsPerPage", max));
        if (start + max < listed.size()) {
            page.put("nextPageToken", String.valueOf(start + max));
        }
        return page;
    }

    private JSONObject durations(String ids) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Video video = find(id);
            if (video != null) {
                items.put(new JSONObject().put("id", id).put("contentDetails", new JSONObject().put("duration", video.duration)));
            }
        }
        return new JSONObject().put("items", items);
    }

    /** A small solid image in a colour of the video's own. */
    private byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(48, 27, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((id.hashCode() * 37) & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body is PNG even though the URL asked for ends in .jpg, where YouTube's own
        // thumbnails are JPEG.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Video find(String id) {
        for (Video video : videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves until stopped: java youtubestandin.YouTubeStandIn [port]. */
    public static void main(String[] args) throws IOException {
        YouTubeStandIn standIn = new YouTubeStandIn(DATA);
        System.out.println("YouTube stand-in for channel " + standIn.channelId() + " at " + standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
