/*
 * Stores the watch history in a single SQLite table whose rows map one-to-one to HistoryInfo
 * objects, with an autoincrementing id that records insertion order. Reads return the newest
 * entries first by that id, and deleteLastHistory removes the lowest id, so a caller can pair
 * getHistoryCount with it to cap the history size.
 */
package tubeplayer.videotube.musictube.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tubeplayer.videotube.musictube.model.HistoryInfo;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising VERSION triggers onUpgrade, which drops the table and recreates it empty, so all
     * stored history is lost.
     */
    public static final int VERSION = 1;
    public static final String DATABASE_NAME = "PLAYTUBE_HISTORY";
    public static final String TABLE_NAME = "history";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_VID = "vid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_WATCHED_DATE = "watched_date";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only constrained column; vid is not unique, so the same video can appear in
        // several rows.
        String sql = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_VID + " TEXT," +
                COLUMN_TITLE + " TEXT ," +
                " " + COLUMN_AUTHOR + " TEXT," +
                " " + COLUMN_WATCHED_DATE + " TEXT) ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public long insertHistory(HistoryInfo historyInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_VID, historyInfo.getvID());
        values.put(COLUMN_TITLE, historyInfo.getvTitle());
        values.put(COLUMN_AUTHOR, historyInfo.getvAuthor());
        values.put(COLUMN_WATCHED_DATE, historyInfo.getWatchedDate());

        // insert returns the new row id, or -1 if the insert fails.
        long id = db.insert(TABLE_NAME, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    public ArrayList<HistoryInfo> getMyHistory() {
        ArrayList<HistoryInfo> historyInfoArrayList = new ArrayList<>();
        // Select All Query
        String selectQuery =  "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Columns are looked up by name on each row, so the order of columns in the result
            // does not matter.
            do {
                HistoryInfo historyInfo = new HistoryInfo();
                historyInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                historyInfo.setvID(cursor.getString(cursor.getColumnIndex(COLUMN_VID)));
                historyInfo.setvTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                historyInfo.setvAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR)));
                historyInfo.setWatchedDate(cursor.getString(cursor.getColumnIndex(COLUMN_WATCHED_DATE)));

                historyInfoArrayList.add(historyInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // close db connection
        db.close();

        // return history list
        return historyInfoArrayList;
    }

    public int updateHistory(HistoryInfo historyInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_VID, historyInfo.getvID());
        values.put(COLUMN_TITLE, historyInfo.getvTitle());
        values.put(COLUMN_AUTHOR, historyInfo.getvAuthor());
        values.put(COLUMN_WATCHED_DATE, historyInfo.getWatchedDate());

        // updating row
        return db.update(TABLE_NAME, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(historyInfo.getId())});
    }

    public long getHistoryCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows in the database without loading them.
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public void deleteLastHistory() {
        // LIMIT 0, 1 means offset 0 and count 1, so at most one row is removed, and nothing when
        // the table is empty.
        SQLiteDatabase db = this.getWritableDatabase();
        // removes the oldest entry (lowest id)
        db.delete(TABLE_NAME, COLUMN_ID + " IN ( "+
                "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " ASC LIMIT 0, 1)", null
        );
        db.close();
    }

    public void deleteItemHistory(String vid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with that vid, so repeated entries for one video all go at once.
        db.delete(TABLE_NAME, COLUMN_VID + " = ?", new String[]{vid});
        db.close();
    }

    public void deleteAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the rows but keeps the table; with AUTOINCREMENT, new ids keep counting up from
        // the highest id used before.
        db.execSQL("delete from " + TABLE_NAME);
        db.close();
    }

}
