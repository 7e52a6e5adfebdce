package tubeplayer.videotube.musictube;

public class ConstantStrings {
    /** The region whose popular videos are requested. */
    public static final String COUNTRY_CODE = "US";
}
