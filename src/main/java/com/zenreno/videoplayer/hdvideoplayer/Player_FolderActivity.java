/*
 * Lists video folders and, once one is picked, the videos inside it, using one FolderListAdapter
 * for both levels. The keyname field tracks the level: empty means the folder list, and any other
 * value is the key of the folder being shown. onCreate shows a progress view and calls
 * MediaGalleryController.loadFolderVideo with this activity as its NotificationCenter;
 * didMediaLoaded then hides the progress and fills the folder list. loadVideoFromFolder switches
 * to one folder, and playVideo opens Player_VideoActivity with type folder, the current
 * key and the chosen position.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenreno.videoplayer.hdvideoplayer.adapter.FolderListAdapter;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.NotificationCenter;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;

import java.util.ArrayList;

public class Player_FolderActivity extends AppCompatActivity implements NotificationCenter {

    RecyclerView recyclerView;
    FolderListAdapter listAdapter;
    String keyname = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_folder_list);
        setupRecyclerFeed();
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_next).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.tv_header)).setText("Folder");
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        MediaGalleryController.loadFolderVideo(this);

    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new FolderListAdapter(this);
        recyclerView.setAdapter(listAdapter);
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routed through onBackPressed so the header button also steps up one level instead of
            // always closing.
            onBackPressed();
        }
    };

    @Override
    public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoArr) {
        // Resets to the folder level: the row count comes from folderList, and the empty key makes
        // the adapter show folders.
        keyname = "";
        findViewById(R.id.progress).setVisibility(View.GONE);
        if (listAdapter != null) {
            listAdapter.addAll(MediaGalleryController.folderList.size(), "");
            listAdapter.notifyDataSetChanged();
        }
    }

    public void loadVideoFromFolder(String key) {

        keyname = key;
        if (listAdapter != null) {
            // The key must be present in mapFolder; its list size is the row count passed to the
            // adapter with the key.
            int len = MediaGalleryController.mapFolder.get(key).size();
            listAdapter.addAll(len, key);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void playVideo(String path, int pos) {
        Intent intent = new Intent(Player_FolderActivity.this, Player_VideoActivity.class);
        intent.putExtra("type", "folder");
        intent.putExtra("keyname", "" + keyname);
        intent.putExtra("position", pos);
        intent.putExtra("filepath", path);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level: inside a folder it returns to the folder list, and only from the
        // folder list does it close the activity.
        if (keyname.equals("")) {
            finish();
        } else {
            keyname = "";
            if (listAdapter != null) {
                listAdapter.addAll(MediaGalleryController.folderList.size(), "");
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
