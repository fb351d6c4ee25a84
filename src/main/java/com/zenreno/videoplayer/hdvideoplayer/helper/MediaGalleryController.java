/*
 * loadGalleryVideos and loadFolderVideo both go through load, which reads the MediaStore on a new
 * thread and then, on the main thread, replaces either the albums or the folder lists and calls
 * the NotificationCenter. The public static lists are shared state that every screen reads, and
 * they are written only inside that main-thread step. readAlbums builds the albums and marks each
 * video as a favourite when its id is in the favourites table read by readFavourites.
 */
package com.zenreno.videoplayer.hdvideoplayer.helper;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads the videos of the MediaStore, newest first, into the lists that every screen shows: the
 * albums (album 0, "All Video", holds every video, then one album per bucket) and the folders (one
 * key per folder name, with the videos in it, each with the path of its own folder). The reading
 * runs off the main thread; the lists are filled and the NotificationCenter told on the main thread.
 */
public class MediaGalleryController {

    /**
     * Index n here is position n of the main screen's album spinner; the list is empty when the
     * query gave no rows or no cursor.
     */
    public static ArrayList<AlbumEntry> videoAlbumsSorted = new ArrayList<>();
    public static ArrayList<PhotoEntry> favPhotoSorted = new ArrayList<>();
    public static ArrayList<String> folderList = new ArrayList<>();
    /**
     * Keyed by the folder's last path segment; folderList keeps the same keys in first-seen order,
     * which is newest video first.
     */
    public static HashMap<String, ArrayList<FolderEntry>> mapFolder = new HashMap<>();

    /**
     * readAlbums reads these columns by index 0 to 9, so any change of order here must be made
     * there too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

    public static class PhotoEntry {
        /**
         * The MediaStore _ID, matched against the favourites table's ids.
         */
        public int imageId;
        public String path;
        /**
         * The row's content uri: the thumbnail loaders read it and a rename updates through it.
         */
        public String thumbPath;
        public String displayName;
        /**
         * Bytes, as text.
         */
        public String size;
        public int width;
        public int height;
        /**
         * Milliseconds.
         */
        public long duration;
        public long dateTaken;
        public boolean isFav;
    }

    public static class AlbumEntry {
        /**
         * The MediaStore BUCKET_ID; the "All Video" album uses 0.
         */
        public int bucketId;
        public String bucketName;
        /**
         * The same PhotoEntry object sits both in album 0 and in its bucket's album, so a change
         * to one shows in both.
         */
        public ArrayList<PhotoEntry> photos = new ArrayList<>();

        public AlbumEntry(int bucketId, String bucketName) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }
    }

    public static class FolderEntry {
        /**
         * The folder that holds the video.
         */
        public String filepath;
        public String videoname;

        public FolderEntry(String filepath, String videoname) {
            this.filepath = filepath;
            this.videoname = videoname;
        }
    }

    /**
     * Fills videoAlbumsSorted.
     */
    public static void loadGalleryVideos(NotificationCenter notificationCenter) {
        load(notificationCenter, false);
    }

    /**
     * Fills folderList and mapFolder from the same rows; the albums stay as they are.
     */
    public static void loadFolderVideo(NotificationCenter notificationCenter) {
        load(notificationCenter, true);
    }

    /**
     * folders chooses which lists the main-thread step replaces; the other ones stay untouched.
     */
    private static void load(final NotificationCenter notificationCenter, final boolean folders) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only this local list crosses to the main thread; the static lists are not
                // touched on this thread.
                final ArrayList<AlbumEntry> albums = readAlbums();
                // Posting to the main looper keeps every write to the static lists and the
                // callback on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (folders) {
                            folderList.clear();
                            mapFolder.clear();
                            // Album 0 holds every video, so grouping it covers them all; no albums
                            // gives an empty loop.
                            for (PhotoEntry photo : albums.isEmpty() ? new ArrayList<PhotoEntry>() : albums.get(0).photos) {
                                File file = new File(photo.path);
                                String folder = file.getParentFile().getName();
                                if (!mapFolder.containsKey(folder)) {
                                    folderList.add(folder);
                                    mapFolder.put(folder, new ArrayList<FolderEntry>());
                                }
                                // Example: "/sdcard/Movies/a.mp4" goes under key "Movies" with
                                // filepath "/sdcard/Movies" and videoname "a.mp4".
                                mapFolder.get(folder).add(new FolderEntry(file.getParent(), file.getName()));
                            }
                        } else {
                            videoAlbumsSorted.clear();
                            videoAlbumsSorted.addAll(albums);
                        }
                        // Both modes pass the freshly read albums, even when only the folder lists
                        // were replaced.
                        notificationCenter.didMediaLoaded(albums);
                    }
                });
            }
        }, "media-loader").start();
    }

    private static ArrayList<AlbumEntry> readAlbums() {
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        // Ordered by DATE_TAKEN descending, so every album's photos list runs newest first.
        Cursor cursor = ApplicationLoader.applicationContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return albums;
        }
        // Read once per load, then checked per row by id.
        HashSet<Integer> favourites = readFavourites();
        AlbumEntry allVideos = new AlbumEntry(0, "All Video");
        HashMap<Integer, AlbumEntry> buckets = new HashMap<>();
        ArrayList<AlbumEntry> bucketAlbums = new ArrayList<>();
        while (cursor.moveToNext()) {
            PhotoEntry photo = new PhotoEntry();
            photo.imageId = cursor.getInt(0);
            photo.path = cursor.getString(1);
            // Example: id 42 gives the external video content uri with "/42" appended.
            photo.thumbPath = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photo.imageId).toString();
            photo.displayName = cursor.getString(2);
            photo.size = String.valueOf(cursor.getLong(3));
            photo.width = cursor.getInt(4);
            photo.height = cursor.getInt(5);
            photo.duration = cursor.getLong(6);
            photo.dateTaken = cursor.getLong(7);
            photo.isFav = favourites.contains(photo.imageId);
            allVideos.photos.add(photo);
            // A bucket's album is made when its id is first seen, so bucketAlbums is ordered by
            // each bucket's newest video.
            AlbumEntry album = buckets.get(cursor.getInt(8));
            if (album == null) {
                album = new AlbumEntry(cursor.getInt(8), cursor.getString(9));
                buckets.put(album.bucketId, album);
                bucketAlbums.add(album);
            }
            album.photos.add(photo);
        }
        cursor.close();
        // With no rows at all, albums stays empty instead of holding an empty "All Video".
        if (!allVideos.photos.isEmpty()) {
            albums.add(allVideos);
            albums.addAll(bucketAlbums);
        }
        return albums;
    }

    private static HashSet<Integer> readFavourites() {
        HashSet<Integer> ids = new HashSet<>();
        try {
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            Cursor cursor = databaseHelper.getFavData();
            if (cursor != null) {
                do {
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
                cursor.close();
            }
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ids;
    }
}
