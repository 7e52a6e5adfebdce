/*
 * A mutable bean for one watched-video record. The no-argument constructor leaves every field null
 * or 0, and callers fill it through the setters. watchedDate is plain text in whatever form the
 * writer stored.
 */
package tubeplayer.videotube.musictube.model;

/**
 * One watched video of the history store.
 */
public class HistoryInfo {

    /**
     * 0 until setId is called.
     */
    private int id;
    private String vID;
    private String vTitle;
    private String vAuthor;
    private String watchedDate;

    public HistoryInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getvID() {
        return vID;
    }

    public void setvID(String vID) {
        this.vID = vID;
    }

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String getvAuthor() {
        return vAuthor;
    }

    public void setvAuthor(String vAuthor) {
        this.vAuthor = vAuthor;
    }

    public String getWatchedDate() {
        return watchedDate;
    }

    public void setWatchedDate(String watchedDate) {
        this.watchedDate = watchedDate;
    }
}
