package tubeplayer.videotube.musictube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a videos response, whose id is the video id, or of a playlistItems response,
 * whose id is the playlist item's and whose snippet.resourceId.videoId is the video.
 */
public class Item implements Serializable {

    private String id;
    private Snippet snippet;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Snippet implements Serializable {
        private String title;
        private String channelTitle;
        private String publishedAt;
        private Thumbnails thumbnails;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails implements Serializable {
        // "default" is a Java keyword, so the field takes another name
        @SerializedName("default")
        private Thumbnail defaultThumbnail;
        private Thumbnail medium;
        private Thumbnail standard;
        private Thumbnail high;

        public Thumbnail getDefault() {
            return defaultThumbnail;
        }

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getStandard() {
            return standard;
        }

        public Thumbnail getHigh() {
            return high;
        }
    }

    public static class Thumbnail implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ResourceId implements Serializable {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
