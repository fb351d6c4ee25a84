/*
 * VerticalBrightnessSeekBar turns the system's 0..255 screen brightness into its own 0..100 scale
 * and reports every change to one BrightnessListener. initialise must run before the bar is
 * dragged, because each drag calls the listener it sets.
 */
package com.zenreno.videoplayer.hdvideoplayer.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

/**
 * The player's brightness bar, 0..100; it starts at the system's screen brightness.
 */
public class VerticalBrightnessSeekBar extends VerticalSeekBar {

    public interface BrightnessListener {
        void onBrightnessFinishedDragging(int progress);
    }

    private BrightnessListener listener;

    public VerticalBrightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void initialise(BrightnessListener listener) {
        this.listener = listener;
        // Example: a system value of 128 gives 128*100/255 = 50 by integer division; an unreadable
        // setting falls back to 255, which shows as 100.
        setProgress(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255);
    }

    /**
     * Reports the current progress without changing it.
     */
    public void updateBrightnessProgress() {
        listener.onBrightnessFinishedDragging(getProgress());
    }

    public void updateBrightnessProgress(int progress) {
        setProgress(progress);
        updateBrightnessProgress();
    }

    @Override
    protected void onDragged(int progress) {
        // A drag sets the bar and reports in one step through the setter.
        updateBrightnessProgress(progress);
    }
}
