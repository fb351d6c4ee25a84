/*
 * Stand-in for Android's MediaStore provider, which Robolectric lacks: the video rows live in a
 * SQLite table with the MediaStore.Video columns that the app reads, and the provider answers
 * query, insert, update and delete on content://media/external/video/media and on one row's uri.
 * As the real provider does, it fills a row's bucket (its folder) from the file's path. The start
 * example and the tests register it for the authority "media".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final int VIDEOS = 1;
    private static final int VIDEO_ROW = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/video/media", VIDEOS);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ROW);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name, SQLiteOpenHelper keeps the table in memory, so rows last only as long
        // as this provider, whereas Android's media provider keeps its database on the device.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                        + " _size INTEGER, width INTEGER, height INTEGER, duration INTEGER, datetaken INTEGER,"
                        + " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("video", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != VIDEOS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("video", null, withBucket(values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("video", withBucket(values), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("video", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets null here, while Android's media provider answers its video uris with a
        // MIME type.
        return null;
    }

    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case VIDEOS:
                return selection;
            case VIDEO_ROW:
                return DatabaseUtils.concatenateWhere(selection, "_id = ?");
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) == VIDEO_ROW) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return selectionArgs;
    }

    private static ContentValues withBucket(ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.Video.Media.DATA);
        if (path != null) {
            File folder = new File(path).getParentFile();
            row.put(MediaStore.Video.Media.BUCKET_ID, folder.getPath().toLowerCase().hashCode());
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        }
        return row;
    }
}
