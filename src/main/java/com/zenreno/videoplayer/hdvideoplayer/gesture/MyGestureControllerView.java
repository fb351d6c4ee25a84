package com.zenreno.videoplayer.hdvideoplayer.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the video surface and turns touches into MyGestureEventsListener calls: a tap, a fling
 * in its main direction, or a scroll along its main axis with the finger's movement since the last
 * event, negative upward and positive rightward.
 */
public class MyGestureControllerView extends View {

    private final GestureDetector gestureDetector;
    private MyGestureEventsListener listener;

    public MyGestureControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        listener.onSwipeRight();
                    } else {
                        listener.onSwipeLeft();
                    }
                } else if (velocityY > 0) {
                    listener.onSwipeBottom();
                } else {
                    listener.onSwipeTop();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives the last position less the new one, the opposite of the move.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    listener.onVerticalScroll(e2, -distanceY);
                } else {
                    listener.onHorizontalScroll(e2, -distanceX);
                }
                return true;
            }
        });
    }

    public void setFensterEventsListener(MyGestureEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
