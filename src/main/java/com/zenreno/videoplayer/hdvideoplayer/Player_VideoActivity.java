/*
 * Plays one local video through LibVLC in a full-screen activity and lays touch controls over it
 * for seeking, speed, volume, brightness, aspect ratio, audio track and a five-band equalizer.
 * onCreate reads the path and the list context from the launching intent and wires the views.
 * onResume then builds a player with createPlayer, and each Playing event runs getLengthMedia,
 * which can restore a saved time and starts the 100 ms seek bar refresh. Show* methods reveal
 * overlay panels, and delayed runnables on mHandler hide them again, but only while playback runs.
 * Previous and next relaunch the activity for a neighbouring list entry, and onNewLayout supplies
 * the video geometry that changeSurfaceLayout uses to size the surface.
 */
package com.zenreno.videoplayer.hdvideoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenreno.videoplayer.hdvideoplayer.gesture.MyGestureControllerView;
import com.zenreno.videoplayer.hdvideoplayer.gesture.MyGestureEventsListener;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;
import com.zenreno.videoplayer.hdvideoplayer.view.VerticalBrightnessSeekBar;
import com.zenreno.videoplayer.hdvideoplayer.view.VerticalEquilizerSeekBar;
import com.zenreno.videoplayer.hdvideoplayer.view.VerticalVolumeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity is its own listener for five sources: video output layout from LibVLC, drag results
 * from the custom volume, brightness and equalizer bars, and taps and scrolls from the gesture
 * view.
 */
