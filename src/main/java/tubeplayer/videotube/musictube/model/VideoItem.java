package tubeplayer.videotube.musictube.model;

/**
 * A local video file as the media store describes it: DATA is the file's path, DURATION is in
 * milliseconds and DATE_ADDED in seconds since 1970, both as text.
 */
public class VideoItem {

    private String TITLE;
    private String DATA;
    private String DURATION;
    private String DATE_ADDED;

    public VideoItem(String TITLE, String DATA, String DURATION, String DATE_ADDED) {
        this.TITLE = TITLE;
        this.DATA = DATA;
        this.DURATION = DURATION;
        this.DATE_ADDED = DATE_ADDED;
    }

    public String getTITLE() {
        return TITLE;
    }

    public String getDATA() {
        return DATA;
    }

    public String getDURATION() {
        return DURATION;
    }

    public String getDATE_ADDED() {
        return DATE_ADDED;
    }
}
