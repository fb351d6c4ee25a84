/*
 * Shows recently played videos as a one-column list, reusing the favourites layout with the header
 * text set to Recent. setAdapterData reads rows from AssetsDataBaseHelper.getLastRecentData and,
 * for each row, looks up the matching entry by imageId in the first album of
 * MediaGalleryController.videoAlbumsSorted. The matched entries go to the RecentListAdapter in
 * cursor order, so setupRecyclerFeed must have built the adapter first.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenreno.videoplayer.hdvideoplayer.adapter.RecentListAdapter;
import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;

import java.io.IOException;
import java.util.ArrayList;

public class Player_RecentActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecentListAdapter listAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_favorite);
        setupRecyclerFeed();
        setAdapterData();
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_next).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.tv_header)).setText("Recent");
    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new RecentListAdapter(this);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    void setAdapterData() {

        // With no albums there is nothing to match against, so the adapter is left empty.
        if (MediaGalleryController.videoAlbumsSorted.size() <= 0) {
            return;
        }
        int len = MediaGalleryController.videoAlbumsSorted.get(0).photos.size();
        ArrayList<MediaGalleryController.PhotoEntry> list = new ArrayList<>();
        try {
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            Cursor cursor = databaseHelper.getLastRecentData();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 1 of each row holds the video id that is compared against imageId.
                    int id = cursor.getInt(1);
                    // Linear search that stops at the first match; an id with no matching entry
                    // adds nothing, so the list can be shorter than the cursor.
                    for (int i = 0; i < len; i++) {
                        if (MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i).imageId == id) {
                            list.add(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also runs after an IOException and passes whatever entries were collected before it,
        // possibly none.
        listAdapter.addAll(list);
    }
}
