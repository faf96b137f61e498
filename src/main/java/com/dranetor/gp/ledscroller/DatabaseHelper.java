/*
 * Keeps a history of scroller settings in one SQLite table, each row holding a scrolling text with
 * its resolution, scroll type, speed and two colors. Callers add a row with addHistory, test for a
 * text with checkHistoryIsExist, rewrite the settings of rows sharing a text with updateHistory,
 * delete by text, and read every row back newest first with getHistories. Each method opens the
 * database through getWritableDatabase itself; addHistory, removeHistory and getHistories close it
 * before returning.
 */
package com.dranetor.gp.ledscroller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "LedScroller";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HISTORY = "history";
    private static final String ID = "id";
    private static final String RESOLUTION = "resolution";
    private static final String SCROLL_TYPE = "scroll_type";
    private static final String SPEED = "speed";
    private static final String TEXT_COLOR = "text_color";
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String TEXT_SCROLL = "text_scroll";
    private static final String TIMESTAMP = "timestamp";
    /**
     * No method writes id or timestamp: SQLite assigns id, and the column default fills timestamp
     * with the insert time. So an update leaves both unchanged and keeps the row's place in
     * getHistories order.
     */
    public static final String CREATE_TABLE_HISTORY = "CREATE TABLE "
            + TABLE_HISTORY + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + RESOLUTION + " INTEGER ,"
            + SCROLL_TYPE + " INTEGER ,"
            + SPEED + " INTEGER ,"
            + TEXT_COLOR + " INTEGER ,"
            + BACKGROUND_COLOR + " INTEGER ,"
            + TEXT_SCROLL + " TEXT ,"
            + TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP " +")";

    /**
     * Targets the database LedScroller at version 1. onCreate runs when it does not exist yet, and
     * onUpgrade runs when this version number is raised.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every saved row and rebuilds the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }
    public boolean addHistory(History history){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(RESOLUTION,history.getResolution());
        values.put(SCROLL_TYPE,history.getScrollType());
        values.put(SPEED,history.getSpeed());
        values.put(TEXT_COLOR,history.getTextColor());
        values.put(BACKGROUND_COLOR,history.getBackgroundColor());
        values.put(TEXT_SCROLL,history.getTextScroll());
        // CONFLICT_REPLACE only acts on a constraint clash. The one constraint, the id key, is
        // never supplied, so each call adds a new row even when the same text is already stored.
        long insert = db.insertWithOnConflict(TABLE_HISTORY,null, values,SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        // insertWithOnConflict returns the new row id, or -1 when the insert failed.
        if (insert==-1){
            return false;
        }else return true;
    }
    /**
     * Returns true when some row's text equals textScroll. Only the first match is read, and its
     * value is compared again in Java.
     */
    public boolean checkHistoryIsExist(String textScroll){
        String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE " + TEXT_SCROLL + " = ?";
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(textScroll)});
        if (cursor.moveToFirst()){
            String s = cursor.getString(cursor.getColumnIndex(TEXT_SCROLL));
            cursor.close();
            if (s!=null){
                if (s.equals(textScroll)){
                    return true;
                }else return false;
            }else return false;
        }
        cursor.close();
        return false;
    }
    /**
     * Rewrites the five settings on every row whose text equals the given history's text, and
     * returns the number of rows changed, 0 when none match. Id, text and timestamp stay as
     * stored.
     */
    public int updateHistory(History history){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(RESOLUTION,history.getResolution());
        values.put(SCROLL_TYPE,history.getScrollType());
        values.put(SPEED,history.getSpeed());
        values.put(TEXT_COLOR,history.getTextColor());
        values.put(BACKGROUND_COLOR,history.getBackgroundColor());
        return db.update(TABLE_HISTORY,
                values, TEXT_SCROLL + " = ?",
                new String[]{String.valueOf(history.getTextScroll())});
    }
    /**
     * Deletes every row with exactly this text, and returns true when at least one row was
     * removed.
     */
    public boolean removeHistory(String textScroll) {
        SQLiteDatabase database = this.getWritableDatabase();
        int delete = database.delete(TABLE_HISTORY, TEXT_SCROLL + "=?",
                new String[]{String.valueOf(textScroll)});
        database.close();
        if (delete>0)return true;
        return false;
    }
    /**
     * Maps each row to a History, newest timestamp first, looking columns up by name so their
     * schema order does not matter. CURRENT_TIMESTAMP has one-second resolution, so rows saved
     * within the same second have no fixed order among themselves. An empty table yields an empty
     * list.
     */
    public ArrayList<History> getHistories(){
        ArrayList<History> histories=new ArrayList<>();
        SQLiteDatabase db=this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " ORDER BY " + TIMESTAMP + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                History history = new History();
                history.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                history.setResolution(cursor.getInt(cursor.getColumnIndex(RESOLUTION)));
                history.setScrollType(cursor.getInt(cursor.getColumnIndex(SCROLL_TYPE)));
                history.setSpeed(cursor.getInt(cursor.getColumnIndex(SPEED)));
                history.setTextColor(cursor.getInt(cursor.getColumnIndex(TEXT_COLOR)));
                history.setBackgroundColor(cursor.getInt(cursor.getColumnIndex(BACKGROUND_COLOR)));
                history.setTextScroll(cursor.getString(cursor.getColumnIndex(TEXT_SCROLL)));
                histories.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return histories;
    }
}
