/*
 * VerticalSeekBar turns the SeekBar on its side in three places: measuring with the axes swapped,
 * drawing rotated, and handling touches itself. onTouchEvent never calls SeekBar's own handling,
 * so all input reaches subclasses only through onStartedDragging and onDragged.
 */
package com.zenreno.videoplayer.hdvideoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged from bottom to top, the base of the player's vertical bars; a drag
 * hands each value under the finger to onDragged.
 */
public abstract class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measures as if horizontal with the specs swapped, and the result is swapped
        // back, so the track runs along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base gets the swapped size so its track layout matches the swapped measure.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // The translate works in the rotated frame; together with the rotate it puts the bar's
        // start at the bottom and its end at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false when disabled lets the touch pass on to other views.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onStartedDragging();
        }
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            // Example: max 100, height 400 and y 100 give 100 - 25 = 75; ACTION_UP also reports
            // the release point, and a finger beyond either end gives a value outside 0..max.
            onDragged(getMax() - (int) (getMax() * event.getY() / getHeight()));
        }
        return true;
    }

    protected void onStartedDragging() {
    }

    protected abstract void onDragged(int progress);
}
