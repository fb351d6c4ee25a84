/*
 * Builds the video library the screen tests run against, and gives them ways to wait for the
 * screens and to read them. setUp must run first: it resets FileProvider's cached roots, registers
 * MediaStoreProvider for the authority media and grants storage read permission. add then writes
 * each file, gives the metadata and extractor shadows its length, picture size and audio tracks,
 * and inserts its MediaStore row. After an activity starts, awaitLoad joins the loader thread and
 * runs what it posted; the other helpers read list rows, pick popup items, fetch the latest dialog
 * and search view trees.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.Manifest;
import android.content.ContentValues;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the host's part. Video files under external storage, described in the MediaStore
 * stand-in and to the decoder shadows as a device's media scanner and decoder would.
 */
final class Videos {

    static void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the process, but each test has its own
        // external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection opens it and get(null) reads the shared map.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // media is the authority of MediaStore.Video.Media.EXTERNAL_CONTENT_URI, so the app's
        // queries and add's inserts reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted up front so that a check for storage read permission succeeds without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static File add(String folder, String name, long size, int width, int height, long duration, long dateTaken, int audioTracks) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        // Creates the folder, for example Movies, under this test's external storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are only the name, so the real file length differs from size, which
            // reaches only the MediaStore row.
            out.write(name.getBytes());
        }
        // Metadata is keyed by path and given as strings, the form extractMetadata returns; the
        // player class reads the length and picture size from here.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        // Each pass adds one stereo 44.1 kHz AAC track with no samples, and the player class
        // counts such audio/ tracks as its audio tracks.
        for (int i = 0; i < audioTracks; i++) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        // The provider takes the bucket from the parent folder, so alpha.mp4 lands in the bucket
        // Movies.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Waits for MediaGalleryController's reading thread, then runs what it posted.
     */
    static void awaitLoad() throws InterruptedException {
        // Only live threads appear, so a loader that has already finished is skipped; each thread
        // named media-loader is joined for at most 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("media-loader")) {
                thread.join(10000);
            }
        }
        // Then 100 ms of main looper time runs what the loader posted.
        idle(100);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs each task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The text of the given view in each row that the list shows.
     */
    static ArrayList<String> column(RecyclerView list, int textViewId) {
        // Lets pending adapter updates and layout run before the rows are read.
        idle(50);
        ArrayList<String> texts = new ArrayList<>();
        // getChildCount covers only the attached row views, so rows outside the laid-out area are
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textViewId);
            // A row without that view gives null, which keeps each text at its row's index.
            texts.add(view == null ? null : ((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Picks the item of the popup menu that was shown last.
     */
    static void clickPopupItem(int itemId) {
        // The popup's content is a ListView whose adapter items are the menu's MenuItems.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // The click goes by position with no view; every item with a matching id is
                // clicked.
                menu.performItemClick(null, i, 0);
            }
        }
        idle(50);
    }

    /**
     * Throws ClassCastException if the latest dialog is not a support-library AlertDialog.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The first view of the type in the tree, depth first.
     */
    static <T extends View> T find(View root, Class<T> type) {
        // The root is checked before its children, so a matching root is returned itself.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the tree has the type.
        return null;
    }
}
