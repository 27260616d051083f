/*
 * Holds one scrolling child and two hidden progress bars, one at the top and one at the bottom.
 * onInterceptTouchEvent takes over a vertical drag past the touch slop toward an edge the child
 * cannot scroll beyond. onTouchEvent waits for the release and, if the finger travelled far
 * enough, shows that edge's bar and calls the listener. No further pull is taken until
 * setRefreshing(false).
 */
package com.vellalin.android.widget.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A pull-to-refresh container for one scrolling child that can be pulled from the top and from the
 * bottom: a drag past the child's start or end edge, released further than the trigger distance,
 * shows the progress indicator and reports the edge to the {@link OnRefreshListener}.
 */
public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private static final int TRIGGER_DISTANCE_DP = 64;

    private final ProgressBar progressTop;
    private final ProgressBar progressBottom;
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    /**
     * The edge of the drag that was taken over, or null. It is set on MOVE, cleared on DOWN in the
     * intercept and cleared on UP or CANCEL.
     */
    private SwipyRefreshLayoutDirection dragging;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger is 64 dp, so at density 2.0 a pull must travel 128 px.
        triggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
        progressTop = newProgress(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        progressBottom = newProgress(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar newProgress(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        bar.setVisibility(GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, gravity);
        // This uses super.addView, because this class's addView override would put the bar at
        // index 0.
        super.addView(bar, -1, params);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first color is used, for both bars; an empty call changes nothing.
        if (colors.length > 0) {
            progressTop.getIndeterminateDrawable().setTint(colors[0]);
            progressBottom.getIndeterminateDrawable().setTint(colors[0]);
        }
    }

    /**
     * Shows or hides the progress indicator; it does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            progressTop.setVisibility(GONE);
            progressBottom.setVisibility(GONE);
        } else if (progressBottom.getVisibility() != VISIBLE) {
            progressTop.setVisibility(VISIBLE);
            progressTop.bringToFront();
        }
    }

    /**
     * Every child added from a layout or from code passes through here, so the requested index is
     * ignored.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // The scrolling child goes below the indicators.
        super.addView(child, 0, params);
    }

    private View getTarget() {
        // Returns the first child that is not a bar; any further children are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressTop && child != progressBottom) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = null;
                break;
            case MotionEvent.ACTION_MOVE:
                View target = getTarget();
                // dy is measured from the DOWN point; with a 16 px touch slop, a finger 10 px
                // lower is not yet a drag.
                float dy = ev.getY() - downY;
                if (target == null || Math.abs(dy) < touchSlop) {
                    break;
                }
                // canScrollVertically(-1) is false when the child is at its top, so a downward
                // drag there pulls from the top.
                if (dy > 0 && !target.canScrollVertically(-1)) {
                    dragging = SwipyRefreshLayoutDirection.TOP;
                } else if (dy < 0 && !target.canScrollVertically(1)) {
                    dragging = SwipyRefreshLayoutDirection.BOTTOM;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the child
        // receives a cancel.
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            SwipyRefreshLayoutDirection edge = dragging;
            dragging = null;
            // Only the release point counts, so a pull that goes past the distance and comes back
            // short of it does not refresh.
            if (Math.abs(dy) >= triggerDistance) {
                refreshing = true;
                ProgressBar bar = edge == SwipyRefreshLayoutDirection.TOP ? progressTop : progressBottom;
                bar.setVisibility(VISIBLE);
                bar.bringToFront();
                listener.onRefresh(edge);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = null;
        }
        return true;
    }
}
