package tubeplayer.videotube.musictube;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/**
 * The app's start here (not one of the tests): launches MainActivity under Robolectric against
 * the API stand-in and prints the screen it shows. Run: mvn -q test -Dtest=AppHost
 */
public class AppHost extends AppTestSupport {

    @Test
    public void start() throws Exception {
        launch();
        await(() -> rowCount() > 0);
        TabLayout tabs = activity.findViewById(R.id.headerTab);
        System.out.println("== " + activity.getTitle() + " [" + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + " tab]");
        for (int i = 0; i < rowCount(); i++) {
            View row = row(i);
            System.out.println(text(row, R.id.titleVideo) + " | " + text(row, R.id.channelName) + " | " + text(row, R.id.publishedDate));
        }
    }
}
