package com.vellalin.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

// Intercepts touch events only when the gesture is a mainly vertical scroll.
public class CustomScrollView extends ScrollView {
        private GestureDetector mGestureDetector;

        public CustomScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Create the detector with our listener.
            mGestureDetector = new GestureDetector(context, new YScrollDetector());
            // No fading edge is drawn at the top or bottom of the scroll area.
            setFadingEdgeLength(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Intercepts only when ScrollView would and the detector reads the gesture as
            // vertical, so horizontal drags go on to the children.
            return super.onInterceptTouchEvent(event)
                    && mGestureDetector.onTouchEvent(event);
        }

        // The gesture listener.
        class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

            /**
             * Distances are deltas since the previous event. Equal magnitudes count as not
             * vertical.
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // When scrolling more vertically, return true.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        }
}
