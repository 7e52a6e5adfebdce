/*
 * Checks how tapping a video reaches YouTubePlayerService. With overlay permission, the activity
 * starts the service with the video id, the full list and the position, and the service's window
 * loads an embed page listing the following videos. Without permission, the overlay settings page
 * opens instead. When the service is already running, the tap goes straight to it, and ad rows
 * stay out of the playlist.
 */
package tubeplayer.videotube.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import tubeplayer.videotube.musictube.player.YouTubePlayerService;

public class PlayTest extends AppTestSupport {

    private ServiceController<YouTubePlayerService> service;

    /**
     * Destroying the service removes its window and clears its static instance, so a later test
     * does not find it running.
     */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void tappedVideoPlaysWithTheFollowingOnesAsPlaylist() throws Exception {
        // Sets what Settings.canDrawOverlays reports to the app.
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        await(() -> rowCount() > 0);
        // Row 2 is the third video, so position 2 is passed along.
        row(2).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("tubeplayer.videotube.musictube.action.playingweb", started.getAction());
        assertEquals("vPets00001", started.getStringExtra("VID_ID"));
        assertEquals(2, started.getIntExtra("CURRENT_POS", -1));
        // The whole list of twelve is sent; the service picks the videos after CURRENT_POS itself.
        assertEquals(12, ((List<?>) started.getSerializableExtra("LIST_DATA")).size());
        // startCommand hands the intent to onStartCommand, which calls play and adds the WebView
        // window.
        service = Robolectric.buildService(YouTubePlayerService.class, started).create().startCommand(0, 1);
        // The playlist holds the videos at positions 3 through 11, nine ids.
        assertEquals("https://www.youtube.com/embed/vPets00001?autoplay=1&playlist=vMusic0002,vComedy001,"
                + "vGame00001,vEnter0001,vTech00001,vCars00001,vGame00002,vFilm00001,vStyle0001", playerPage());
    }

    @Test
    public void playlistItemsPlayByTheirVideoIds() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        selectTab(2);
        categoryButton(0).performClick();
        await(() -> rowCount() > 0);
        row(0).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("vEnter0001", started.getStringExtra("VID_ID"));
        service = Robolectric.buildService(YouTubePlayerService.class, started).create().startCommand(0, 1);
        // The ids come from each playlist item's resourceId, not from the item's own id.
        assertEquals("https://www.youtube.com/embed/vEnter0001?autoplay=1&playlist=vNewsGB001,vSport0001", playerPage());
    }

    @Test
    public void withoutOverlayPermissionItsSettingsOpen() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        await(() -> rowCount() > 0);
        row(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        // The settings page is opened for this app through a package: URI.
        assertEquals("package:tubeplayer.videotube.musictube", opened.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void runningPlayerTakesVideoAfterAnAdWithoutAds() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        pref.edit().putString("admob_native_id", "unit-1").commit();
        // Created without a start intent, so the static instance is set but no window exists yet.
        service = Robolectric.buildService(YouTubePlayerService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service.get(), YouTubePlayerService.class);
        launch();
        // The running-services list makes the app see the player as already running.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        await(() -> rowCount() > 0);
        // the row after the first ad is the seventh video
        row(7).performClick();
        // No new start intent was sent, because the tap went through the running service's
        // startVid.
        assertNull(shadowOf(activity).getNextStartedService());
        // Row 7 is the video at list position 6. The playlist holds the five later videos' ids,
        // with no ad entries among them.
        assertEquals("https://www.youtube.com/embed/vEnter0001?autoplay=1&playlist=vTech00001,vCars00001,"
                + "vGame00002,vFilm00001,vStyle0001", playerPage());
    }

    /**
     * Searches the service's windows for the WebView and returns its last loaded URL, or null when
     * no WebView window was added.
     */
    private String playerPage() {
        WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        for (View window : windows.getViews()) {
            if (window instanceof WebView) {
                return shadowOf((WebView) window).getLastLoadedUrl();
            }
        }
        return null;
    }
}
