/*
 * Builds a list of ten PlayListInfo entries, each pairing a string id with a display label and a
 * drawable icon; get creates a new instance on every call, so separate callers never share a list.
 */
package tubeplayer.videotube.musictube.model;

import java.util.ArrayList;

import tubeplayer.videotube.musictube.R;

public class TrendingCategories {

    ArrayList<PlayListInfo> trendCats=new ArrayList<>();

    public static TrendingCategories get(){
        return new TrendingCategories();
    }

    private TrendingCategories(){

    }

    /**
     * Entries are appended in this fixed order to the instance's own list, so calling this twice
     * on one instance returns twenty entries, each one repeated.
     */
    public ArrayList<PlayListInfo> getTrendingCategories(){
        trendCats.add(new PlayListInfo("10","Music", R.drawable.icon_music));
        trendCats.add(new PlayListInfo("20","Gaming", R.drawable.icon_gaming));
        trendCats.add(new PlayListInfo("17","Sport", R.drawable.icon_sports));
        trendCats.add(new PlayListInfo("1","Film & Animation", R.drawable.icon_film));
        trendCats.add(new PlayListInfo("15","Pets & Animals", R.drawable.icon_animals));
        trendCats.add(new PlayListInfo("28","Science & Technology", R.drawable.icon_technology));
        trendCats.add(new PlayListInfo("23","Comedy", R.drawable.icon_comedy));
        trendCats.add(new PlayListInfo("2","Autos & Vehicles", R.drawable.icon_car));
        trendCats.add(new PlayListInfo("24","Entertainment", R.drawable.icon_entertainment));
        trendCats.add(new PlayListInfo("26","How-to & Style", R.drawable.icon_style));
        return trendCats;
    }
}
