/*
 * Opens the folder screen without any videos set up, the case the test's name calls a missing
 * MediaStore cursor, and checks that the progress view ends GONE and the folder list stays empty.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoMediaStoreTest {

    @Test
    public void aMissingMediaStoreCursorGivesNoFoldersAndEndsTheProgress() throws Exception {
        Player_FolderActivity folders = Robolectric.setupActivity(Player_FolderActivity.class);
        Videos.awaitLoad();
        assertEquals(View.GONE, folders.findViewById(R.id.progress).getVisibility());
        assertEquals(0, ScreensTest.list(folders).getAdapter().getItemCount());
    }
}
