/*
 * Runs the folder, favourites and recent screens under Robolectric against three videos that setUp
 * writes through Videos: alpha and beach in Movies, and cake in Camera. Each test starts the main
 * activity and waits for its background load first. The favourite and recent marks made on the
 * main list are then read by the other screens. Clicks are followed by main looper idling, because
 * the screens post their list updates, and each assertion reads only the rows the RecyclerView has
 * laid out.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The three files are kept so tests can compare intent paths and rename results against them.
     */
    File alpha;
    File beach;
    File cake;
    /**
     * This is held as a controller, not just an activity, so a test can walk the main screen
     * through pause, stop, restart and resume.
     */
    ActivityController<Player_MainActivity> main;
    RecyclerView mainList;

    @Before
    public void setUp() throws Exception {
        Videos.setUp();
        // The tests below treat main list rows 0, 1 and 2 as alpha, beach and cake, the order of
        // these dates taken from newest to oldest.
        alpha = Videos.add("Movies", "alpha.mp4", 1000, 640, 480, 60000, 3000, 1);
        beach = Videos.add("Movies", "beach.mp4", 1000, 640, 480, 60000, 2000, 1);
        cake = Videos.add("Camera", "cake.mp4", 1000, 640, 480, 60000, 1000, 1);
        main = Robolectric.buildActivity(Player_MainActivity.class).setup();
        // Waits for the loader thread and the work it posted, so the main list has its rows before
        // mainList is read.
        Videos.awaitLoad();
        mainList = list(main.get());
    }

    /**
     * Every screen here keeps its list under the same view id, so one lookup serves all of them.
     */
    static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * Gives the titles of the rows that are laid out, not of every adapter item.
     */
    static List<String> titles(android.app.Activity activity) {
        return Videos.column(list(activity), R.id.tv_video_title);
    }

    @Test
    public void foldersListTheirVideosAndOpenThePlayer() throws Exception {
        Player_FolderActivity folders = Robolectric.setupActivity(Player_FolderActivity.class);
        // The folder screen also fills its list after a background load, so it needs its own wait
        // before the progress view is checked.
        Videos.awaitLoad();
        assertEquals(View.GONE, folders.findViewById(R.id.progress).getVisibility());
        assertEquals(Arrays.asList("Movies", "Camera"), Videos.column(list(folders), R.id.tv_folder_name));
        assertEquals(Arrays.asList("2 videos", "1 videos"), Videos.column(list(folders), R.id.tv_video_count));
        // Opening a folder reuses the same list, and the video rows show their names in the
        // folder-name view, as the next assertion reads.
        list(folders).getChildAt(0).performClick();
        assertEquals(Arrays.asList("alpha.mp4", "beach.mp4"), Videos.column(list(folders), R.id.tv_folder_name));
        // Row 1 inside Movies is beach, so the player is asked for position 1 within that folder.
        list(folders).getChildAt(1).performClick();
        Intent intent = shadowOf(folders).getNextStartedActivity();
        assertEquals("folder", intent.getStringExtra("type"));
        assertEquals("Movies", intent.getStringExtra("keyname"));
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(beach.getPath(), intent.getStringExtra("filepath"));
        // The back button returns to the folder list, whose counts show again; the system back at
        // that level then finishes the activity.
        folders.findViewById(R.id.ivbtn_back).performClick();
        assertEquals(Arrays.asList("2 videos", "1 videos"), Videos.column(list(folders), R.id.tv_video_count));
        folders.onBackPressed();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void favouritesListTheMarkedVideosAndPlayAndUnmarkThem() throws Exception {
        // Marks cake and then alpha, but the favourites screen lists alpha before cake, so its
        // order is not the order of marking.
        mainList.getChildAt(2).findViewById(R.id.ivbtn_fav).performClick();
        mainList.getChildAt(0).findViewById(R.id.ivbtn_fav).performClick();
        Player_FavouriteActivity favourites = Robolectric.setupActivity(Player_FavouriteActivity.class);
        assertEquals(Arrays.asList("alpha.mp4", "cake.mp4"), titles(favourites));
        list(favourites).getChildAt(1).performClick();
        Intent intent = shadowOf(favourites).getNextStartedActivity();
        assertEquals("favourite", intent.getStringExtra("type"));
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(cake.getPath(), intent.getStringExtra("filepath"));
        // favPhotoSorted follows the favourites list, so index 1 is cake, and both ids are kept
        // for the database checks below.
        assertEquals(cake.getPath(), MediaGalleryController.favPhotoSorted.get(1).path);
        int cakeId = MediaGalleryController.favPhotoSorted.get(1).imageId;
        int alphaId = MediaGalleryController.favPhotoSorted.get(0).imageId;
        // Opening a favourite also records it as the latest recent entry, and column 1 of that row
        // holds the video id.
        assertEquals(cakeId, new AssetsDataBaseHelper(favourites).getLastRecentData().getInt(1));

        // Unmarking alpha from its own heart removes its row at once and clears it in the
        // database, which leaves cake as the only favourite id.
        list(favourites).getChildAt(0).findViewById(R.id.ivbtn_fav).performClick();
        assertEquals(Collections.singletonList("cake.mp4"), titles(favourites));
        assertEquals(Arrays.asList(false, false), MainScreenTest.favFlags(alphaId));
        assertEquals(Collections.singletonList(cakeId), MainScreenTest.favouriteIds());
        // back on the main screen, the unmarked heart shows so
        main.pause().stop().restart().resume();
        // The lifecycle steps above run the main screen's resume path, and 50 ms of looper time
        // lets what it posts redraw the rows.
        Videos.idle(50);
        // Row 0 is alpha, which now shows the outline heart resource.
        assertEquals(R.drawable.ic_favorite_strock, shadowOf(((ImageButton) mainList.getChildAt(0).findViewById(R.id.ivbtn_fav)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFavouritesMoreMenuSharesRenamesAndDeletes() throws Exception {
        // Only beach is marked, so the favourites list has a single row.
        mainList.getChildAt(1).findViewById(R.id.ivbtn_fav).performClick();
        Player_FavouriteActivity favourites = Robolectric.setupActivity(Player_FavouriteActivity.class);
        View more = list(favourites).getChildAt(0).findViewById(R.id.ivbtn_more);
        more.performClick();
        Videos.clickPopupItem(R.id.share);
        // Share starts a chooser that holds the send intent as EXTRA_INTENT, and its stream uri
        // ends with the file's folder and name.
        Intent send = shadowOf(favourites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Movies/beach.mp4"));

        more.performClick();
        Videos.clickPopupItem(R.id.rename);
        // An empty name is refused with a toast.
        Videos.find(Videos.latestDialog().getWindow().getDecorView(), EditText.class).setText("");
        Videos.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle(10);
        assertEquals("Please Enter Valid Name !", ShadowToast.getTextOfLatestToast());
        more.performClick();
        Videos.clickPopupItem(R.id.rename);
        Videos.find(Videos.latestDialog().getWindow().getDecorView(), EditText.class).setText("dune.mp4");
        Videos.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle(10);
        // The renamed file stays in beach's folder, and the favourite row follows the new name.
        assertTrue(new File(beach.getParent(), "dune.mp4").exists());
        assertEquals(Collections.singletonList("dune.mp4"), titles(favourites));

        more.performClick();
        Videos.clickPopupItem(R.id.delete);
        // In this delete dialog the negative button is the one that deletes, as the assertions
        // after it show.
        Videos.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Videos.idle(10);
        assertEquals(0, list(favourites).getAdapter().getItemCount());
        // setUp inserted three rows, so two remain after the delete.
        assertEquals(2, MainScreenTest.mediaStoreRows());
        assertEquals(2, MediaGalleryController.videoAlbumsSorted.get(0).photos.size());
    }

    @Test
    public void recentListsPlayedVideosNewestFirstAndPlaysThem() throws Exception {
        // Plays beach, then alpha, then beach again; the recent screen shows each video once, with
        // the newest play first.
        mainList.getChildAt(1).performClick();
        mainList.getChildAt(0).performClick();
        mainList.getChildAt(1).performClick();
        // This id matches none of the three videos; although it is recorded last, it is left out
        // of the list below.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).addRecentData(999);
        Player_RecentActivity recent = Robolectric.setupActivity(Player_RecentActivity.class);
        assertEquals(Arrays.asList("beach.mp4", "alpha.mp4"), titles(recent));
        // Row 1 is alpha, the older of the two plays.
        list(recent).getChildAt(1).performClick();
        Intent intent = shadowOf(recent).getNextStartedActivity();
        assertEquals("recent", intent.getStringExtra("type"));
        assertEquals(alpha.getPath(), intent.getStringExtra("filepath"));
    }

    @Test
    public void favouritesAndRecentOpenEmptyWithNone() {
        // With nothing marked or played, both screens open with no rows instead of failing.
        assertEquals(0, list(Robolectric.setupActivity(Player_FavouriteActivity.class)).getAdapter().getItemCount());
        assertEquals(0, list(Robolectric.setupActivity(Player_RecentActivity.class)).getAdapter().getItemCount());
    }
}
