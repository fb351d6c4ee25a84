package com.zenreno.videoplayer.hdvideoplayer.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

/**
 * The player's volume bar: 0..100 percent of the music stream's volume.
 */
public class VerticalVolumeSeekBar extends VerticalSeekBar {

    public interface VolumeListener {
        void onVolumeStartedDragging();

        void onVolumeFinishedDragging(int progress);
    }

    private final AudioManager audioManager;
    private VolumeListener listener;

    public VerticalVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setMax(100);
    }

    public void initialise(VolumeListener listener) {
        this.listener = listener;
        updateVolumeProgress();
        listener.onVolumeFinishedDragging(getProgress());
    }

    /**
     * Shows the stream's volume on the bar. The listener is not told: this is a change that the
     * system reports, not a finished drag.
     */
    public void updateVolumeProgress() {
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sets the bar and the stream's volume to the percentage, held within 0..100.
     */
    public void updateVolumeProgress(int progress) {
        progress = Math.max(0, Math.min(100, progress));
        setProgress(progress);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f), 0);
        listener.onVolumeFinishedDragging(progress);
    }

    @Override
    protected void onStartedDragging() {
        listener.onVolumeStartedDragging();
    }

    @Override
    protected void onDragged(int progress) {
        updateVolumeProgress(progress);
    }
}
