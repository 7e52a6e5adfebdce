/*
 * Checks MainActivity's visible behavior. It covers the starting title and tab, the home tab's
 * popular videos and their image requests, and the back button's order from list to grid to home
 * tab to leaving. It also checks that a pull-to-refresh stops the spinner.
 */
package tubeplayer.videotube.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsHomeTab() {
        launch();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        // Position 0 is the home tab.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.headerTab)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void homeTabListsPopularVideos() throws Exception {
        launch();
        await(() -> rowCount() > 0);
        // the stand-in's twelve US videos, most viewed first: all of them, as maxResults is 50
        assertEquals(12, rowCount());
        View first = row(0);
        assertEquals("Summer Song (Official Video)", text(first, R.id.titleVideo));
        assertEquals("Sunny Band", text(first, R.id.channelName));
        // The row shows the published date as year-month-day.
        assertEquals("2026-11-28", text(first, R.id.publishedDate));
        assertEquals(View.GONE, first.findViewById(R.id.txtLiveNow).getVisibility());
        // Picasso loads on its own threads, so the image request is awaited before it is checked.
        await(() -> imageRequests.contains("https://i.ytimg.com/vi/vMusic0001/default.jpg"));
        assertTrue(imageRequests.contains("https://i.ytimg.com/vi/vMusic0001/default.jpg"));
        assertEquals("Cup Final Highlights", text(row(1), R.id.titleVideo));

        // with the list full, selecting the home tab again loads nothing
        selectTab(1);
        // Switching away and back reselects the home tab, which loads again only when its list is
        // empty.
        selectTab(0);
        assertFalse(spinner().isRefreshing());
        assertEquals(12, rowCount());
    }

    @Test
    public void backReturnsListToGridThenGridToHomeThenLeaves() throws Exception {
        launch();
        selectTab(1);
        // Back is pressed without waiting for the category list to load.
        categoryButton(0).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnCategoriesScroll).getVisibility());
        activity.onBackPressed();
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.headerTab)).getSelectedTabPosition());
        // The second back moved from the grid to the home tab and was handled by the fragment. The
        // third is not handled, so the activity finishes.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshHidesSpinner() throws Exception {
        launch();
        await(() -> rowCount() > 0);
        SwipeRefreshLayout swipe = spinner();
        // Set directly because no touch gesture is simulated.
        swipe.setRefreshing(true);
        // the listener that a pull calls
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The app's refresh handler must turn the spinner off itself.
        assertFalse(swipe.isRefreshing());
    }
}
