package tubeplayer.videotube.musictube.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tubeplayer.videotube.musictube.AppTestSupport;
import tubeplayer.videotube.musictube.R;
import tubeplayer.videotube.musictube.model.HistoryInfo;
import tubeplayer.videotube.musictube.model.Item;
import tubeplayer.videotube.musictube.model.VideoItem;

public class VideosAdapterTest extends AppTestSupport {

    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void localVideoRowShowsDurationAndDeletesOnlyWhatTheMediaStoreHad() {
        MediaStoreFiles mediaStore = new MediaStoreFiles();
        mediaStore.paths.add("/sdcard/Movies/holiday.mp4");
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        List<Object> data = new ArrayList<>(Arrays.asList(
                new VideoItem("Holiday", "/sdcard/Movies/holiday.mp4", "3725000", "1000036800"),
                new VideoItem("Gone", "/sdcard/Movies/gone.mp4", "59000", "1000036800")));
        VideosAdapter adapter = new VideosAdapter(data, context);

        View row = bind(adapter, 0);
        assertEquals("Holiday", text(row, R.id.titleVideo));
        assertEquals("01:02:05", text(row, R.id.channelName));
        assertEquals("2001-09-09", text(row, R.id.publishedDate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteItem).getVisibility());

        // the entry that the media store does not hold stays listed
        assertEquals("00:00:59", text(bind(adapter, 1), R.id.channelName));
        confirmDelete(bind(adapter, 1));
        assertEquals(2, adapter.getItemCount());

        confirmDelete(bind(adapter, 0));
        assertEquals(1, adapter.getItemCount());
        assertEquals("Gone", ((VideoItem) data.get(0)).getTITLE());
        assertTrue(mediaStore.paths.isEmpty());
    }

    @Test
    public void historyRowShowsThumbnailOfItsVideo() throws Exception {
        HistoryInfo info = new HistoryInfo();
        info.setvID("vMusic0001");
        info.setvTitle("Summer Song");
        info.setvAuthor("Sunny Band");
        info.setWatchedDate("2026-12-01 10:00");
        View row = bind(new VideosAdapter(new ArrayList<>(Arrays.asList(info)), context), 0);
        assertEquals("Summer Song", text(row, R.id.titleVideo));
        assertEquals("Sunny Band", text(row, R.id.channelName));
        assertEquals("2026-12-01 10:00", text(row, R.id.publishedDate));
        assertEquals(View.GONE, row.findViewById(R.id.deleteItem).getVisibility());
        await(() -> !imageRequests.isEmpty());
        assertEquals("https://i3.ytimg.com/vi/vMusic0001/hqdefault.jpg", imageRequests.get(0));
    }

    @Test
    public void videoRowWithUnreadableDateStillShowsItsTitle() {
        Item item = new Gson().fromJson("{\"id\":\"v1\",\"snippet\":{\"title\":\"Summer Song\","
                + "\"channelTitle\":\"Sunny Band\",\"publishedAt\":\"soon\"}}", Item.class);
        View row = bind(new VideosAdapter(new ArrayList<>(Arrays.asList(item)), context), 0);
        assertEquals("Summer Song", text(row, R.id.titleVideo));
        assertEquals("", text(row, R.id.publishedDate));
    }

    /** Makes and binds the row as RecyclerView would, laid out so that Picasso loads. */
    private View bind(VideosAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        View row = holder.itemView;
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        adapter.onBindViewHolder(holder, position);
        return row;
    }

    private void confirmDelete(View row) {
        row.findViewById(R.id.deleteItem).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.title_delete_item), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media store's file entries, by path. */
    public static class MediaStoreFiles extends ContentProvider {
        final Set<String> paths = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return paths.remove(selectionArgs[0]) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
