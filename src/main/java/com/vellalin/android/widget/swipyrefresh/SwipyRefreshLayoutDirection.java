package com.vellalin.android.widget.swipyrefresh;

/**
 * The edge a {@link SwipyRefreshLayout} was pulled from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM
}
