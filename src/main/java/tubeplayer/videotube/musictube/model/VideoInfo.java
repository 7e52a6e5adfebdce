package tubeplayer.videotube.musictube.model;

import java.util.List;

/**
 * A YouTube Data API v3 list response (videos or playlistItems) as Gson reads it.
 */
public class VideoInfo {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
