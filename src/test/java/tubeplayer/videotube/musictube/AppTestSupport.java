/*
 * Shared setup for the Robolectric tests. Before each test it starts a local YouTubeApiServer on a
 * free port and points the app's "api_host" preference at it. It also installs, once per process,
 * a Picasso singleton whose downloader records each image address and answers 404. After each test
 * it stops the server and the app's Volley queue. Subclasses call launch to start MainActivity,
 * await to let Volley answers arrive, and the view helpers to read the list, tabs and category
 * grid.
 */
package tubeplayer.videotube.musictube;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tubeplayer.videotube.musictube.volley.AppController;
import youtubeapi.YouTubeApiServer;

/**
 * Runs the app as it joins itself: MainActivity under Robolectric, its requests sent by the
 * "api_host" preference to the API stand-in on this machine. Picasso fetches nothing: it records
 * the addresses that it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** The keys of the api_keys resource, in order. */
    protected static final String FIRST_KEY = "YOUR_API_KEY_1";
    /**
     * Refused by the server unless a test adds it to acceptedKeys.
     */
    protected static final String SECOND_KEY = "YOUR_API_KEY_2";
    /**
     * Static because the Picasso singleton, and so its downloader, outlives a single test. It is
     * synchronized because Picasso loads on its own threads.
     */
    protected static final List<String> imageRequests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Picasso accepts a singleton only once per process and throws on a second
     * setSingletonInstance, hence this guard.
     */
    private static boolean picassoSet;

    /**
     * The keys the server accepts; each test starts with only FIRST_KEY. Copy-on-write lets a test
     * clear or extend the list mid-run without disturbing an iteration in progress.
     */
    protected final List<String> acceptedKeys = new CopyOnWriteArrayList<>(Collections.singletonList(FIRST_KEY));
    protected YouTubeApiServer api;
    protected SharedPreferences pref;
    protected MainActivity activity;

    @Before
    public void startApi() throws Exception {
        // Port 0 lets the system pick any free port, which getPort reports back.
        api = new YouTubeApiServer(0, Paths.get(YouTubeApiServer.DATA), acceptedKeys);
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the rewriter in AppController, which reads this
        // preference on each request, already sees the host on the app's first call.
        pref.edit().putString("api_host", "http://127.0.0.1:" + api.getPort()).commit();
        if (!picassoSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Request request) {
                            imageRequests.add(request.url().toString());
                            // An empty 404 loads no image, but the address has already been
                            // recorded.
                            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(404)
                                    .message("Not Found").body(ResponseBody.create(null, new byte[0])).build();
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
            picassoSet = true;
        }
        // Cleared each test because the list is static and survives from earlier tests.
        imageRequests.clear();
    }

    @After
    public void stopApi() {
        api.stop();
        // Stops the app-wide queue's dispatcher threads so they do not outlive the test.
        AppController.getInstance().getRequestQueue().stop();
    }

    protected MainActivity launch() {
        // setup drives the activity through create, start and resume, so MainActivity's fragment
        // transaction has run by the time it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Idles the main looper, where Volley delivers its answers, until done; at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about 10 s; the sleep gives Volley's
        // network thread time to answer. Running out of time does not fail here, so the caller's
        // next assertion reports the problem.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final round posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SwipeRefreshLayout spinner() {
        return activity.findViewById(R.id.swipe_refresh);
    }

    protected RecyclerView list() {
        return activity.findViewById(R.id.listItemsView);
    }

    protected int rowCount() {
        return list().getAdapter().getItemCount();
    }

    /** The row at the position, scrolled into view. */
    protected View row(int position) {
        list().scrollToPosition(position);
        // The scroll takes effect only on the next layout pass. Without this idle, an off-screen
        // row has no view holder and the lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.headerTab);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The category button at the index of the grid, two to a row. */
    protected View categoryButton(int index) {
        ViewGroup grid = activity.findViewById(R.id.lnCategories);
        // Example: index 3 is row 1, column 1, and index 4 is row 2, column 0.
        ViewGroup row = (ViewGroup) grid.getChildAt(index / 2);
        return row.getChildAt(index % 2).findViewById(R.id.btnCategory);
    }
}
