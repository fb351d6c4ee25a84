/*
 * Drives the video player activity under Robolectric with three videos in the media store, two in
 * Movies and a silent one in Camera. Each test starts the player through open(), which builds the
 * activity from the same intent extras that the main list sends (type, keyname, position,
 * filepath) and runs the main looper briefly so that playback begins. Playback time moves only as
 * the tests advance the clock through Videos.idle, so positions are checked against how much clock
 * was run. The tests then cover seeking, pausing, stepping between files, speed, fit modes,
 * orientation lock, volume, brightness, the equalizer, audio tracks, gestures, the saved position
 * and the end of the media.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.NotificationCenter;
import com.zenreno.videoplayer.hdvideoplayer.view.VerticalEquilizerSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * A listener that ignores the load result, so the gallery and folder loads can be started
     * without any screen open.
     */
    static final NotificationCenter NOBODY = new NotificationCenter() {
        @Override
        public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoArr) {
        }
    };
    File first;
    File second;
    File silent;
    ActivityController<Player_VideoActivity> controller;
    Player_VideoActivity player;
    AudioManager audio;

    @Before
    public void setUp() throws Exception {
        Videos.setUp();
        // Lengths are 125000 and 60000 ms; the last argument matches the tracks that the audio
        // dialog lists, two for first and none for silent.
        first = Videos.add("Movies", "first.mp4", 1000, 1280, 720, 125000, 3000, 2);
        second = Videos.add("Movies", "second.mp4", 1000, 640, 480, 60000, 2000, 1);
        silent = Videos.add("Camera", "silent.mp4", 1000, 640, 480, 60000, 1000, 0);
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The 50 ms run after setup lets the posted start of playback happen, so every test begins
     * with the file already playing.
     */
    void open(String type, String keyname, int position, File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player_VideoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyname", keyname);
        intent.putExtra("position", position);
        intent.putExtra("filepath", file.getPath());
        controller = Robolectric.buildActivity(Player_VideoActivity.class, intent).setup();
        player = controller.get();
        Videos.idle(50);
    }

    /**
     * The same type and keyname that the main list passes when a row is tapped.
     */
    void open(File file) {
        open("media", "0", 0, file);
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Icons are compared by the resource id the drawable was created from, since the drawables
     * themselves have no useful equality.
     */
    int image(int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Index 1 of the compound drawables is the top one, where these buttons show their icon.
     */
    int topDrawable(int id) {
        return shadowOf(((TextView) player.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    SeekBar seekBar() {
        return (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
    }

    /**
     * The short run lets updates that the click posts reach the views before the test reads them.
     */
    void click(int id) {
        player.findViewById(id).performClick();
        Videos.idle(10);
    }

    /**
     * A finger on the gesture view, from one point to another.
     */
    void drag(float x1, float y1, float x2, float y2) {
        View view = player.findViewById(R.id.gestureController);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x2, y2, 0));
        Videos.idle(200);
    }

    /**
     * The gesture view's width splits it into halves: drags on the left change brightness, on the
     * right volume.
     */
    int width() {
        return player.findViewById(R.id.gestureController).getWidth();
    }

    @Test
    public void openingAFilePlaysItAndTheBarSeeks() {
        open(first);
        assertEquals(R.drawable.btn_pause, image(R.id.ivbtn_play));
        // The bar's maximum is the length in ms, 125000, which the right label shows as 02 : 05.
        assertEquals(125000, seekBar().getMax());
        assertEquals("02 : 05", text(R.id.tv_seek_right));
        Videos.idle(2000);
        // 2000 ms of clock moves the left label to 00 : 02.
        assertEquals("00 : 02", text(R.id.tv_seek_left));
        click(R.id.ivbtn_play);
        assertEquals(R.drawable.btn_play, image(R.id.ivbtn_play));
        int paused = seekBar().getProgress();
        Videos.idle(2000);
        assertEquals(paused, seekBar().getProgress());
        click(R.id.ivbtn_play);
        assertEquals(R.drawable.btn_pause, image(R.id.ivbtn_play));
        // Calls the listener as a user drag would, with fromUser true: 61000 ms shows as 01 : 01,
        // and one more second of play puts the bar between 62000 and 62500.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), 61000, true);
        assertEquals("01 : 01", text(R.id.tv_seek_left));
        Videos.idle(1000);
        assertTrue(seekBar().getProgress() >= 62000 && seekBar().getProgress() < 62500);
    }

    Intent nextStarted() {
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void previousAndNextStepThroughTheListThePlayerCameFrom() throws Exception {
        // Both loads must end before the player opens, so that the lists the player steps through,
        // including the folder one, are filled.
        MediaGalleryController.loadGalleryVideos(NOBODY);
        MediaGalleryController.loadFolderVideo(NOBODY);
        Videos.awaitLoad();
        open("media", "1", 0, first);
        // At either end a step restarts the same file: previous at position 0 gives first again,
        // and next at the last position gives second again.
        click(R.id.ivbtn_prev_track);
        assertEquals(first.getPath(), nextStarted().getStringExtra("filepath"));
        click(R.id.ivbtn_next_track);
        Intent next = nextStarted();
        assertEquals(second.getPath(), next.getStringExtra("filepath"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("1", next.getStringExtra("keyname"));
        click(R.id.ivbtn_next_track);
        assertEquals(second.getPath(), nextStarted().getStringExtra("filepath"));

        open("folder", "Movies", 0, first);
        click(R.id.ivbtn_next_track);
        next = nextStarted();
        assertEquals("folder", next.getStringExtra("type"));
        assertEquals(second.getPath(), next.getStringExtra("filepath"));

        // The favourite list is filled by hand with album 0's photos; position 2 is silent there,
        // so previous gives second.
        MediaGalleryController.favPhotoSorted.clear();
        MediaGalleryController.favPhotoSorted.addAll(MediaGalleryController.videoAlbumsSorted.get(0).photos);
        open("favourite", "-1", 2, silent);
        click(R.id.ivbtn_prev_track);
        assertEquals(second.getPath(), nextStarted().getStringExtra("filepath"));

        // The recent type starts nothing when next is pressed.
        open("recent", "-1", 0, first);
        click(R.id.ivbtn_next_track);
        assertNull(nextStarted());
    }

    @Test
    public void speedStepsFromAQuarterToFourTimesAndDisablesTheButtonAtEitherEnd() {
        open(first);
        // Speed steps through 1/4X, 1/2X, 1X, 2X and 4X; the slow button is disabled at 1/4X and
        // the fast one at 4X.
        click(R.id.ivbtn_slow_spped);
        assertEquals("1/2X", text(R.id.tv_screen_fit));
        click(R.id.ivbtn_slow_spped);
        assertEquals("1/4X", text(R.id.tv_screen_fit));
        assertFalse(player.findViewById(R.id.ivbtn_slow_spped).isEnabled());
        String[] faster = {"1/2X", "1X", "2X", "4X"};
        for (String label : faster) {
            click(R.id.ivbtn_fast_speed);
            assertEquals(label, text(R.id.tv_screen_fit));
            assertTrue(player.findViewById(R.id.ivbtn_slow_spped).isEnabled());
        }
        assertFalse(player.findViewById(R.id.ivbtn_fast_speed).isEnabled());
        int before = seekBar().getProgress();
        // At 4X one second of clock should move the bar close to 4000 ms, so 3500 leaves room for
        // timing slack.
        Videos.idle(1000);
        // the clock runs four times as fast
        assertTrue(seekBar().getProgress() - before >= 3500);
    }

    @Test
    public void theFitButtonCyclesTheModesAndSizesTheSurface() {
        open(first);
        View decor = player.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // The surface starts at full width with the height kept to the 1280 by 720 ratio, for
        // example ceil(360 * 720 / 1280) = ceil(202.5) = 203 on a 360 px wide screen.
        ViewGroup.LayoutParams surface = player.findViewById(R.id.surface).getLayoutParams();
        assertEquals(w, surface.width);
        assertEquals((int) Math.ceil(w * 720.0 / 1280), surface.height);
        String[] labels = {"Fit Horizontally", "Fit Vertically", "Fill", "16:9", "4:3", "Original", "Best Fit"};
        // Fit Vertically widens the surface beyond the screen to ceil(h * 1280 / 720); Original
        // uses the picture's own 1280 by 720 pixels; after Best Fit the cycle is back at the
        // starting size.
        int[][] sizes = {{w, (int) Math.ceil(w * 720.0 / 1280)}, {(int) Math.ceil(h * 1280.0 / 720), h}, {w, h},
                {w, (int) Math.ceil(w * 9.0 / 16)}, {w, (int) Math.ceil(w * 3.0 / 4)}, {1280, 720}, {w, (int) Math.ceil(w * 720.0 / 1280)}};
        for (int i = 0; i < labels.length; i++) {
            click(R.id.ivbtn_fullscreen);
            assertEquals(labels[i], text(R.id.tv_screen_fit));
            assertEquals(sizes[i][0], surface.width);
            assertEquals(sizes[i][1], surface.height);
        }
    }

    @Test
    public void lockKeepsTheOrientationThatTheSensorOtherwiseSets() {
        open(first);
        // 95 degrees turns the screen to landscape, 50 leaves it as it was, and 350 turns it to
        // portrait.
        player.myOrientationEventListener.onOrientationChanged(95);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.myOrientationEventListener.onOrientationChanged(50);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.myOrientationEventListener.onOrientationChanged(350);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(R.id.ivbtn_lock);
        assertEquals(R.drawable.ic_player_lock, image(R.id.ivbtn_lock));
        // While locked, the sensor no longer changes the orientation; once unlocked, the same 270
        // degrees turns it to landscape.
        player.myOrientationEventListener.onOrientationChanged(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(R.id.ivbtn_lock);
        assertEquals(R.drawable.ic_player_unlock, image(R.id.ivbtn_lock));
        player.myOrientationEventListener.onOrientationChanged(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void volumeFollowsDragsOnTheRightHalfMuteAndTheSystem() {
        // 7 of the stream's 15 steps shows as 46%, since 7 / 15 = 0.466.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        open(first);
        assertEquals("46%", text(R.id.tv_seek_volume));
        // A 100 px upward drag on the right half raises the volume to 61% and 9 steps.
        drag(width() * 3 / 4, 300, width() * 3 / 4, 200);
        assertEquals("61%", text(R.id.tv_seek_volume));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(width() * 3 / 4, 200, width() * 3 / 4, 300);
        assertEquals("46%", text(R.id.tv_screenvb));
        // The broadcast makes the player take up the outside change to 14, so the next drag starts
        // from there and tops out at 100% and 15 instead of starting from its old value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
        player.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Videos.idle(10);
        drag(width() * 3 / 4, 300, width() * 3 / 4, 200);
        assertEquals("100%", text(R.id.tv_seek_volume));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Mute sets the stream to 0, and unmuting restores the 5 it had before.
        click(R.id.tv_volume_mute);
        player.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Videos.idle(10);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_player_mute_pressed, topDrawable(R.id.tv_volume_mute));
        click(R.id.tv_volume_mute);
        player.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Videos.idle(10);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_player_mute_unpressed, topDrawable(R.id.tv_volume_mute));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        player.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Videos.idle(10);
        // A system change to 3 steps moves the volume bar to 20, since 3 / 15 = 20%.
        assertEquals(20, ((SeekBar) player.findViewById(R.id.seek_volume)).getProgress());
    }

    @Test
    public void brightnessFollowsDragsOnTheLeftHalfAndTheButtonCycles() {
        // 102 of 255 is 40% brightness before the drag; a 100 px upward drag on the left half
        // brings the window to 50%.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        open(first);
        drag(width() / 4, 300, width() / 4, 200);
        assertEquals("50%", text(R.id.tv_seek_brightness));
        assertEquals(0.5f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // The button cycles the window brightness through 1, 0.25 and 0.7 and back to 1, with a
        // matching icon each time.
        float[] cycle = {1f, 0.25f, 0.7f, 1f};
        int[] icons = {R.drawable.ic_player_brightness100, R.drawable.ic_player_brightness25, R.drawable.ic_player_brightness50, R.drawable.ic_player_brightness100};
        for (int i = 0; i < cycle.length; i++) {
            click(R.id.tv_brightness);
            assertEquals(cycle[i], player.getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(icons[i], topDrawable(R.id.tv_brightness));
        }
    }

    int[] bands() {
        int[] progress = new int[5];
        int[] ids = {R.id.seek_eq1, R.id.seek_eq2, R.id.seek_eq3, R.id.seek_eq4, R.id.seek_eq5};
        for (int i = 0; i < 5; i++) {
            progress[i] = ((SeekBar) player.findViewById(ids[i])).getProgress();
        }
        return progress;
    }

    int selected() {
        return player.getResources().getColor(R.color.audiofx_category_select);
    }

    @Test
    public void theEqualizerAppliesPresetsSwitchesToCustomOnADragAndCloses() {
        open(first);
        click(R.id.tv_equilizer);
        RelativeLayout panel = (RelativeLayout) player.findViewById(R.id.rl_screen_lock);
        // Opening the equalizer adds its panel as the only child of this layout; closing removes
        // it.
        assertEquals(1, panel.getChildCount());
        assertEquals(selected(), ((TextView) player.findViewById(R.id.tv_eq_normal)).getCurrentTextColor());
        assertEquals("[2100, 1700, 1500, 1700, 2100]", java.util.Arrays.toString(bands()));
        click(R.id.tv_eq_rock);
        assertEquals("[2500, 2100, 1300, 2100, 2500]", java.util.Arrays.toString(bands()));
        // the bars' hundredths of a decibel reach LibVLC as decibels
        assertEquals(10f, player.mEqualizer.getAmp(0), 0.001f);
        // Bar 2500 gives 10 dB and 1300 gives -2 dB, so a bar's value sits 1500 above zero
        // decibels.
        assertEquals(-2f, player.mEqualizer.getAmp(2), 0.001f);
        assertEquals(selected(), ((TextView) player.findViewById(R.id.tv_eq_rock)).getCurrentTextColor());
        assertFalse(selected() == ((TextView) player.findViewById(R.id.tv_eq_normal)).getCurrentTextColor());
        VerticalEquilizerSeekBar band = (VerticalEquilizerSeekBar) player.findViewById(R.id.seek_eq3);
        long t = SystemClock.uptimeMillis();
        // Touching a band's bar moves the selection from the preset to Custom.
        band.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, band.getHeight() / 4f, 0));
        assertEquals(selected(), ((TextView) player.findViewById(R.id.tv_eq_custom)).getCurrentTextColor());
        assertFalse(selected() == ((TextView) player.findViewById(R.id.tv_eq_rock)).getCurrentTextColor());
        click(R.id.ivbtn_eqclose);
        assertEquals(0, panel.getChildCount());
        click(R.id.tv_equilizer);
        // With the panel open, back only closes the panel and does not finish the player.
        player.onBackPressed();
        assertEquals(0, panel.getChildCount());
        assertFalse(player.isFinishing());
    }

    @Test
    public void theAudioTrackDialogListsTheTracksAndPlaysThePickedOne() {
        open(first);
        click(R.id.tv_sound_track);
        AlertDialog dialog = Videos.latestDialog();
        // The dialog lists the two tracks of first, labelled from Track 1, with the first checked
        // and playback going on.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Track 2", dialog.getListView().getItemAtPosition(1));
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals(R.drawable.btn_pause, image(R.id.ivbtn_play));
        // Picking item 1 closes the dialog, and reopening it shows that track checked.
        dialog.getListView().performItemClick(null, 1, 1);
        Videos.idle(10);
        assertFalse(dialog.isShowing());
        click(R.id.tv_sound_track);
        assertEquals(1, Videos.latestDialog().getListView().getCheckedItemPosition());

        open(silent);
        click(R.id.tv_sound_track);
        // A file with no audio track gets a toast instead of the dialog.
        assertEquals("No Audio Track ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapShowsTheControlsThatHideWhilePlayingAndAHorizontalDragSeeks() {
        open(first);
        View controls = player.findViewById(R.id.ll_top_control);
        // While playing, the controls hide after about three seconds.
        Videos.idle(3100);
        assertEquals(View.GONE, controls.getVisibility());
        // A drag that does not move counts as a tap and shows the controls again.
        drag(100, 100, 100, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(R.id.ivbtn_play);
        Videos.idle(3100);
        // While paused, the controls stay shown.
        assertEquals(View.VISIBLE, controls.getVisibility());
        int at = seekBar().getProgress();
        drag(50, 300, 150, 300);
        // With playback paused, a 100 px drag to the right seeks 1000 ms forward, and the same
        // drag to the left seeks back to where it was.
        assertEquals(at + 1000, seekBar().getProgress());
        drag(150, 300, 50, 300);
        assertEquals(at, seekBar().getProgress());
    }

    @Test
    public void pausingKeepsThePositionThatPlaybackComesBackTo() {
        open(first);
        Videos.idle(5000);
        controller.pause();
        // Pausing stores the position in the seekprogrss preference, here between 5000 and 5500
        // after five seconds of play.
        long saved = ApplicationLoader.sharedPreferences.getLong("seekprogrss", 0);
        assertTrue(saved >= 5000 && saved < 5500);
        controller.resume();
        Videos.idle(10);
        // Resuming starts again from the stored position, within 200 ms of it.
        assertTrue(seekBar().getProgress() >= saved);
        assertTrue(seekBar().getProgress() < saved + 200);

        // paused by hand, it comes back where it was paused
        Videos.idle(2000);
        click(R.id.ivbtn_play);
        int at = seekBar().getProgress();
        controller.pause();
        controller.resume();
        Videos.idle(10);
        assertTrue(seekBar().getProgress() >= at && seekBar().getProgress() < at + 200);

        Videos.idle(3000);
        // Losing audio focus saves the position, about 8 seconds in by now, and gaining it back
        // resumes from there.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        saved = ApplicationLoader.sharedPreferences.getLong("seekprogrss", 0);
        assertTrue(saved >= 8000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Videos.idle(10);
        assertTrue(seekBar().getProgress() >= saved && seekBar().getProgress() < saved + 200);
    }

    @Test
    public void shareSendsTheFileAndTheEndOfTheMediaClosesThePlayer() {
        open(first);
        click(R.id.tv_share);
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenreno.videoplayer.hdvideoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("Movies/first.mp4"));
        // sharing pauses the playback
        Videos.idle(130000);
        // At 130000 ms the clock has run past the 125000 ms length, yet the paused player is still
        // open.
        assertFalse(player.isFinishing());
        click(R.id.ivbtn_play);
        Videos.idle(130000);
        // Once playing again, reaching the end finishes the activity.
        assertTrue(player.isFinishing());
        // nothing of the player runs on once it has closed
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
