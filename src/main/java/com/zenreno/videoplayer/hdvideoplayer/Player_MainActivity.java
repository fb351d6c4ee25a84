/*
 * The launcher. A toolbar with a spinner of the video albums over the list of the picked album's
 * videos, the drawer from BaseActivity, and an options menu that opens the folder, favourite and
 * recent screens, switches the list between grid and rows, and sorts it. The videos are read once
 * READ_EXTERNAL_STORAGE is granted; didMediaLoaded then fills the spinner and shows album 0.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.zenreno.videoplayer.hdvideoplayer.adapter.SpinnerListAdapter;
import com.zenreno.videoplayer.hdvideoplayer.adapter.VideoListAdapter;
import com.zenreno.videoplayer.hdvideoplayer.drawer.BaseActivity;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.NotificationCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class Player_MainActivity extends BaseActivity implements NotificationCenter {

    public static ImageLoader imageLoader;

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    VideoListAdapter listAdapter;
    SpinnerListAdapter spinnerAdapter;
    /**
     * Index into MediaGalleryController.videoAlbumsSorted. onRestart uses it to show the album
     * again, and playVideo uses it to find the album the player steps through.
     */
    int albumIndex = 0;
    // 0 is the grid of thumbnails, 1 the rows with title, size, resolution and duration.
    int viewType = 1;
    /**
     * The key last sorted ascending, or "" when the list is in album order or was just reversed.
     * sortMedia compares the next key against it.
     */
    String sortBy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(R.layout.player_activity_main);
        setDrawerData();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A span count of 1 matches the initial viewType of 1. Change one and the other must
        // change with it, or the rows will show in the wrong layout until the first toggle.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new VideoListAdapter(this);
        listAdapter.setViewType(viewType);
        recyclerView.setAdapter(listAdapter);
        spinnerAdapter = new SpinnerListAdapter(this);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_album);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The videos are read here only when the permission is already held. Otherwise
        // onRequestPermissionsResult reads them after the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MediaGalleryController.loadGalleryVideos(this);
        } else {
            // onRequestPermissionsResult does not check this request code; it looks only at the
            // first grant result.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(getToolbar());
        // The title is hidden, and the album spinner takes its place in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives an empty grantResults. The length check then skips loading,
        // and the list stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MediaGalleryController.loadGalleryVideos(this);
        }
    }

    @Override
    public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoArr) {
        ArrayList<String> names = new ArrayList<>();
        for (MediaGalleryController.AlbumEntry album : videoArr) {
            names.add(album.bucketName);
        }
        // The names keep videoArr's order. showAlbum treats the spinner position as an index into
        // videoAlbumsSorted, so the two orders must match.
        spinnerAdapter.addAll(names);
        // With no albums, index 0 fails the size check in showAlbum, and an empty list is shown
        // instead.
        showAlbum(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen rebuilds the list from the album and drops any sort,
        // because showAlbum resets sortBy.
        showAlbum(albumIndex);
    }

    /**
     * Shows the album in its own order, so the next sort starts ascending.
     */
    void showAlbum(int index) {
        albumIndex = index;
        sortBy = "";
        // This check keeps an out-of-range index, such as 0 before loading or with no albums, from
        // throwing. The list is emptied instead.
        if (index < MediaGalleryController.videoAlbumsSorted.size()) {
            listAdapter.addAll(MediaGalleryController.videoAlbumsSorted.get(index).photos);
        } else {
            listAdapter.addAll(new ArrayList<MediaGalleryController.PhotoEntry>());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_folder) {
            startActivity(new Intent(this, Player_FolderActivity.class));
        } else if (id == R.id.action_favourite) {
            startActivity(new Intent(this, Player_FavouriteActivity.class));
        } else if (id == R.id.action_recent) {
            startActivity(new Intent(this, Player_RecentActivity.class));
        } else if (id == R.id.action_view_type) {
            // Flips between the two layouts: 1 - 1 = 0 turns rows into the grid, and 1 - 0 = 1
            // turns it back.
            viewType = 1 - viewType;
            layoutManager.setSpanCount(viewType == 0 ? 3 : 1);
            listAdapter.setViewType(viewType);
            // Rows already bound keep their old layout until they are rebound, so the adapter must
            // be told that every item changed.
            listAdapter.notifyDataSetChanged();
        } else if (id == R.id.sort_filename) {
            sortMedia("filename");
        } else if (id == R.id.sort_date) {
            sortMedia("date");
        } else if (id == R.id.sort_duration) {
            sortMedia("duration");
        } else if (id == R.id.sort_size) {
            sortMedia("size");
        } else {
            // Items not handled here, such as the drawer's own toggle, go to BaseActivity.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The same key picked again reverses the order; a third time sorts it ascending again.
     */
    void sortMedia(String key) {
        // Example: picking filename three times. First pass: again is false, so the list sorts
        // ascending and sortBy becomes "filename". Second pass: again is true, so the list
        // reverses and sortBy becomes "". Third pass: again is false, so it sorts ascending once
        // more.
        boolean again = key.equals(sortBy);
        listAdapter.sortMedia(key, again);
        sortBy = again ? "" : key;
    }

    /**
     * The list may be sorted apart from its album, while the player steps through the album, so
     * the position handed on is the video's place in the album.
     */
    public void playVideo(String path, int position) {
        // Needs albumIndex to name an existing album. If the path is not found, the caller's
        // position is kept; if the path appears more than once, the last match wins.
        ArrayList<MediaGalleryController.PhotoEntry> photos = MediaGalleryController.videoAlbumsSorted.get(albumIndex).photos;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).path.equals(path)) {
                position = i;
            }
        }
        Intent intent = new Intent(this, Player_VideoActivity.class);
        intent.putExtra("type", "media");
        // The album index is sent as a string, so the player reads it as text.
        intent.putExtra("keyname", "" + albumIndex);
        intent.putExtra("position", position);
        intent.putExtra("filepath", path);
        startActivity(intent);
    }

    public void shareIntent(String path) {
        shareIntent(this, path);
    }

    /**
     * Shares the file through the app's FileProvider, as the player's share does.
     */
    public static void shareIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // getUriForFile throws IllegalArgumentException if the authority has no matching provider
        // or the file lies outside the provider's configured paths.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.zenreno.videoplayer.hdvideoplayer.provider", new File(path)));
        // The chooser lets the user pick the receiving app each time, even if one is set as
        // default.
        context.startActivity(Intent.createChooser(intent, "Share video using"));
    }
}
