/*
 * Drives HomeFragment through MainActivity against the local API server. The tests cover four
 * things: falling back to another key when requests are refused, the trending and live tabs'
 * button grids and the lists they load, where native ads land in the list, and caching by
 * refresh_time. Each test sets its inputs (accepted keys, preferences or a replacement fragment)
 * before launching or before the step that depends on them.
 */
package tubeplayer.videotube.musictube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import tubeplayer.videotube.musictube.fragment.HomeFragment;
import tubeplayer.videotube.musictube.model.PlayListInfo;

public class HomeFragmentTest extends AppTestSupport {

    @Test
    public void failedRequestTriesNextKeyAndStopsAfterLast() throws Exception {
        // With no key accepted, the first load fails with every key and ends with an empty list
        // and a stopped spinner.
        acceptedKeys.clear();
        launch();
        await(() -> !spinner().isRefreshing());
        assertEquals(0, rowCount());

        // the home tab loads again while its list is empty, from the first key on
        acceptedKeys.add(SECOND_KEY);
        // selectTab idles once to deliver the tab event; await then waits for the answer that
        // SECOND_KEY now gets.
        selectTab(0);
        await(() -> rowCount() > 0);
        assertEquals(12, rowCount());
    }

    @Test
    public void trendingTabShowsCategoriesAndLoadsOne() throws Exception {
        launch();
        selectTab(1);
        ViewGroup grid = activity.findViewById(R.id.lnCategories);
        // Five rows at two per row, and index 9 is checked below, so the grid holds ten category
        // buttons.
        assertEquals(5, grid.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnCategoriesScroll).getVisibility());
        ViewGroup secondRow = (ViewGroup) grid.getChildAt(1);
        assertEquals("Sport", text(secondRow.getChildAt(0), R.id.titleCategory));
        // Button 2 is row 1, column 0, the same "Sport" item whose title was just checked.
        assertEquals(R.drawable.icon_sports, iconOf(categoryButton(2)));
        assertEquals(R.drawable.icon_style, iconOf(categoryButton(9)));

        // Button 1 is row 0, column 1, a category for which the server holds two videos.
        categoryButton(1).performClick();
        await(() -> rowCount() > 0);
        assertEquals(2, rowCount());
        assertEquals("Speedrun World Record Attempt", text(row(0), R.id.titleVideo));
        assertEquals("Ten Hidden Levels You Missed", text(row(1), R.id.titleVideo));

        // Back from a loaded list shows the grid again and hides the list's container.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnCategoriesScroll).getVisibility());
        assertEquals(View.GONE, spinner().getVisibility());
    }

    @Test
    public void liveTabShowsPlaylistsAndLoadsOne() throws Exception {
        launch();
        selectTab(2);
        ViewGroup grid = activity.findViewById(R.id.lnCategories);
        // Four live playlists from the resources fill two rows.
        assertEquals(2, grid.getChildCount());
        // The icons are compared by resource entry name, in the same order as the names array.
        String[] icons = {"icon_live", "icon_gaming", "icon_sports", "icon_animals"};
        String[] names = activity.getResources().getStringArray(R.array.live_playlist_names);
        for (int i = 0; i < 4; i++) {
            View item = ((ViewGroup) grid.getChildAt(i / 2)).getChildAt(i % 2);
            assertEquals(names[i], text(item, R.id.titleCategory));
            assertEquals(icons[i], activity.getResources().getResourceEntryName(iconOf(categoryButton(i))));
        }

        categoryButton(0).performClick();
        await(() -> rowCount() > 0);
        assertEquals(3, rowCount());
        assertEquals("Late Show Monologue", text(row(0), R.id.titleVideo));
        assertEquals("Morning Headlines", text(row(1), R.id.titleVideo));
        // Rows loaded from a live playlist show the live marker, which home-tab rows leave GONE.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.txtLiveNow).getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnCategoriesScroll).getVisibility());

        // an odd count leaves the last row with one playlist
        ArrayList<PlayListInfo> three = new ArrayList<>(Arrays.asList(new PlayListInfo("PLliveNews", "News", 0),
                new PlayListInfo("PLliveGaming", "Gaming", 0), new PlayListInfo("PLliveSports", "Sports", 0)));
        // commitNow swaps in, synchronously, a fragment built with three playlists, so the
        // following selectTab acts on it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer,
                HomeFragment.newInstance(new ArrayList<>(Arrays.asList(FIRST_KEY)), three)).commitNow();
        selectTab(2);
        grid = activity.findViewById(R.id.lnCategories);
        assertEquals(2, grid.getChildCount());
        // Three playlists need two rows, and the second row holds one button.
        assertEquals(1, ((ViewGroup) grid.getChildAt(1)).getChildCount());
    }

    @Test
    public void nativeAdsAreSpreadThroughTheList() throws Exception {
        // An ad unit id in preferences turns native ads on for the launch that follows.
        pref.edit().putString("admob_native_id", "unit-1").commit();
        launch();
        await(() -> rowCount() > 0);
        // twelve videos ask for two ads, one after each six videos
        assertEquals(14, rowCount());
        // Row 6 is the first ad, placed after videos 0 to 5; row 13 follows the second six.
        assertEquals("Ad 1 of 2", text(row(6), R.id.adHeadline));
        assertEquals("Ad 2 of 2", text(row(13), R.id.adHeadline));
        // The seventh video sits at row 7, moved down one place by the ad.
        assertEquals("Late Show Monologue", text(row(7), R.id.titleVideo));
    }

    @Test
    public void responsesAreCachedForRefreshTimeAndLiveForAThird() throws Exception {
        // Set before launch so the fragment reads this value.
        pref.edit().putInt("refresh_time", 2).commit();
        launch();
        selectTab(1);
        categoryButton(1).performClick();
        await(() -> rowCount() > 0);
        selectTab(2);
        categoryButton(0).performClick();
        await(() -> rowCount() > 0);

        // without the server: the category is kept for two hours, the live playlist for none
        api.stop();
        selectTab(1);
        // Back from the list restores the grid so the same button can be clicked again.
        activity.onBackPressed();
        categoryButton(1).performClick();
        await(() -> rowCount() > 0);
        assertEquals(2, rowCount());

        selectTab(2);
        activity.onBackPressed();
        categoryButton(0).performClick();
        // The live playlist's request fails and nothing was cached, so loading stops with an empty
        // list.
        await(() -> !spinner().isRefreshing());
        assertEquals(0, rowCount());
    }

    /**
     * Robolectric records which resource a drawable was created from, which is compared with
     * R.drawable ids.
     */
    private static int iconOf(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }
}
