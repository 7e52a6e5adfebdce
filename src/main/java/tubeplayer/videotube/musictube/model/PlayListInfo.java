package tubeplayer.videotube.musictube.model;

import java.io.Serializable;

/**
 * A playlist or category shown as a button: its id, its label and its icon resource.
 */
public class PlayListInfo implements Serializable {

    private String id;
    private String name;
    private int icon;

    public PlayListInfo(String id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
