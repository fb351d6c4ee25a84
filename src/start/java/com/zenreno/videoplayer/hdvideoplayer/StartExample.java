/*
 * The start: runs the app under Robolectric as a device runs it, doing the host's part and no
 * more. It registers the MediaStore stand-in and puts into it, as a device's media scanner would,
 * every file of the folder given with -Dvideos=DIR (without one, three small files that it writes
 * itself). Robolectric has no video decoder, so the start tells its decoder shadow what each file
 * holds: an MP4 or MOV file's header boxes, or what it wrote of its own files. It grants
 * READ_EXTERNAL_STORAGE and launches Player_MainActivity. Then it prints the rows that the main
 * list shows and saves the screen to target/start-screen.png.
 *
 *   mvn -B -q test -Dtest=StartExample [-Dvideos=DIR]
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String videos = System.getProperty("videos");
        File[] files = videos == null ? writeSamples() : new File(videos).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                if (videos != null) {
                    describe(file);
                }
                scan(file);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Player_MainActivity activity = Robolectric.setupActivity(Player_MainActivity.class);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("media-loader")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        System.out.println("The main list shows " + adapter.getItemCount() + " videos:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println("  " + text(row.itemView, R.id.tv_video_title) + " | " + text(row.itemView, R.id.tv_video_size)
                    + " | " + text(row.itemView, R.id.tv_video_dimension) + " | " + text(row.itemView, R.id.tv_video_duration));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Three small stand-in files, with what a device's decoder would report of them.
     */
    static File[] writeSamples() throws Exception {
        String[] names = {"Movies/beach.mp4", "Movies/birthday.mp4", "Camera/clip.mp4"};
        // width, height and length in ms
        long[][] decoded = {{1280, 720, 125000}, {1920, 1080, 3725000}, {640, 480, 9000}};
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(Environment.getExternalStorageDirectory(), names[i]);
            files[i].getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(new byte[(i + 1) * 1500]);
            }
            addMetadata(files[i], MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, decoded[i][0]);
            addMetadata(files[i], MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, decoded[i][1]);
            addMetadata(files[i], MediaMetadataRetriever.METADATA_KEY_DURATION, decoded[i][2]);
        }
        return files;
    }

    /**
     * As a device's decoder: what an MP4 or MOV file's header boxes tell of its length and picture.
     */
    static void describe(File file) {
        try (IsoFile iso = new IsoFile(file)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, header.getDuration() * 1000 / header.getTimescale());
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if (track.getTrackHeaderBox().getWidth() > 0) {
                    addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, (long) track.getTrackHeaderBox().getWidth());
                    addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, (long) track.getTrackHeaderBox().getHeight());
                }
            }
        } catch (Exception e) {
            System.out.println("  (" + file.getName() + ": no MP4 header boxes, so no length or picture size)");
        }
    }

    static void addMetadata(File file, int key, long value) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), key, "" + value);
    }

    /**
     * As a device's media scanner: the MediaStore row of a file, with what the decoder reports.
     */
    static void scan(File file) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Video.Media.WIDTH, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        values.put(MediaStore.Video.Media.HEIGHT, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        values.put(MediaStore.Video.Media.DURATION, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        retriever.release();
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
