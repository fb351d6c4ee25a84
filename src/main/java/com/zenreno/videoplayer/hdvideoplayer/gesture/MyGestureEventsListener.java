/*
 * Callbacks a gesture handler reports to: a tap, four swipe directions, and scroll distances with
 * their triggering event.
 */
package com.zenreno.videoplayer.hdvideoplayer.gesture;

import android.view.MotionEvent;

public interface MyGestureEventsListener {
    void onTap();
    void onSwipeRight();
    void onSwipeLeft();
    void onSwipeBottom();
    void onSwipeTop();
    void onVerticalScroll(MotionEvent e, float distanceY);
    void onHorizontalScroll(MotionEvent e,float distanceX);
}
