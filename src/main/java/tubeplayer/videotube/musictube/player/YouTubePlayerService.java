/*
 * Plays YouTube videos in a small WebView window drawn over other apps. Two routes reach play: a
 * start intent carrying ACTION_PLAYING_WEB, or startVid while the service is already running. play
 * creates the overlay window on first use, then loads an embed page for the chosen video. The
 * queue items after the chosen position become the embed's playlist. The static instance lets
 * callers reach the running service without binding, and onDestroy removes the window and clears
 * that field.
 */
package tubeplayer.videotube.musictube.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.List;

import tubeplayer.videotube.musictube.model.Item;
import tubeplayer.videotube.musictube.util.Utils;

/**
 * Plays a video with YouTube's embed player in a WebView that floats over other apps. The videos
 * after it in the queue are the embed's playlist, so playback goes on through them.
 */
public class YouTubePlayerService extends Service {

    public static final String ACTION_PLAYING_WEB = "tubeplayer.videotube.musictube.action.playingweb";
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    private static YouTubePlayerService instance;
    private WindowManager windowManager;
    private WebView webView;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with any other action, starts nothing.
        if (intent != null && ACTION_PLAYING_WEB.equals(intent.getAction())) {
            // LIST_DATA must hold Item objects, since play casts each one. CURRENT_POS defaults to
            // 0 when absent.
            play(intent.getStringExtra("VID_ID"), (List<Object>) intent.getSerializableExtra("LIST_DATA"),
                    intent.getIntExtra("CURRENT_POS", 0));
        }
        // The system does not recreate the service after killing it unless start requests are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * Plays the video and queue in the running service's window; does nothing when none runs.
     */
    public static void startVid(String vidId, String playlistId, List<Object> list, int pos) {
        // When no service is running the request is dropped, so callers must start the service
        // with an intent instead.
        if (instance != null) {
            instance.play(vidId, list, pos);
        }
    }

    private void play(String vidId, List<Object> list, int pos) {
        // The window is created once and reused; later calls only load a new page into the same
        // WebView.
        if (webView == null) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // From API 26 drawing over other apps needs TYPE_APPLICATION_OVERLAY; older versions
            // use TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // 320 by 180 dp is a 16:9 frame, which is 640 by 360 pixels at density 2.0.
            // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    Utils.converDPtoPx(this, 320), Utils.converDPtoPx(this, 180), type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(webView, params);
        }
        StringBuilder playlist = new StringBuilder();
        // Example: with 12 items and pos 2, items 3 through 11 give nine comma-joined ids. When
        // pos is the last index the loop does not run and the playlist parameter is left out.
        for (int i = pos + 1; i < list.size(); i++) {
            Item item = (Item) list.get(i);
            // A playlistItems entry carries its video id in snippet.resourceId, while a videos
            // entry's own id is the video id.
            playlist.append(playlist.length() == 0 ? "" : ",").append(item.getSnippet().getResourceId() != null
                    ? item.getSnippet().getResourceId().getVideoId() : item.getId());
        }
        // autoplay starts without a tap because the gesture requirement was turned off when the
        // WebView was created.
        webView.loadUrl("https://www.youtube.com/embed/" + vidId + "?autoplay=1"
                + (playlist.length() == 0 ? "" : "&playlist=" + playlist));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The view is removed from the window manager before the WebView is destroyed. This is
        // skipped when play never ran.
        if (webView != null) {
            windowManager.removeView(webView);
            webView.destroy();
        }
        instance = null;
        super.onDestroy();
    }
}
