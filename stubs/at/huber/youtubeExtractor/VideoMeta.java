// Replacement for the YouTubeExtractor library's video details (not served on these registries).
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    public VideoMeta(String videoId) {
        this.videoId = videoId;
    }
}
