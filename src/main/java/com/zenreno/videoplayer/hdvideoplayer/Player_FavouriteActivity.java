/*
 * Shows the favourite videos as a one-column list. On creation it builds the RecyclerView with a
 * FavListAdapter, then keeps only the entries of the first album in
 * MediaGalleryController.videoAlbumsSorted whose isFav flag is set and hands them to the adapter.
 * The header's back button finishes the activity and its next button is hidden.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenreno.videoplayer.hdvideoplayer.adapter.FavListAdapter;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;

import java.util.ArrayList;

public class Player_FavouriteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FavListAdapter listAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_favorite);
        // Order matters: setAdapterData calls listAdapter.addAll, so the adapter has to exist
        // before it runs.
        setupRecyclerFeed();
        setAdapterData();
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_next).setVisibility(View.GONE);
    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new FavListAdapter(this);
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

        // With no albums loaded the method returns before addAll, so the adapter stays empty.
        if (MediaGalleryController.videoAlbumsSorted.size() <= 0) {
            return;
        }
        int len = MediaGalleryController.videoAlbumsSorted.get(0).photos.size();
        ArrayList<MediaGalleryController.PhotoEntry> list = new ArrayList<>();
        // Keeps the album's order; for example, if entries 0 and 3 of five are marked, the list
        // holds just those two, in that order.
        for (int i = 0; i < len; i++) {
            if (MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i).isFav) {
                list.add(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i));
            }
        }
        listAdapter.addAll(list);
    }
}
