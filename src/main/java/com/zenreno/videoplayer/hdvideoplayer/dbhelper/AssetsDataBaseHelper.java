/*
 * Stores the player's recently played and favourite video ids in a local SQLite file. The
 * constructor works out the database folder, creates the file if it is missing, then opens it
 * read-write into myDataBase and runs onCreate, so both tables exist after every construction. The
 * add, delete and query methods do not use myDataBase; they work through SQLiteOpenHelper's
 * getWritableDatabase. close() shuts both handles.
 */
package com.zenreno.videoplayer.hdvideoplayer.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public class AssetsDataBaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "myvideoplayer.sqlite";
    private static String TABLE_NAME_FAVOURITE = "favourite";
    private static String TABLE_NAME_RECENT = "recent";
    private Context mycontext;
    private String DB_PATH = "";
    public SQLiteDatabase myDataBase;

    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        this.mycontext = context;
        // The folder of the file the helper itself creates, so the existence check and
        // openDatabase look at that same file.
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        if (checkdatabase()) {
            opendatabase();
        } else {
            createdatabase();
            opendatabase();
        }
    }

    /**
     * Acts only when the file is absent. getReadableDatabase lets the helper create the file at
     * version 1, then copydatabase opens or creates it at the same path. An IOException from the
     * copy is rethrown as an Error.
     */
    public void createdatabase() throws IOException {
        if (!checkdatabase()) {
            getReadableDatabase();
            try {
                copydatabase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Only tests that the file exists on disk; an empty file with no tables still counts as
     * present.
     */
    private boolean checkdatabase() {
        boolean exists = false;
        try {
            if (new File(this.DB_PATH + DB_NAME).exists()) {
                exists = true;
            }
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return exists;
    }

    // Creates the database file at the target path if it is not there yet.
    private void copydatabase() throws IOException {
        this.mycontext.openOrCreateDatabase(this.DB_PATH + DB_NAME, Context.MODE_PRIVATE, null).close();
    }

    public void opendatabase() throws SQLException {
        this.myDataBase = SQLiteDatabase.openDatabase(this.DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // Runs on every open because the file may exist without tables; IF NOT EXISTS leaves
        // existing tables and rows untouched.
        onCreate(this.myDataBase);
    }

    public synchronized void close() {
        if (this.myDataBase != null) {
            this.myDataBase.close();
        }
        super.close();
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The autoincrementing descid records insertion order for the recent list. The favourite
        // table has no key, so the same videoid can appear more than once.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_RECENT + "(descid INTEGER PRIMARY KEY AUTOINCREMENT, videoid INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVOURITE + "(videoid INTEGER)");
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Deleting before inserting moves a replayed id to the newest position. For example, playing
     * 5, 7, then 5 leaves one row for 5, with a higher descid than 7.
     */
    public void addRecentData(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_RECENT + "  WHERE videoid=" + id);
        ContentValues values = new ContentValues();
        values.put("videoid", id);
        db.insert(TABLE_NAME_RECENT, null, values);
        db.close();
    }

    /**
     * There is no duplicate check; adding an id twice stores two rows, and deleteFavData removes
     * all of them.
     */
    public void addFavData(int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("videoid", id);
        db.insert(TABLE_NAME_FAVOURITE, null, values);
        db.close();
    }

    public void deleteFavData(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_FAVOURITE + "  WHERE videoid=" + id);
        db.close();
    }

    /**
     * Returns at most the 100 newest rows, newest first, with the cursor already on its first row,
     * or null when the table is empty. The caller closes a returned cursor.
     */
    public Cursor getLastRecentData() {
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_RECENT + " ORDER BY descid DESC LIMIT 100", null);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Like getLastRecentData, returns a cursor on the first favourite row, or null when there are
     * none.
     */
    public Cursor getFavData() {
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_FAVOURITE, null);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }
}
