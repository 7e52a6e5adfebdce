package tubeplayer.videotube.musictube.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tubeplayer.videotube.musictube.model.HistoryInfo;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void historyIsStoredListedNewestFirstUpdatedAndDeleted() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        for (String vid : new String[]{"a", "b", "c", "b"}) {
            db.insertHistory(entry(vid, "Title " + vid));
        }
        List<HistoryInfo> history = db.getMyHistory();
        assertEquals("b c b a", vids(history));
        assertEquals("Title c", history.get(1).getvTitle());
        assertEquals("Author c", history.get(1).getvAuthor());
        assertEquals("2026-12-01", history.get(1).getWatchedDate());

        HistoryInfo changed = history.get(1);
        changed.setvTitle("Renamed");
        assertEquals(1, db.updateHistory(changed));
        changed.setId(99);
        assertEquals(0, db.updateHistory(changed));
        assertEquals("Renamed", db.getMyHistory().get(1).getvTitle());
        assertEquals(4, db.getHistoryCount());

        db.deleteLastHistory();
        assertEquals("b c b", vids(db.getMyHistory()));
        db.deleteItemHistory("b");
        assertEquals("c", vids(db.getMyHistory()));
        db.deleteAllHistory();
        assertEquals(0, db.getHistoryCount());
    }

    private static HistoryInfo entry(String vid, String title) {
        HistoryInfo info = new HistoryInfo();
        info.setvID(vid);
        info.setvTitle(title);
        info.setvAuthor("Author " + vid);
        info.setWatchedDate("2026-12-01");
        return info;
    }

    private static String vids(List<HistoryInfo> history) {
        StringBuilder out = new StringBuilder();
        for (HistoryInfo info : history) {
            out.append(out.length() == 0 ? "" : " ").append(info.getvID());
        }
        return out.toString();
    }
}
