/*
 * Supplies four drawable resource ids for live-related icons through a static factory.
 */
package tubeplayer.videotube.musictube.model;

import java.util.ArrayList;

import tubeplayer.videotube.musictube.R;

public class LiveIconData {

    ArrayList<Integer> icons=new ArrayList<>();

    public static LiveIconData get(){
        return new LiveIconData();
    }

    private LiveIconData(){

    }

    /**
     * Each call appends the four ids again to this instance's list and returns that same list.
     */
    public ArrayList<Integer> getIcons(){

        icons.add(R.drawable.icon_live);
        icons.add(R.drawable.icon_gaming);
        icons.add(R.drawable.icon_sports);
        icons.add(R.drawable.icon_animals);

        return icons;
    }
}
