/*
 * Stand-in for LibVLC's MediaPlayer (see LibVLC). It decodes nothing: the length and picture size
 * come from android.media.MediaMetadataRetriever, the audio tracks from MediaExtractor. play(),
 * pause() and stop() report Playing, Paused and Stopped to the listener on the main thread; the
 * first play() of a media with a known picture size hands that size to the video output's
 * callbacks once the video view has been laid out. While playing, the time runs with the clock
 * times the rate, and reaching the length reports EndReached.
 */
package org.videolan.libvlc;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

public class MediaPlayer {

    /**
     * Only these four event types exist and are sent in this stub, while LibVLC's player also
     * reports others, such as Opening, Buffering, TimeChanged and PositionChanged.
     */
    public static class Event {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int Stopped = 3;
        public static final int EndReached = 4;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Equalizer {
        final float[] amps = new float[10];

        public static Equalizer create() {
            return new Equalizer();
        }

        public boolean setAmp(int band, float amp) {
            if (band < 0 || band >= amps.length) {
                return false;
            }
            // Each band's gain stays within LibVLC's -20..20 dB.
            amps[band] = Math.max(-20, Math.min(20, amp));
            return true;
        }

        public float getAmp(int band) {
            return amps[band];
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoOutput vout = new VideoOutput();
    private EventListener listener;
    private Media media;
    private long length;
    private int videoWidth;
    private int videoHeight;
    private boolean layoutReported;
    private TrackDescription[] audioTracks;
    private int audioTrack = -1;
    private Equalizer equalizer;
    private boolean playing;
    private float rate = 1;
    // The time when the clock last started or was set; while playing, getTime counts on from it.
    private long time;
    private long clockStart;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            time = getTime();
            clockStart = SystemClock.uptimeMillis();
            if (time >= length) {
                playing = false;
                report(Event.EndReached);
            } else {
                scheduleEnd();
            }
        }
    };

    /**
     * The LibVLC argument is ignored here, whereas LibVLC builds its player on that instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        this.media = media;
        time = 0;
        layoutReported = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.location);
            length = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (Exception e) {
            // A file that can't be read has no length and no picture: it ends as soon as it plays.
            length = 0;
        }
        ArrayList<TrackDescription> tracks = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(media.location);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    tracks.add(new TrackDescription(i, "Track " + (tracks.size() + 1)));
                }
            }
        } catch (Exception e) {
            // No readable tracks: the media has no audio track.
        }
        extractor.release();
        audioTracks = tracks.isEmpty() ? null : tracks.toArray(new TrackDescription[0]);
        audioTrack = tracks.isEmpty() ? -1 : tracks.get(0).id;
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    public void play() {
        if (media == null || playing) {
            return;
        }
        playing = true;
        clockStart = SystemClock.uptimeMillis();
        report(Event.Playing);
        if (!layoutReported && videoWidth * videoHeight > 0) {
            layoutReported = true;
            vout.reportLayout();
        }
        scheduleEnd();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        time = getTime();
        playing = false;
        handler.removeCallbacks(endCheck);
        report(Event.Paused);
    }

    public void stop() {
        playing = false;
        time = 0;
        handler.removeCallbacks(endCheck);
        report(Event.Stopped);
    }

    /**
     * Frees the player: it stops where it is and reports nothing more.
     */
    public void release() {
        playing = false;
        handler.removeCallbacks(endCheck);
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!playing) {
            return time;
        }
        return Math.min(length, time + (long) ((SystemClock.uptimeMillis() - clockStart) * rate));
    }

    public void setTime(long time) {
        this.time = Math.max(0, Math.min(length, time));
        clockStart = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public long getLength() {
        return length;
    }

    public void setRate(float rate) {
        time = getTime();
        clockStart = SystemClock.uptimeMillis();
        this.rate = rate;
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (playing) {
            handler.postDelayed(endCheck, (long) Math.ceil((length - time) / rate));
        }
    }

    private void report(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(new Event(type));
                }
            }
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public TrackDescription[] getAudioTracks() {
        return audioTracks;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Choosing a track here only records its id, since no sound is played, whereas LibVLC switches
     * the audio it outputs.
     */
    public boolean setAudioTrack(int index) {
        if (audioTracks != null) {
            for (TrackDescription track : audioTracks) {
                if (track.id == index) {
                    audioTrack = index;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The equalizer is only stored, never applied, and the answer is always true, whereas LibVLC
     * applies the band gains to the sound and reports whether that worked.
     */
    public boolean setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
        return true;
    }

    private class VideoOutput implements IVLCVout {
        final ArrayList<Callback> callbacks = new ArrayList<>();
        SurfaceView videoView;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            videoView = videoSurfaceView;
        }

        /**
         * The picture comes once the view's surface is there, which is after its first layout.
         */
        void reportLayout() {
            final Runnable report = new Runnable() {
                @Override
                public void run() {
                    for (Callback callback : new ArrayList<>(callbacks)) {
                        callback.onNewLayout(VideoOutput.this, videoWidth, videoHeight, videoWidth, videoHeight, 1, 1);
                    }
                }
            };
            if (videoView == null || videoView.getWidth() > 0) {
                handler.post(report);
            } else {
                videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        handler.post(report);
                    }
                });
            }
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public void setWindowSize(int width, int height) {
            // Nothing is drawn, so the window size changes nothing.
        }
    }
}
