/*
 * VerticalEquilizerSeekBar ties one bar to one band: initialise stores the listener and the band
 * index, and every report passes the progress with that index. It must be initialised before a
 * drag, since onDragged calls the listener.
 */
package com.zenreno.videoplayer.hdvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One equalizer band's bar, 0..3000, where the player reads 1500 as 0.
 */
public class VerticalEquilizerSeekBar extends VerticalSeekBar {

    public interface EquilizerListener {
        void onEquilizerFinishedDragging(int progress, int position, boolean fromUser);
    }

    private EquilizerListener listener;
    private int position;

    public VerticalEquilizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(3000);
    }

    /**
     * position is the band the bar sets.
     */
    public void initialise(EquilizerListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * fromUser false lets code that sets the bar itself report without it counting as a user
     * change.
     */
    public void updateBandProgress(boolean fromUser) {
        listener.onEquilizerFinishedDragging(getProgress(), position, fromUser);
    }

    @Override
    protected void onDragged(int progress) {
        setProgress(progress);
        // A drag always reports fromUser true.
        updateBandProgress(true);
    }
}
