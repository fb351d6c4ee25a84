/*
 * Drives the main video list screen under Robolectric, with three videos put into the media store
 * before each test, and checks its list, album spinner, sort and view menus, row buttons and
 * drawer. Each test calls open(), which builds the activity and waits for the background load
 * before it reads the RecyclerView. Rows are read one text column at a time through Videos.column.
 * Several tests also check the shared album lists of MediaGalleryController, the database read
 * through AssetsDataBaseHelper and the media store rows, because the screen's actions must reach
 * those as well as its own rows.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so that the rename and play tests can check the real file path and whether the file
     * still exists.
     */
    File alpha;
    File beach;
    /**
     * Set only by open(), so a test must call open() before it touches activity or list.
     */
    Player_MainActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Videos.setUp();
        // The numbers come back in the asserted rows: 2048 bytes shows as Size: 2 KB, 1280 by 720
        // as Resolution: 1280X720 and 125000 as 02 : 05. The date sort puts cake, beach, alpha in
        // the order of the seventh arguments 1000, 2000, 3000.
        beach = Videos.add("Movies", "beach.mp4", 2048, 1280, 720, 125000, 2000, 1);
        Videos.add("Camera", "cake.mp4", 5 * 1048576, 640, 480, 3725000, 1000, 1);
        alpha = Videos.add("Movies", "alpha.mp4", 10 * 1048576, 320, 240, 200000, 3000, 1);
    }

    /**
     * awaitLoad must come before the list is read, or the adapter may still be empty. Tests that
     * empty the store or deny the permission do so before calling this.
     */
    void open() throws Exception {
        activity = Robolectric.setupActivity(Player_MainActivity.class);
        Videos.awaitLoad();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * One entry per row, in list order; the grid test expects three nulls from it once the rows
     * turn into grid cells.
     */
    List<String> titles() {
        return Videos.column(list, R.id.tv_video_title);
    }

    @Test
    public void listShowsEveryVideoAndAFolderShowsItsOwn() throws Exception {
        open();
        assertEquals(Arrays.asList("alpha.mp4", "beach.mp4", "cake.mp4"), titles());
        assertEquals(Arrays.asList("Size: 10 MB", "Size: 2 KB", "Size: 5 MB"), Videos.column(list, R.id.tv_video_size));
        assertEquals(Arrays.asList("Resolution: 320X240", "Resolution: 1280X720", "Resolution: 640X480"), Videos.column(list, R.id.tv_video_dimension));
        // Lengths of an hour or more gain an hour field: 3725000 ms is 1 h 2 min 5 s, shown as 01
        // : 02 : 05, while 200000 ms is 03 : 20.
        assertEquals(Arrays.asList("03 : 20", "02 : 05", "01 : 02 : 05"), Videos.column(list, R.id.tv_video_duration));
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_album);
        // All Video comes first, then one entry per folder, with Camera third.
        assertEquals(Arrays.asList("All Video", "Movies", "Camera"), Arrays.asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)));
        spinner.setSelection(2);
        // The selection is handled through a posted callback, so the clock must run before the
        // list shows only the Camera video.
        Videos.idle(50);
        assertEquals(Collections.singletonList("cake.mp4"), titles());
    }

    @Test
    public void withNoVideosTheScreenOpensEmpty() throws Exception {
        // With every row removed before open, the spinner gets no entries at all, not even All
        // Video.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        open();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_album)).getCount());
    }

    @Test
    public void withoutPermissionItAsksAndLoadsOnceGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        assertEquals(0, list.getAdapter().getItemCount());
        // Request code 1 is the code that the permission result below must carry for the screen to
        // act on it.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Result 0 is PackageManager.PERMISSION_GRANTED, so the load starts now and awaitLoad
        // waits for it.
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Videos.awaitLoad();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void gridAndListSwitchTheRowType() throws Exception {
        open();
        // The same menu item toggles the layout: the first click gives a three-column grid, the
        // second a single column again.
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(null, null, null), titles());
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, titles().size());
        assertEquals("alpha.mp4", titles().get(0));
    }

    @Test
    public void eachSortKeyOrdersTheRowsAndAgainReversesThem() throws Exception {
        open();
        int[] keys = {R.id.sort_filename, R.id.sort_date, R.id.sort_duration, R.id.sort_size};
        // Worked from the set-up values: names sort alpha, beach, cake; dates 1000, 2000, 3000
        // give cake, beach, alpha; lengths 125000, 200000, 3725000 give beach, alpha, cake; sizes
        // 2048, 5 MB, 10 MB give beach, cake, alpha.
        String[][] orders = {{"alpha.mp4", "beach.mp4", "cake.mp4"}, {"cake.mp4", "beach.mp4", "alpha.mp4"},
                {"beach.mp4", "alpha.mp4", "cake.mp4"}, {"beach.mp4", "cake.mp4", "alpha.mp4"}};
        for (int i = 0; i < keys.length; i++) {
            shadowOf(activity).clickMenuItem(keys[i]);
            assertEquals(Arrays.asList(orders[i]), titles());
            // A second click on the same key reverses the order just shown.
            shadowOf(activity).clickMenuItem(keys[i]);
            List<String> reversed = new ArrayList<>(Arrays.asList(orders[i]));
            Collections.reverse(reversed);
            assertEquals(reversed, titles());
        }
        // another album comes in its own order, so the next sort starts ascending
        shadowOf(activity).clickMenuItem(R.id.sort_filename);
        ((Spinner) activity.findViewById(R.id.spinner_album)).setSelection(1);
        Videos.idle(50);
        shadowOf(activity).clickMenuItem(R.id.sort_filename);
        // Only the two Movies files remain, and they come ascending even though the click before
        // the album switch was also a filename sort.
        assertEquals(Arrays.asList("alpha.mp4", "beach.mp4"), titles());
    }

    @Test
    public void tappingARowRecordsItAsRecentAndPlaysItsFile() throws Exception {
        open();
        // Two clicks sort by name descending, cake, beach, alpha, so row 1 is beach whatever the
        // starting order.
        shadowOf(activity).clickMenuItem(R.id.sort_filename);
        shadowOf(activity).clickMenuItem(R.id.sort_filename);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player_VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("media", intent.getStringExtra("type"));
        assertEquals("0", intent.getStringExtra("keyname"));
        assertEquals(beach.getPath(), intent.getStringExtra("filepath"));
        // the player steps through the album, where beach is second
        assertEquals(1, intent.getIntExtra("position", -1));
        // The recent table's second column must hold the same image id as the album entry at the
        // position that the intent passes on.
        Cursor recent = new AssetsDataBaseHelper(activity).getLastRecentData();
        assertEquals(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(1).imageId, recent.getInt(1));
    }

    /**
     * The loop reads before it moves, so it counts on getFavData returning a cursor already on its
     * first row; a null cursor gives an empty list.
     */
    static List<Integer> favouriteIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).getFavData();
        while (cursor != null && !cursor.isAfterLast()) {
            ids.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        return ids;
    }

    /**
     * A video can appear in more than one album, such as All Video and its own folder, so there is
     * one flag per copy; two trues mean every copy was updated.
     */
    static List<Boolean> favFlags(int imageId) {
        List<Boolean> flags = new ArrayList<>();
        for (MediaGalleryController.AlbumEntry album : MediaGalleryController.videoAlbumsSorted) {
            for (MediaGalleryController.PhotoEntry photo : album.photos) {
                if (photo.imageId == imageId) {
                    flags.add(photo.isFav);
                }
            }
        }
        return flags;
    }

    @Test
    public void theHeartMarksAndUnmarksAFavouriteThatSurvivesAReload() throws Exception {
        open();
        int id = MediaGalleryController.videoAlbumsSorted.get(0).photos.get(0).imageId;
        ImageButton heart = (ImageButton) list.getChildAt(0).findViewById(R.id.ivbtn_fav);
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(true, true), favFlags(id));
        assertEquals(Collections.singletonList(id), favouriteIds());
        // A reload from the media store must get the favourite back from the database, so both
        // copies still read true afterwards.
        MediaGalleryController.loadGalleryVideos(activity);
        Videos.awaitLoad();
        assertEquals(Arrays.asList(true, true), favFlags(id));
        heart = (ImageButton) list.getChildAt(0).findViewById(R.id.ivbtn_fav);
        assertEquals(R.drawable.ic_favorite_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_strock, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(false, false), favFlags(id));
        assertTrue(favouriteIds().isEmpty());
    }

    /**
     * Counts the rows of the media store, so the delete test can check that the file's row went as
     * well.
     */
    static int mediaStoreRows() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        return cursor.getCount();
    }

    @Test
    public void deleteRemovesTheRowOnYesOnly() throws Exception {
        open();
        list.getChildAt(0).findViewById(R.id.ivbtn_more).performClick();
        Videos.clickPopupItem(R.id.delete);
        // The positive button leaves all three rows and store entries; it is the negative button
        // further down that deletes.
        Videos.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle(50);
        assertEquals(3, titles().size());
        assertEquals(3, mediaStoreRows());
        list.getChildAt(0).findViewById(R.id.ivbtn_more).performClick();
        Videos.clickPopupItem(R.id.delete);
        Videos.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Row 0 was alpha, so after the delete beach and cake remain.
        assertEquals(Arrays.asList("beach.mp4", "cake.mp4"), titles());
        assertEquals(2, mediaStoreRows());
        // the albums that the other screens and the player read drop it too
        assertEquals(2, MediaGalleryController.videoAlbumsSorted.get(0).photos.size());
        assertEquals(1, MediaGalleryController.videoAlbumsSorted.get(1).photos.size());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws Exception {
        open();
        list.getChildAt(0).findViewById(R.id.ivbtn_more).performClick();
        Videos.clickPopupItem(R.id.rename);
        // An empty name is refused with a toast, and the file on disk stays under its old name.
        Videos.find(Videos.latestDialog().getWindow().getDecorView(), EditText.class).setText("");
        Videos.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle(50);
        assertEquals("Please Enter Valid Name !", ShadowToast.getTextOfLatestToast());
        assertTrue(alpha.exists());

        list.getChildAt(0).findViewById(R.id.ivbtn_more).performClick();
        Videos.clickPopupItem(R.id.rename);
        // The name is given without an extension; .mp4 is kept, the file moves within its folder,
        // and the store row's DATA and DISPLAY_NAME follow.
        Videos.find(Videos.latestDialog().getWindow().getDecorView(), EditText.class).setText("omega");
        Videos.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle(50);
        File renamed = new File(alpha.getParentFile(), "omega.mp4");
        assertTrue(renamed.exists());
        assertFalse(alpha.exists());
        assertEquals("omega.mp4", titles().get(0));
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media.DATA + "=?", new String[]{renamed.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals("omega.mp4", row.getString(1));
    }

    @Test
    public void shareStartsAChooserForTheFilesContentUri() throws Exception {
        open();
        // Row 1 is beach, and the shared stream must be a content URI under the app's own provider
        // authority rather than a file path.
        list.getChildAt(1).findViewById(R.id.ivbtn_more).performClick();
        Videos.clickPopupItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.zenreno.videoplayer.hdvideoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Movies/beach.mp4"));
    }

    /**
     * Runs the frames of the drawer's slide, which Robolectric does not draw.
     */
    static void slide(DrawerLayout drawer) {
        // Fifty steps of 20 ms run one second of clock, each followed by computeScroll so that the
        // drawer's scroller moves on to its end.
        for (int i = 0; i < 50; i++) {
            Videos.idle(20);
            drawer.computeScroll();
        }
    }

    @Test
    public void theDrawerOpensFromTheNavigationIconAndItsItemOpensTheMarket() throws Exception {
        open();
        DrawerLayout drawer = activity.getDrawerLayout();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The toolbar's ImageButton found here is the navigation icon that opens the drawer.
        Videos.find(activity.getToolbar(), ImageButton.class).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView items = Videos.find(drawer, ListView.class);
        // The drawer list has exactly one item, the one that opens the market page.
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zenreno.videoplayer.hdvideoplayer", market.getDataString());
        // The header is the first child of the list's parent; tapping it closes the drawer and
        // starts nothing.
        View header = ((android.view.ViewGroup) items.getParent()).getChildAt(0);
        header.performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // another main screen that opens and closes leaves this drawer's list working
        Robolectric.buildActivity(Player_MainActivity.class).setup().pause().stop().destroy();
        // The second activity starts its own load, which must end before the old drawer list is
        // rebuilt and tapped again.
        Videos.awaitLoad();
        ((BaseAdapter) items.getAdapter()).notifyDataSetChanged();
        Videos.idle(50);
        items.getChildAt(0).performClick();
        assertEquals(market.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