public class Player_VideoActivity extends Activity implements
        IVLCVout.Callback, VerticalVolumeSeekBar.VolumeListener,
        VerticalBrightnessSeekBar.BrightnessListener, VerticalEquilizerSeekBar.EquilizerListener, MyGestureEventsListener {

    /**
     * The seven SURFACE_* values are consecutive indices. resizeVideo steps through them in this
     * order and wraps after SURFACE_ORIGINAL, and changeSurfaceLayout switches on them, so
     * inserting or renumbering a mode changes the cycle.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;

    /**
     * Created once, on the first createPlayer call, and kept across later calls. releasePlayer
     * releases it and sets it back to null, and both of those methods branch on that null state.
     */
    private LibVLC libvlc;
    /**
     * Holder of the video surface. Its pixel format and keep-screen-on flag are set only when
     * libvlc is first created, and releasePlayer clears it.
     */
    private SurfaceHolder holder;
    /**
     * Replaced on every createPlayer call. playVideo, the hide runnables and the speed buttons use
     * it without a null check, so they expect onResume to have created a player already.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Path from the launching intent. createPlayer replays it on every resume and on regained
     * audio focus, and the share button turns it into a File.
     */
    private String mFilePath;
    /**
     * type decides which gallery list previous and next walk. For "media", keyname is parsed as an
     * int index into videoAlbumsSorted. For "folder", it is a key into mapFolder. "favourite" uses
     * favPhotoSorted. For "recent" with position -1, createPlayer treats the path as a URI.
     */
    String type = "", keyname = "";
    /**
     * Index of the current video within the list chosen by type. openVideo passes it on to the
     * next instance after the buttons move it.
     */
    int position;
    MyGestureControllerView mGestureControlView;
    /**
     * Sensor listener that forces landscape or portrait when the lock button allows rotation. It
     * is enabled in onResume and disabled in onPause and onDestroy.
     */
    OrientationEventListener myOrientationEventListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_vlc_player);
        // The screen stays on for the life of the window, and onDestroy clears the flag again. The
        // full-screen flag hides the status bar behind the player.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The extras filepath, type, keyname and position come from whatever launched this
        // activity, including openVideo. type is compared with equals() in several places, so it
        // is expected to be non-null.
        final Bundle extras = getIntent().getExtras();
        mFilePath = extras.getString("filepath");
        type = getIntent().getStringExtra("type");
        keyname = getIntent().getStringExtra("keyname");
        position = getIntent().getIntExtra("position", 0);
        // The holder is taken from the surface here, before onResume, so it is ready when
        // createPlayer sets its format on first use.
        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        // FindByID wires every button, bar and listener before the first ShowController call and
        // before onResume creates the player.
        FindByID();
        // Shows the control bars now and schedules hideViewRunnable 3000 ms later, by which time
        // onResume has normally created mMediaPlayer.
        ShowController();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus changes arrive at focusChangeListener. onDestroy abandons the request with that
        // same listener object.
        audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Looks up the views and attaches each listener. onCreate calls it once, so the orientation
     * listener created here is the one that onPause, onResume and onDestroy toggle.
     */
    private void FindByID() {

        // Android reports orientation in degrees from 0 to 359, or -1 when the device is flat. -1
        // fails both isLandscape and isPortrait, as does any angle outside their windows, such as
        // 45, so those readings change nothing.
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Logic to Detect LANDSCAPE
                if (isAllowedRotation) {
                    // SCREEN_ORIENTATION_LANDSCAPE is a fixed landscape, so tilting to 90 or to
                    // 270 gives the same screen side. Only this branch resets the top bar's
                    // background.
                    if (isLandscape(orientation)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        findViewById(R.id.ll_top_control).setBackgroundResource(R.drawable.top_bg);
                        findViewById(R.id.ll_seek_view).setBackgroundColor(Color.WHITE);
                        findViewById(R.id.rl_mediabtn_controller).setBackgroundColor(Color.WHITE);
                        ((CustomTextView) findViewById(R.id.tv_seek_left)).setTextColor(Color.BLACK);
                        ((CustomTextView) findViewById(R.id.tv_seek_right)).setTextColor(Color.BLACK);

                        // Logic to Detect PORTRAIT
                    } else if (isPortrait(orientation)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        findViewById(R.id.ll_seek_view).setBackgroundColor(Color.WHITE);
                        findViewById(R.id.rl_mediabtn_controller).setBackgroundColor(Color.WHITE);
                        ((CustomTextView) findViewById(R.id.tv_seek_left)).setTextColor(Color.BLACK);
                        ((CustomTextView) findViewById(R.id.tv_seek_right)).setTextColor(Color.BLACK);
                    }
                }
            }
        };

        // When the device has no usable sensor, the listener is left disabled. The window then
        // stays in whatever orientation it started in.
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable();
        } else {
            myOrientationEventListener.disable();
        }

        //Play Button
        findViewById(R.id.ivbtn_play).setOnClickListener(onclickPlay);
        //Gesture Controller
        mGestureControlView = (MyGestureControllerView) findViewById(R.id.gestureController);
        // Taps and scrolls over this view come back to onTap, onVerticalScroll and
        // onHorizontalScroll further down.
        mGestureControlView.setFensterEventsListener(this);
        // Seek Bar
        mseekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        // Progress is in milliseconds because setMax uses the media length from getLength(). Only
        // user drags (fromUser) seek, so the 100 ms refresh from seekRunnable does not feed back
        // into setTime.
        mseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // setTime takes milliseconds, matching the bar's range. The label gets whole
                    // seconds, so a progress of 65400 shows as 01 : 05.
                    mMediaPlayer.setTime(progress);
                    ((CustomTextView) findViewById(R.id.tv_seek_left)).setText(getDurationString(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar cancels the pending hide and starts a new 3000 ms countdown, so
                // the controls stay up while the user seeks.
                ShowController();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Seek for Volume
        volumeSeekBar = (VerticalVolumeSeekBar) findViewById(R.id.seek_volume);
        // Hands this activity, which implements VolumeListener, to the bar.
        // onVolumeFinishedDragging then reports each drag result.
        volumeSeekBar.initialise(this);
        //Seek for Brightness
        brightnessSeekBar = (VerticalBrightnessSeekBar) findViewById(R.id.seek_brightness);
        // Same wiring for brightness, whose drag results come back to
        // onBrightnessFinishedDragging.
        brightnessSeekBar.initialise(this);
        //ScreenRotation
        findViewById(R.id.ivbtn_lock).setOnClickListener(onclickScreenOrientation);
        //ScreenRatio
        findViewById(R.id.ivbtn_fullscreen).setOnClickListener(onclickScreenRatio);

        //SpeedController
        findViewById(R.id.ivbtn_slow_spped).setOnClickListener(onclickSpeedMinus);
        findViewById(R.id.ivbtn_fast_speed).setOnClickListener(onclickSpeedPlus);
        // TopBtns
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.tv_brightness).setOnClickListener(onclickBrightness);
        findViewById(R.id.tv_equilizer).setOnClickListener(onclickAudioEquiLizer);
        findViewById(R.id.tv_volume_mute).setOnClickListener(onclickVolumeMute);
        findViewById(R.id.tv_share).setOnClickListener(onclickShare);
        findViewById(R.id.tv_sound_track).setOnClickListener(onclickAudioTrack);
        findViewById(R.id.ivbtn_prev_track).setOnClickListener(onclickPreviousTrack);
        findViewById(R.id.ivbtn_next_track).setOnClickListener(onclickNextTrack);
    }

    /**
     * Routes through onBackPressed, so an open equalizer panel is closed first instead of the
     * activity finishing.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    View.OnClickListener onclickVolumeMute = new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ShowController();
                                                   AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                                                   // A mute toggle on the music stream. The level being
                                                   // muted is stored in volumesave, and unmuting restores it.
                                                   if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                                                       // volumesave is in the stream's own volume steps,
                                                       // not percent, because it comes straight from
                                                       // getStreamVolume. The flags value 0 changes the
                                                       // level without showing the system volume panel.
                                                       audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumesave, 0);
                                                       ((CustomTextView) findViewById(R.id.tv_volume_mute)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_unpressed, 0, 0);
                                                   } else {
                                                       volumesave = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                                       audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                                       ((CustomTextView) findViewById(R.id.tv_volume_mute)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_pressed, 0, 0);

                                                   }
                                               }
                                           };
    /**
     * Last stream volume recorded by the mute button or by onVolumeFinishedDragging. Unmuting
     * restores this value.
     */
    int volumesave;
    View.OnClickListener onclickBrightness = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowController();

            // Three-step brightness cycle. Progress of 75 or above drops to 25, 36 to 74 jumps to
            // 100, and 35 or below goes to 70. For example 70 goes to 100, then 25, then back to
            // 70. Because 75 is caught by the first test, the inner "<= 75" never sees 75.
            int brightness = brightnessSeekBar.getProgress();
            if (brightness >= 75) {
                brightnessSeekBar.setProgress(25);
                brightnessSeekBar.updateBrightnessProgress();
            } else {
                if (brightness > 35 && brightness <= 75) {
                    brightnessSeekBar.setProgress(100);
                    brightnessSeekBar.updateBrightnessProgress();

                } else {
                    brightnessSeekBar.setProgress(70);
                    brightnessSeekBar.updateBrightnessProgress();
                }
            }
        }
    };
    View.OnClickListener onclickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowController();
            // Playback is paused before the chooser opens, and nothing here resumes it.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                mMediaPlayer.pause();
            Uri videoUri = Uri.parse("file://" + mFilePath);
            File newFile = new File(videoUri.getPath());
            // From API 22 upward the file is shared as a content URI from FileProvider, whose
            // authority string must match the provider the app declares. Older versions put a
            // plain file URI in EXTRA_STREAM.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(Player_VideoActivity.this, "com.zenreno.videoplayer.hdvideoplayer.provider", newFile);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share image using"));
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(newFile);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share image using"));
            }
        }

    };

    View.OnClickListener onclickPreviousTrack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch moves one step back but never below 0, so at the first entry the same
            // video is reopened. The lists are static fields of MediaGalleryController and must
            // still hold the entries the launcher indexed. For "recent" the button does nothing.
            if (type.equals("media")) {
                if (position > 0) {
                    position--;
                } else {
                    position = 0;
                }
                // keyname must be a decimal album index here. A non-numeric value throws
                // NumberFormatException inside the click handler.
                String path = MediaGalleryController.videoAlbumsSorted.get(Integer.parseInt(keyname)).photos.get(position).path;
                openVideo(path, "media");
            } else if (type.equals("folder")) {
                if (position > 0) {
                    position--;
                } else {
                    position = 0;
                }
                // Folder entries store directory and file name separately, so the full path is
                // rebuilt with a "/" between them.
                openVideo(MediaGalleryController.mapFolder.get(keyname).get(position).filepath + "/" + MediaGalleryController.mapFolder.get(keyname).get(position).videoname, "folder");
            } else if (type.equals("favourite")) {
                if (position > 0) {
                    position--;
                } else {
                    position = 0;
                }
                String path = MediaGalleryController.favPhotoSorted.get(position).path;
                openVideo(path, "favourite");

            } else if (type.equals("recent")) {

            }
        }
    };
    View.OnClickListener onclickNextTrack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mirror of the previous handler. position moves forward but is capped at size - 1, so
            // at the last entry the same video is reopened. For example, with 5 entries and
            // position 4, position stays 4.
            if (type.equals("media")) {
                int size = MediaGalleryController.videoAlbumsSorted.get(Integer.parseInt(keyname)).photos.size();
                if (position < size - 1) {
                    position++;
                } else {
                    position = size - 1;
                }
                String path = MediaGalleryController.videoAlbumsSorted.get(Integer.parseInt(keyname)).photos.get(position).path;
                openVideo(path, "media");
            } else if (type.equals("folder")) {
                int size = MediaGalleryController.mapFolder.get(keyname).size();
                if (position < size - 1) {
                    position++;
                } else {
                    position = size - 1;
                }
                openVideo(MediaGalleryController.mapFolder.get(keyname).get(position).filepath + "/" + MediaGalleryController.mapFolder.get(keyname).get(position).videoname, "folder");
            } else if (type.equals("favourite")) {
                int size = MediaGalleryController.favPhotoSorted.size();
                if (position < size - 1) {
                    position++;
                } else {
                    position = size - 1;
                }
                String path = MediaGalleryController.favPhotoSorted.get(position).path;
                openVideo(path, "favourite");

            } else if (type.equals("recent")) {

            }
        }
    };

    /**
     * Starts a fresh instance of this activity for the chosen path and finishes this one. The new
     * instance builds its own player in onResume, and this one's onDestroy releases the old
     * player. The new instance starts with ispaused false, so the seek time saved by this
     * instance's onPause is not applied to the new video.
     */
    private void openVideo(String path, String folder_type) {
        Intent i = new Intent(this, Player_VideoActivity.class);
        i.putExtra("type", folder_type);
        // Concatenating with "" keeps the extra a String, matching the getStringExtra read in
        // onCreate.
        i.putExtra("keyname", "" + keyname);
        i.putExtra("position", position);
        i.putExtra("filepath", path);
        startActivity(i);
        finish();
    }

    /**
     * Degrees of tolerance on each side of the snap angles. With 15, landscape covers 75..105 and
     * 255..285 and portrait covers 345..360 and 0..15.
     */
    int THRESHOLD = 15;
    boolean isAllowedRotation = true;

    private boolean isLandscape(int orientation) {
        // An angle of 80 falls in 75..105 and counts as landscape. An angle of 300 lies past 285,
        // so it is neither landscape nor portrait.
        return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
    }

    private boolean isPortrait(int orientation) {
        // Only the upright portrait around 0 degrees is matched. Around 180 neither test passes,
        // so an upside-down device keeps the current orientation.
        return (orientation >= 360 - THRESHOLD && orientation <= 360) || (orientation >= 0 && orientation <= THRESHOLD);
    }

    /**
     * Defers to the default. Player gestures reach the activity through the gesture view's
     * listener instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Set by onPause and by an audio focus loss during playback. The next Playing event checks it
     * in getLengthMedia to seek back to the saved time, then clears it.
     */
    boolean ispaused = false;
    View.OnClickListener onclickPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playVideo();
        }
    };

    /**
     * Main-thread handler shared by seekRunnable and scrollGateRunnable. It is separate from
     * mHandler, which runs only the overlay hide timers.
     */
    Handler handler = new Handler();
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 100 ms until playVideo, onPause or releasePlayer removes it.
            // Progress holds milliseconds and the label holds seconds.
            mseekBar.setProgress((int) mMediaPlayer.getTime());
            ((CustomTextView) findViewById(R.id.tv_seek_left)).setText(getDurationString(mseekBar.getProgress() / 1000));
            handler.postDelayed(this, 100);

        }
    };

    /**
     * Saves the playback time whether the player is playing or paused. The whole body is inside a
     * catch-all, so a failure, for example an unregistered receiver, skips the remaining steps
     * silently.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ispaused = true;
        // Stops sensor callbacks while the activity is not visible. onResume enables them again.
        myOrientationEventListener.disable();
        try {
            // Unregistering first means that a failure here skips saving the time as well.
            unregisterVolumeReceiver();
            ApplicationLoader.sharedPreferences.edit().putLong("seekprogrss", mMediaPlayer.getTime()).commit();
            if (mMediaPlayer.isPlaying()) {
                ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_play);
                // The refresh is stopped only in the playing branch. When the player was already
                // paused, playVideo had removed it.
                handler.removeCallbacks(seekRunnable);
                mMediaPlayer.pause();
            }
            // Cancels only the main controls timer. The volume and brightness timers stay queued.
            mHandler.removeCallbacks(hideViewRunnable);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on every resume, whether or not canDetectOrientation allowed it in FindByID.
        myOrientationEventListener.enable();

        try {
            // Paired with the unregister call in onPause, so the receiver is registered only while
            // the activity is resumed.
            registerVolumeReceiver();
            // Builds a new player and starts the file from the beginning. Because onPause set
            // ispaused, the first Playing event then seeks to the time saved under "seekprogrss".
            createPlayer(mFilePath);
            ShowController();
        } catch (Exception e) {
        }
    }

    /**
     * On permanent or transient loss during playback, it saves the time and sets ispaused and
     * isLoss. On the next gain, isLoss triggers createPlayer and the Playing event seeks back. If
     * nothing was playing at the loss, isLoss stays false and the gain does nothing. Ducking cases
     * are ignored, and any exception is swallowed.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    try {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                // resume playback
                                if (isLoss) {
                                    isLoss = false;
                                    createPlayer(mFilePath);
                                }
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                if (mMediaPlayer.isPlaying()) {
                                    ApplicationLoader.sharedPreferences.edit().putLong("seekprogrss", mMediaPlayer.getTime()).commit();
                                    ispaused = true;
                                    isLoss = true;
                                }
                                // pause is called even when the player was not playing. Only the
                                // flags and the saved time depend on isPlaying.
                                mMediaPlayer.pause();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:

                                break;
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:

                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            };

    /**
     * True between a focus loss that interrupted playback and the focus gain that rebuilds the
     * player.
     */
    boolean isLoss = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity handles itself. It resizes the surface
        // for the new window dimensions without recreating the player.
        changeSurfaceLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Teardown order: drop the keep-on flag, stop sensor callbacks, give up audio focus, then
        // release the player and LibVLC.
        myOrientationEventListener.disable();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusChangeListener);
        // Safe to reach after EndReached has already released everything, because releasePlayer
        // returns early once libvlc is null.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // With the equalizer panel open, back only closes it. removeAllViews clears every child of
        // rl_screen_lock, which is where setupEqualizerUI adds the panel. HideController schedules
        // the main controls to hide 3000 ms later.
        if (isOpenEquilizer) {
            HideController();
            isOpenEquilizer = false;
            try {
                ((RelativeLayout) findViewById(R.id.rl_screen_lock)).removeAllViews();
            } catch (Exception e) {
            }
            return;
        }
        finish();
    }


    /**
     * Converts whole seconds to "mm : ss", or to "hh : mm : ss" when the hour count is non-zero.
     * For example, 3725 gives hours 1, minutes 2 and seconds 5, so "01 : 02 : 05", while 65 gives
     * "01 : 05".
     */
    public String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (twoDigitString(hours).equals("00")) {
            return twoDigitString(minutes) + " : " + twoDigitString(secs);
        } else {
            return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(secs);
        }
    }

    /**
     * Pads values 1 to 9 with a leading zero and returns larger values unchanged, so 7 becomes
     * "07" and 123 stays "123". Zero returns "00" directly.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }


    @Override
    public void onVolumeStartedDragging() {
    }

    /**
     * progress is the bar's percentage and only drives the labels and the overlay icon. The mute
     * button's icon instead follows the real stream volume read back from AudioManager, which also
     * refreshes volumesave for the next unmute.
     */
    @Override
    public void onVolumeFinishedDragging(int progress) {

        ((CustomTextView) findViewById(R.id.tv_seek_volume)).setText("" + progress + "%");
        if (progress == 0)
            ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_pressed);
        else
            ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_unpressed);
        ((CustomTextView) findViewById(R.id.tv_screenvb)).setText("" + progress + "%");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumesave = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0)
            ((CustomTextView) findViewById(R.id.tv_volume_mute)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_pressed, 0, 0);
        else
            ((CustomTextView) findViewById(R.id.tv_volume_mute)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_unpressed, 0, 0);
    }

    /**
     * Register the volume receiver
     */
    private void registerVolumeReceiver() {
        // The action string is the system volume-change broadcast. Volume changes from hardware
        // keys or the mute button make the receiver resync the bar.
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    /**
     * UnRegister the volume receiver
     */
    private void unregisterVolumeReceiver() {
        // Android throws IllegalArgumentException when the receiver is not registered. onPause
        // catches it in its catch-all.
        unregisterReceiver(volumeReceiver);
    }

    /**
     * When the volume changes, update the progress dialog.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls the bar's no-argument update so its position follows the system stream volume.
            volumeSeekBar.updateVolumeProgress();
        }
    };

    /**
     * Icon thresholds match the brightness button's cycle: 35 or below, 36 to 75, above 75.
     * screenBrightness is a 0..1 window-only override, so progress 50 becomes 0.5f and leaves the
     * system setting untouched.
     */
    @Override
    public void onBrightnessFinishedDragging(int progress) {

        ((CustomTextView) findViewById(R.id.tv_seek_brightness)).setText("" + progress + "%");
        ((CustomTextView) findViewById(R.id.tv_screenvb)).setText("" + progress + "%");

        if (progress <= 35) {
            ((CustomTextView) findViewById(R.id.tv_brightness)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness25, 0, 0);
        } else {
            if (progress > 35 && progress <= 75) {
                ((CustomTextView) findViewById(R.id.tv_brightness)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness50, 0, 0);
            } else {
                ((CustomTextView) findViewById(R.id.tv_brightness)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness100, 0, 0);
            }
        }

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = progress / 100f;
        getWindow().setAttributes(layout);
    }

    /**
     * Holds the audio track dialog that is showing, so the list and Cancel handlers can dismiss it
     * after resuming playback.
     */
    Dialog dialog;

    void openAudioTrackDialog() {

        // Preselects the current track by matching its id. checkedItem stays 0 if none matches.
        // Playback is paused while the dialog is open, and either button resumes it.
        final MediaPlayer.TrackDescription[] audioTrackInfo = mMediaPlayer.getAudioTracks();
        int checkedItem = 0;
        if (audioTrackInfo != null) {
            // nameArrays runs parallel to audioTrackInfo, so the index "which" in the click
            // handler maps straight back to a track id.
            CharSequence[] nameArrays = new CharSequence[audioTrackInfo.length];

            for (int i = 0; i < audioTrackInfo.length; i++) {
                nameArrays[i] = audioTrackInfo[i].name;
                if (mMediaPlayer.getAudioTrack() == audioTrackInfo[i].id)
                    checkedItem = i;

            }


            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                mMediaPlayer.pause();

            AlertDialog.Builder builder = new AlertDialog.Builder(Player_VideoActivity.this, R.style.AppAlertDialogTheme);
            builder.setSingleChoiceItems(nameArrays, checkedItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Switches by the LibVLC track id, not the list index, then resumes playback
                    // and closes the dialog.
                    mMediaPlayer.setAudioTrack(audioTrackInfo[which].id);
                    mMediaPlayer.play();
                    Player_VideoActivity.this.dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // don't set anything

                    mMediaPlayer.play();
                    Player_VideoActivity.this.dialog.dismiss();
                }
            });
            builder.setTitle("Choose Audio Track:");

            dialog = builder.show();


        } else {
            // When getAudioTracks returns null, only a toast is shown and playback is not paused.
            Toast.makeText(Player_VideoActivity.this, "No Audio Track ",
                    Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Created while the activity is constructed on the main thread, so its delayed runnables touch
     * views on that thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Every user action calls this. It cancels the pending hide, closes the volume and brightness
     * panels, shows the four control groups, and posts a new 3000 ms hide through HideController.
     */
    void ShowController() {
        mHandler.removeCallbacks(hideViewRunnable);
        findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
        findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
        findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
        findViewById(R.id.ll_top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seek_view).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_mediabtn_controller).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_screen_change).setVisibility(View.VISIBLE);

        HideController();
    }

    /**
     * Hides the control groups only when the player is playing, so a paused video keeps its
     * controls on screen. The removeCallbacks at the end also drops any other queued copy of this
     * runnable.
     */
    Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(hideViewRunnable);
        }
    };

    /**
     * Posts without removing an earlier post first. ShowController does the removal before calling
     * it.
     */
    void HideController() {
        mHandler.postDelayed(hideViewRunnable, 3000);

    }

    /**
     * The overlay icon is always reset to the unmuted image here. onVolumeFinishedDragging
     * switches it to muted when progress reaches 0. The panel starts hiding 500 ms after the last
     * call.
     */
    void ShowVolumeController() {
        mHandler.removeCallbacks(hideVolumeRunnable);
        findViewById(R.id.ll_screenvb).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_unpressed);
        findViewById(R.id.ll_seek_volume).setVisibility(View.VISIBLE);
        HideVolumeController();
    }

    /**
     * Unlike hideViewRunnable, this also hides the shared ll_screenvb overlay and every control
     * group. Like it, it does nothing while playback is paused.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(hideVolumeRunnable);
        }
    };

    void HideVolumeController() {
        mHandler.postDelayed(hideVolumeRunnable, 500);
    }

    /**
     * Brightness counterpart of ShowVolumeController. It uses its own runnable so the two 500 ms
     * timers cancel independently.
     */
    void ShowBrightnessController() {
        mHandler.removeCallbacks(hideBrightnessRunnable);
        findViewById(R.id.ll_screenvb).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_brightness50);
        findViewById(R.id.ll_seek_brightness).setVisibility(View.VISIBLE);
        HideBrightnessController();
    }

    Runnable hideBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(hideBrightnessRunnable);
        }
    };

    void HideBrightnessController() {
        mHandler.postDelayed(hideBrightnessRunnable, 500);
    }

    /**
     * Each call posts its own hide on a new Handler 2000 ms later and never cancels earlier ones.
     * The label therefore vanishes 2 s after the earliest call still pending.
     */
    void ShowTextController() {
        findViewById(R.id.tv_screen_fit).setVisibility(View.VISIBLE);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.tv_screen_fit).setVisibility(View.GONE);
            }
        }, 2000);

    }

    /**
     * Index into the five-entry rate table, starting at 2 (1X). Both speed buttons clamp it to
     * 0..4 and disable the button at the end they reach.
     */
    int speedindex = 2;
    View.OnClickListener onclickSpeedMinus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowController();
            float[] rates = new float[]{0.25f, 0.5f, 1f, 2f, 4f};
            String[] strings = new String[]{"1/4X", "1/2X", "1X", "2X", "4X"};

            speedindex--;
            // The index is decremented before the check, so moving from 1 to 0 selects 0.25f and
            // disables the slow button on that same click. For example, two clicks from 1X reach
            // 1/4X.
            if (speedindex <= 0) {
                speedindex = 0;
                ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setImageResource(R.drawable.btn_slow_speed);
                findViewById(R.id.ivbtn_slow_spped).setEnabled(false);
            }

            // The rate is applied after clamping, so a click at the limit reapplies the same rate.
            // Any slow click re-enables the fast button.
            mMediaPlayer.setRate(rates[speedindex]);
            ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setImageResource(R.drawable.btn_fast_speed);
            findViewById(R.id.ivbtn_fast_speed).setEnabled(true);
            CustomTextView tvScreenFit = (CustomTextView) findViewById(R.id.tv_screen_fit);
            ShowTextController();
            tvScreenFit.setText(strings[speedindex]);

        }
    };
    View.OnClickListener onclickSpeedPlus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowController();
            float[] rates = new float[]{0.25f, 0.5f, 1f, 2f, 4f};
            String[] strings = new String[]{"1/4X", "1/2X", "1X", "2X", "4X"};
            speedindex++;
            // From 3 (2X), one click reaches 4 (4X) and disables the fast button. The slow button
            // is re-enabled on every fast click.
            if (speedindex >= 4) {
                speedindex = 4;
                ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setImageResource(R.drawable.btn_fast_speed);
                findViewById(R.id.ivbtn_fast_speed).setEnabled(false);
            }
            mMediaPlayer.setRate(rates[speedindex]);
            ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setImageResource(R.drawable.btn_slow_speed);
            findViewById(R.id.ivbtn_slow_spped).setEnabled(true);
            CustomTextView tvScreenFit = (CustomTextView) findViewById(R.id.tv_screen_fit);
            ShowTextController();
            tvScreenFit.setText(strings[speedindex]);
        }
    };

    View.OnClickListener onclickAudioTrack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowController();
            openAudioTrackDialog();
        }
    };

    /**
     * Each click creates a new Equalizer and adds another panel to rl_screen_lock. Back removes
     * all of them at once.
     */
    View.OnClickListener onclickAudioEquiLizer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowController();
            setupEqualizerFxAndUI();
        }
    };

    /**
     * Reopens the scroll gate. Vertical scrolls post it after 100 ms and horizontal scrolls after
     * 25 ms, so the gate closes for different lengths depending on the gesture.
     */
    Runnable scrollGateRunnable = new Runnable() {
        @Override
        public void run() {
            canScroll = true;
            handler.removeCallbacks(this);
        }
    };
    /**
     * False between an accepted scroll step and the following scrollGateRunnable run. Scroll
     * events arriving in that window are dropped.
     */
    boolean canScroll = true;

    /**
     * Creates LibVLC once and a new MediaPlayer on each call, releasing the one before, with the
     * surface attached to its video output. Any exception becomes a toast rather than a crash.
     */
    private void createPlayer(String media) {
        try {
            // Options for LibVLC: OpenSL ES audio output, time stretching so speed changes keep
            // the audio pitch, and verbose logging. They take effect only when libvlc is first
            // constructed.
            final ArrayList<String> args = new ArrayList<>();
            args.add("--aout=opensles");
            args.add("--audio-time-stretch");
            args.add("-vvv");


            // First call: set up the surface holder and attach a new player's video output to the
            // surface.
            if (libvlc == null) {
                libvlc = new LibVLC(args);

                holder.setFormat(PixelFormat.RGBX_8888);
                holder.setKeepScreenOn(true);

                mMediaPlayer = new MediaPlayer(libvlc);
                mMediaPlayer.setRate(1.0f);
                mMediaPlayer.setEventListener(mPlayerListener);
                final IVLCVout vout = mMediaPlayer.getVLCVout();
                vout.setVideoView(mSurface);


                vout.addCallback(this);
                vout.attachViews();


            } else {

                // Later calls detach the old player's output and release it before attaching a new
                // player to the same surface. This is why a resume or focus regain restarts
                // playback at rate 1.0.
                mMediaPlayer.getVLCVout().removeCallback(this);
                mMediaPlayer.getVLCVout().detachViews();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer(libvlc);
                mMediaPlayer.setRate(1.0f);
                mMediaPlayer.setEventListener(mPlayerListener);
                final IVLCVout vout = mMediaPlayer.getVLCVout();
                vout.setVideoView(mSurface);


                vout.addCallback(this);
                vout.attachViews();

                mSurface.invalidate();

            }

            Media m;
            // Only a "recent" launch with position -1 passes the string as a URI. Every other
            // launch treats it as a file path.
            if (type.equals("recent") && position == -1)
                m = new Media(libvlc, Uri.parse(media));
            else
                m = new Media(libvlc, media);
            mMediaPlayer.setMedia(m);
            // The local Media reference is dropped once the player has been given the media.
            m.release();
            // The bar reads 0 until the Playing event runs getLengthMedia and fills in the max and
            // the current time.
            mseekBar.setProgress(0);
            mMediaPlayer.play();
            mMediaPlayer.getLength();

        } catch (Exception e) {
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs on each Playing event. After a pause or focus loss, it seeks to the stored time and
     * clears ispaused. It then starts the 100 ms refresh, sets the bar's max to the length in
     * milliseconds, and fills both time labels.
     */
    private void getLengthMedia() {

        if (ispaused) {
            // The saved time is written into the bar and read back for setTime. It is therefore
            // capped at the bar's current max, which the previous Playing event set.
            mseekBar.setProgress((int) ApplicationLoader.sharedPreferences.getLong("seekprogrss", 0));
            mMediaPlayer.setTime(mseekBar.getProgress());
            ispaused = false;
            mSurface.invalidate();
        }
        handler.postDelayed(seekRunnable, 100);
        mseekBar.setProgress((int) mMediaPlayer.getTime());
        mseekBar.setMax((int) mMediaPlayer.getLength());
        ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_pause);
        ((CustomTextView) findViewById(R.id.tv_seek_left)).setText(getDurationString((int) mMediaPlayer.getTime() / 1000));
        ((CustomTextView) findViewById(R.id.tv_seek_right)).setText(getDurationString((int) mMediaPlayer.getLength() / 1000));

    }

    private SurfaceView mSurface;

    /**
     * Play/pause toggle. Pausing shows the controls and cancels their hide so they stay visible.
     * Playing schedules the 3000 ms hide and restarts the 100 ms seek refresh.
     */
    private void playVideo() {
        if (mMediaPlayer.isPlaying()) {
            ShowController();
            mMediaPlayer.pause();
            handler.removeCallbacks(seekRunnable);
            mHandler.removeCallbacks(hideViewRunnable);
            ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_play);
        } else {
            HideController();
            mMediaPlayer.play();
            handler.postDelayed(seekRunnable, 100);
            ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_pause);

        }
    }

    /**
     * The listener is static and reaches the activity through a WeakReference, so LibVLC holding
     * the listener does not keep the activity alive.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);


    /**
     * Stops the bar's refresh, stops, detaches and releases the player, then releases LibVLC. It
     * does nothing if libvlc is already null, which lets both EndReached and onDestroy call it. The
     * video size is zeroed so that a later layout pass returns early until onNewLayout arrives
     * again.
     */
    private void releasePlayer() {
        if (libvlc == null)
            return;

        handler.removeCallbacks(seekRunnable);
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        holder = null;
        libvlc.release();
        libvlc = null;


        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<Player_VideoActivity> mOwner;

        public MyPlayerListener(Player_VideoActivity owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            Player_VideoActivity player = mOwner.get();

            switch (event.type) {
                // At the end of the video the activity releases everything and closes. It does not
                // advance to the next list entry.
                case MediaPlayer.Event.EndReached:
                    player.releasePlayer();
                    player.finish();
                    break;
                // After getLengthMedia the case falls through into the Paused, Stopped and default
                // labels, which only break.
                case MediaPlayer.Event.Playing:
                    player.getLengthMedia();

                case MediaPlayer.Event.Paused:

                case MediaPlayer.Event.Stopped:
                default:
                    break;
            }
        }
    }

    /**
     * Band amplitudes are kept as seek bar progress in hundredths of a decibel offset by 1500, so
     * progress 1500 is 0 dB and 2100 is +6 dB in setAmp. position is the band index 0..4 given to
     * initialise().
     */
    @Override
    public void onEquilizerFinishedDragging(int progress, int position, boolean fromUser) {
        // mEqualizer exists only after setupEqualizerFxAndUI, so band callbacks come from an
        // opened panel. The whole equalizer is pushed to the player after every band change.
        mEqualizer.setAmp((short) position, (progress - 1500) / 100f);
        mMediaPlayer.setEqualizer(mEqualizer);

        // Only a drag by the user switches the highlight to Custom. The presets call
        // updateBandProgress(false) so their own updates keep the preset's tab selected.
        if (fromUser) {
            // Scrolls the preset strip so the Custom tab is in view, then moves the highlight from
            // the current preset to it.
            hsEquilizer.scrollTo((int) tvCustom.getX(), (int) hsEquilizer.getY());
            setDrawableEquilizer();
            tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
            tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_select));
        }

    }

    @Override
    public void onTap() {
        // A single tap brings back the controls and restarts their 3000 ms hide timer.
        ShowController();
    }

    /**
     * Swipes in any direction are ignored. Drags reach onVerticalScroll and onHorizontalScroll
     * instead.
     */
    @Override
    public void onSwipeBottom() {

    }

    @Override
    public void onSwipeTop() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {

    }

    /**
     * Vertical drags change volume on the right half of the gesture view and brightness on the
     * left. The canScroll gate lets only one step through per 100 ms, however many scroll events
     * arrive. scrollGateRunnable opens the gate again.
     */
    @Override
    public void onVerticalScroll(MotionEvent motionEvent, float verticalScroll) {
        if (canScroll) {
            canScroll = false;
            handler.postDelayed(scrollGateRunnable, 100);
            // Touches on the right half of the gesture view change volume, and the left half
            // changes brightness.
            if (motionEvent.getX() > mGestureControlView.getWidth() / 2) {
                ShowVolumeController();
                // A negative verticalScroll raises the value. Volume moves in steps of 15, and the
                // limits 115 and -15 let one step pass beyond 100 or 0. For example, 95 sends 110
                // to the bar.
                if (verticalScroll < 0) {
                    int val = volumeSeekBar.getProgress() + 15;
                    if (val <= 115)
                        volumeSeekBar.updateVolumeProgress(val);
                } else {
                    int val = volumeSeekBar.getProgress() - 15;
                    if (val >= -15)
                        volumeSeekBar.updateVolumeProgress(val);
                }
            } else {
                ShowBrightnessController();
                if (verticalScroll < 0) {
                    // Brightness moves in steps of 10 within exact limits of 0 and 100, so a step
                    // that would cross them is dropped. For example, from 95 a raise to 105 is
                    // skipped and brightness stays at 95.
                    int val = brightnessSeekBar.getProgress() + 10;
                    if (val <= 100)
                        brightnessSeekBar.updateBrightnessProgress(val);
                } else {
                    int val = brightnessSeekBar.getProgress() - 10;
                    if (val >= 0)
                        brightnessSeekBar.updateBrightnessProgress(val);
                }
            }
        }
    }

    @Override
    public void onHorizontalScroll(MotionEvent motionEvent, float horizontalScroll) {
        if (canScroll) {
            ShowController();
            canScroll = false;
            // The short 25 ms gate allows up to about forty seek steps a second during a
            // continuous drag.
            handler.postDelayed(scrollGateRunnable, 25);

            // Each step seeks one second forward or back from the bar's progress. Steps past the
            // media length or below 0 are dropped rather than clamped. For example, at 500 ms a
            // backward step would give -500 and is skipped.
            if (horizontalScroll > 0) {
                long time = mseekBar.getProgress() + 1000;
                if (time <= mMediaPlayer.getLength()) {
                    mMediaPlayer.setTime(time);
                    // The bar is set from the player's reported time after the seek, not from the
                    // computed target.
                    mseekBar.setProgress((int) mMediaPlayer.getTime());
                }
            } else {
                int time = mseekBar.getProgress() - 1000;
                if (time >= 0) {
                    mMediaPlayer.setTime(time);
                    mseekBar.setProgress((int) mMediaPlayer.getTime());
                }
            }
        }
    }

    /**
     * Scales a vertical delta against the gesture view's height through extractDeltaScale.
     */
    private int extractVerticalDeltaScale(float delta, int size, int step) {
        return extractDeltaScale(mGestureControlView.getHeight(), delta, size, step);
    }

    /**
     * Current SURFACE_* mode. It starts at best fit and is changed only by resizeVideo.
     */
    private int mCurrentSize = 0;

    private void resizeVideo() {
        // Steps to the next mode and wraps from SURFACE_ORIGINAL (6) back to SURFACE_BEST_FIT (0).
        // The surface is then laid out again and the mode name shows for 2 s.
        if (mCurrentSize < SURFACE_ORIGINAL)
            mCurrentSize++;
        else
            mCurrentSize = SURFACE_BEST_FIT;
        changeSurfaceLayout();
        CustomTextView tvScreenFit = (CustomTextView) findViewById(R.id.tv_screen_fit);
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                ShowTextController();
                tvScreenFit.setText("Best Fit");
                break;
            case SURFACE_FIT_HORIZONTAL:
                ShowTextController();
                tvScreenFit.setText("Fit Horizontally");
                break;
            case SURFACE_FIT_VERTICAL:
                ShowTextController();
                tvScreenFit.setText("Fit Vertically");
                break;
            case SURFACE_FILL:
                ShowTextController();
                tvScreenFit.setText("Fill");
                break;
            case SURFACE_16_9:
                ShowTextController();
                tvScreenFit.setText("16:9");
                break;
            case SURFACE_4_3:
                ShowTextController();
                tvScreenFit.setText("4:3");
                break;
            case SURFACE_ORIGINAL:
                ShowTextController();
                tvScreenFit.setText("Original");
                break;
        }
    }

    View.OnClickListener onclickScreenOrientation = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowController();

            // The lock only stops the orientation listener from requesting changes. The last
            // requested orientation stays in force, so the screen holds its current orientation
            // until unlocked.
            if (isAllowedRotation) {
                isAllowedRotation = false;
                ((ImageButton) findViewById(R.id.ivbtn_lock)).setImageResource(R.drawable.ic_player_lock);
            } else {
                isAllowedRotation = true;
                ((ImageButton) findViewById(R.id.ivbtn_lock)).setImageResource(R.drawable.ic_player_unlock);
            }
        }
    };

    View.OnClickListener onclickScreenRatio = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowController();
            resizeVideo();
        }
    };

    /**
     * Sizes the surface for the current mode from the window size and the geometry stored by
     * onNewLayout. It also tells the video output the window size, and it returns without resizing
     * when either size is zero.
     */
    private void changeSurfaceLayout() {
        int sw;
        int sh;

        // get screen size
        sw = getWindow().getDecorView().getWidth();
        sh = getWindow().getDecorView().getHeight();

        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        boolean isPortrait;

        // getWindow().getDecorView() doesn't always take orientation into
        // account, we have to correct the values
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // When the decor view's dimensions disagree with the configured orientation, width and
        // height are swapped so dw and dh match it.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // nothing to lay out without a screen or video size
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0)
            return;

        // compute the aspect ratio
        double ar, vw;

        // Equal numerator and denominator, including 0 over 0, are treated as square pixels.
        // Otherwise the visible width is scaled by the sample aspect. For example, 1440 visible
        // pixels at 4:3 give vw 1920, and with a height of 1080 that makes ar about 1.78.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth
                    / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // Best fit letterboxes or pillarboxes. For example, a 4:3 video on a 1920x1080 display has
        // dar 1.78, above ar 1.33, so dw becomes 1080 × 1.33 = 1440. Fit horizontal and fit
        // vertical keep one display side, and fill keeps the whole display and stretches the
        // video. 16:9 and 4:3 force the ratio, and original uses the video's own size, which can
        // exceed the screen.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set frame size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        // Scaling by the full-to-visible ratio makes the visible part fill dw by dh. For example,
        // a 1088-row buffer with 1080 visible rows at dh 1080 gives a height of 1088, so the extra
        // rows land outside the target area.
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Set only by onNewLayout. Width and height are the full decoded frame, the visible pair is
     * the part to show, and the sample aspect pair corrects non-square pixels.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;


    /**
     * Surface creation and destruction need no action. Layout work happens in onNewLayout.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Zero-size layouts are ignored, so the stored geometry always comes from a real frame.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceLayout();
    }

    /**
     * Equalizer applied by onEquilizerFinishedDragging. It is replaced each time the panel opens.
     */
    MediaPlayer.Equalizer mEqualizer;
    CustomTextView tvNormal, tvClassical, tvDance, tvFlat, tvRock, tvPopular, tvLatin, tvMetal, tvCustom;
    SeekBar mseekBar;
    VerticalVolumeSeekBar volumeSeekBar;
    VerticalBrightnessSeekBar brightnessSeekBar;
    HorizontalScrollView hsEquilizer;
    /**
     * Set when the panel is added and cleared by onBackPressed, which uses it to decide between
     * closing the panel and finishing.
     */
    boolean isOpenEquilizer = false;

    /**
     * The new equalizer is applied to the player only when a band callback calls setEqualizer,
     * which the Normal preset below triggers right away.
     */
    private void setupEqualizerFxAndUI() {
        // Create LibVLC Equalizer Instance
        mEqualizer = MediaPlayer.Equalizer.create();

        // Inflate Equalizer UI
        setupEqualizerUI();
    }


    private void setupEqualizerUI() {
        isOpenEquilizer = true;
        final View equilizerView = this.getLayoutInflater().inflate(R.layout.player_view_equilizer, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // setMargins takes pixels, so the panel's 150 top offset does not scale with screen
        // density.
        layoutParams.setMargins(0, 150, 0, 0);
        ((RelativeLayout) findViewById(R.id.rl_screen_lock)).addView(equilizerView);
        equilizerView.setLayoutParams(layoutParams);
        // Setup Scrollview
        hsEquilizer = (HorizontalScrollView) equilizerView.findViewById(R.id.hs_equilizer);
        // Setup Equalizer UI Frequency Bands
        final VerticalEquilizerSeekBar eq1 = (VerticalEquilizerSeekBar) equilizerView.findViewById(R.id.seek_eq1);
        // Each bar gets its band index 0 to 4, which returns as position in
        // onEquilizerFinishedDragging and selects the band for setAmp.
        eq1.initialise(this, 0);
        final VerticalEquilizerSeekBar eq2 = (VerticalEquilizerSeekBar) equilizerView.findViewById(R.id.seek_eq2);
        eq2.initialise(this, 1);
        final VerticalEquilizerSeekBar eq3 = (VerticalEquilizerSeekBar) equilizerView.findViewById(R.id.seek_eq3);
        eq3.initialise(this, 2);
        final VerticalEquilizerSeekBar eq4 = (VerticalEquilizerSeekBar) equilizerView.findViewById(R.id.seek_eq4);
        eq4.initialise(this, 3);
        final VerticalEquilizerSeekBar eq5 = (VerticalEquilizerSeekBar) equilizerView.findViewById(R.id.seek_eq5);
        eq5.initialise(this, 4);

        tvNormal = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_normal);
        tvClassical = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_classical);
        tvDance = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_dance);
        tvFlat = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_flat);
        tvRock = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_rock);
        tvPopular = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_popular);
        tvLatin = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_latin);
        tvMetal = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_metal);
        tvCustom = (CustomTextView) equilizerView.findViewById(R.id.tv_eq_custom);
        // All tabs are reset to the default look before Normal is highlighted, because the panel
        // opens with the Normal preset.
        setDrawableEquilizer();
        tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
        tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_select));
        // Normal preset: progress 2100, 1700, 1500, 1700, 2100 gives +6, +2, 0, +2 and +6 dB
        // across the five bands.
        eq1.setProgress(2100);
        eq1.updateBandProgress(false);
        eq2.setProgress(1700);
        eq2.updateBandProgress(false);
        eq3.setProgress(1500);
        eq3.updateBandProgress(false);
        eq4.setProgress(1700);
        eq4.updateBandProgress(false);
        eq5.setProgress(2100);
        eq5.updateBandProgress(false);

        // Setup close Button
        equilizerView.findViewById(R.id.ivbtn_eqclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setDrawableEquilizer();
                tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2100);
                eq1.updateBandProgress(false);
                eq2.setProgress(1700);
                eq2.updateBandProgress(false);
                eq3.setProgress(1500);
                eq3.updateBandProgress(false);
                eq4.setProgress(1700);
                eq4.updateBandProgress(false);
                eq5.setProgress(2100);
                eq5.updateBandProgress(false);
            }

        });
        // Classical preset: +5, +3, -3, -2 and +5 dB.
        tvClassical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvClassical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvClassical.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2000);
                eq1.updateBandProgress(false);
                eq2.setProgress(1800);
                eq2.updateBandProgress(false);
                eq3.setProgress(1200);
                eq3.updateBandProgress(false);
                eq4.setProgress(1300);
                eq4.updateBandProgress(false);
                eq5.setProgress(2000);
                eq5.updateBandProgress(false);
            }

        });
        // Dance preset: +12, 0, +4, +8 and +2 dB.
        tvDance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvDance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvDance.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2700);
                eq1.updateBandProgress(false);
                eq2.setProgress(1500);
                eq2.updateBandProgress(false);
                eq3.setProgress(1900);
                eq3.updateBandProgress(false);
                eq4.setProgress(2300);
                eq4.updateBandProgress(false);
                eq5.setProgress(1700);
                eq5.updateBandProgress(false);
            }

        });
        // Flat preset: every band at 1500, which is 0 dB.
        tvFlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvFlat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvFlat.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(1500);
                eq1.updateBandProgress(false);
                eq2.setProgress(1500);
                eq2.updateBandProgress(false);
                eq3.setProgress(1500);
                eq3.updateBandProgress(false);
                eq4.setProgress(1500);
                eq4.updateBandProgress(false);
                eq5.setProgress(1500);
                eq5.updateBandProgress(false);
            }

        });
        // Rock preset: +10, +6, -2, +6 and +10 dB.
        tvRock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvRock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvRock.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2500);
                eq1.updateBandProgress(false);
                eq2.setProgress(2100);
                eq2.updateBandProgress(false);
                eq3.setProgress(1300);
                eq3.updateBandProgress(false);
                eq4.setProgress(2100);
                eq4.updateBandProgress(false);
                eq5.setProgress(2500);
                eq5.updateBandProgress(false);
            }

        });
        // Popular preset: -2, +4, +10, +12 and +4 dB.
        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvPopular.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvPopular.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(1300);
                eq1.updateBandProgress(false);
                eq2.setProgress(1900);
                eq2.updateBandProgress(false);
                eq3.setProgress(2500);
                eq3.updateBandProgress(false);
                eq4.setProgress(2700);
                eq4.updateBandProgress(false);
                eq5.setProgress(1900);
                eq5.updateBandProgress(false);
            }
        });
        // Latin preset: +12, +4, -6, +2 and +14 dB.
        tvLatin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvLatin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvLatin.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2700);
                eq1.updateBandProgress(false);
                eq2.setProgress(1900);
                eq2.updateBandProgress(false);
                eq3.setProgress(900);
                eq3.updateBandProgress(false);
                eq4.setProgress(1700);
                eq4.updateBandProgress(false);
                eq5.setProgress(2900);
                eq5.updateBandProgress(false);
            }
        });
        // Metal preset: +8, +2, +15, +6 and 0 dB.
        tvMetal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvMetal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvMetal.setTextColor(getResources().getColor(R.color.audiofx_category_select));

                eq1.setProgress(2300);
                eq1.updateBandProgress(false);
                eq2.setProgress(1700);
                eq2.updateBandProgress(false);
                eq3.setProgress(3000);
                eq3.updateBandProgress(false);
                eq4.setProgress(2100);
                eq4.updateBandProgress(false);
                eq5.setProgress(1500);
                eq5.updateBandProgress(false);
            }
        });
        // Custom only moves the highlight. The bands keep whatever values they hold.
        tvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableEquilizer();
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_select));
            }
        });
    }


    /**
     * Resets all nine preset tabs to the unselected border and colour. Each caller then highlights
     * exactly one tab, so exactly one appears selected.
     */
    public void setDrawableEquilizer() {
        tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvClassical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvClassical.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvDance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvDance.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvFlat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvFlat.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvRock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvRock.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvPopular.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvPopular.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvLatin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvLatin.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvMetal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvMetal.setTextColor(getResources().getColor(R.color.audiofx_category_default));
        tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_default));

    }


    /**
     * The delta is truncated to an int first. Negative deltas scale by size over (step - edge),
     * and others scale by step over edge. For example, with edge 1000, size 50 and step 100, a
     * delta of 200 gives 50 + 0.1 × 200 = 70. A delta of -200 gives 50 - (50 / -900) × -200 ≈
     * 38.9, which truncates to 38.
     */
    private int extractDeltaScale(int edge, float delta, int size, int step) {
        int deltaValue = (int) delta;
        if (deltaValue < 0)
            return (int) (size - (size / ((float) (step - edge))) * ((float) deltaValue));
        else
            return (int) (size + (step / ((float) edge)) * ((float) deltaValue));
    }

}
