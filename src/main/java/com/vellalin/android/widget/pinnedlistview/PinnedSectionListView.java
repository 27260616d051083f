/*
 * Draws a copy of the current section row over the top of the list. On each scroll the caller's
 * listener is called first, then updatePinned finds the section row at or above the first visible
 * row. It builds and measures a view for that row and works out how far the next section row
 * pushes it up. dispatchDraw paints the view over the children. setAdapter and the data observer
 * clear the cached view.
 */
package com.vellalin.android.widget.pinnedlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (the view types the adapter calls pinned) stay at the top while
 * their section scrolls under them; the next section's row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter that says which of its view types are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * This is the caller's listener; the list's own listener is installed once in the constructor
     * and forwards to it.
     */
    private OnScrollListener userScrollListener;
    private View pinnedView;
    /**
     * The adapter position, not counting header views, that pinnedView was built from, or -1 when
     * nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels by which the next section row pushes the pinned view
     * up.
     */
    private int pinnedOffset;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;
    private ListAdapter observedAdapter;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Dropping the cached view makes updatePinned rebuild it from the new data on the next
            // scroll.
            pinnedView = null;
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
            pinnedPosition = -1;
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The shadow is 6 dp high, which is 18 px at density 3.0.
        shadowHeight = (int) (6 * getResources().getDisplayMetrics().density);
        // This calls super directly, because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its changes no longer clear this list's pinned
        // state.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            observedAdapter = adapter;
        }
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter once header or footer views are added, so the section adapter
        // is looked for inside the wrapper.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // Callers pass computed positions such as first + i, which may lie past the end.
        return position >= 0 && position < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        // This is negative while a header view is the first visible row.
        int first = firstVisibleItem - getHeaderViewsCount();
        if (adapter == null || visibleItemCount == 0 || first < 0 || first >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The section the first visible row belongs to.
        int section = first;
        // Walks back to the nearest section row. For example, if rows 3 and 8 are sections and row
        // 6 is first, section is 3.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        View firstChild = getChildAt(0);
        // Nothing is pinned before the first section, or while the section row itself is first and
        // fully below the top padding.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // A null convertView asks the adapter for a fresh view instead of reusing one of the
            // list's rows.
            pinnedView = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row on screen pushes the pinned one up.
        pinnedOffset = 0;
        // Only section rows after row 0 count, and only the first of them; row 0 is the pinned row
        // itself or a row of its section.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, first + i)) {
                View next = getChildAt(i);
                if (next != null) {
                    // For example, with the next section row 30 px below the padding and a 50 px
                    // pinned view, the offset is -20.
                    pinnedOffset = Math.min(0, next.getTop() - getPaddingTop() - pinnedView.getHeight());
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView == null) {
            return;
        }
        int top = getPaddingTop() + pinnedOffset;
        canvas.save();
        // The clip keeps a pushed-up pinned view and its shadow from drawing into the top padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getPaddingTop() + pinnedView.getHeight() + (shadowVisible ? shadowHeight : 0));
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
