// Replacement for the YouTubeExtractor library's video details (not served on these registries).
package at.huber.youtubeExtractor;

public class VideoMeta {
}
