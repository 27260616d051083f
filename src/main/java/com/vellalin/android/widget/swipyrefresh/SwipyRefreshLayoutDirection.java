package com.vellalin.android.widget.swipyrefresh;

/**
 * The edge a {@link SwipyRefreshLayout} was pulled from (BOTH: it may be pulled from either).
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
