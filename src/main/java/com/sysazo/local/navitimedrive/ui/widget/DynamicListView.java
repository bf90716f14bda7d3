/*
 * Rows are reordered by a two-phase gesture. The long-click listener only records the pressed row
 * in mDragPosition, and while that field is set, onTouchEvent takes the whole gesture away from
 * ListView. List positions include header views, so they are shifted by the header count before
 * they reach the adapter. The adapter must implement SwappableListAdapter, or moves are ignored.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be reordered by dragging: a long press picks a row up, moving the
 * finger over another row swaps the two in the adapter, and lifting the finger drops it.
 */
public class DynamicListView extends ListView {

    /**
     * Adapter that can exchange two of its rows.
     */
    public interface SwappableListAdapter {
        void swap(int fromIndex, int toIndex);
    }

    public interface OnSwapListener {
        /**
         * Both arguments are adapter indexes with headers already subtracted, reported after the
         * adapter has swapped.
         */
        void onSwapChange(int from, int end);

        /**
         * Called when a drag ends by lift or cancel, even if no swap happened during it.
         */
        void onSwapEnd();
    }

    private OnSwapListener mOnSwapListener;
    /** ドラッグ中の行の位置. ドラッグしていない時はINVALID_POSITION */
    private int mDragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows are not data and cannot be dragged.
                if (!isDataPosition(position)) {
                    return false;
                }
                // From here on onTouchEvent consumes the rest of this gesture.
                mDragPosition = position;
                return true;
            }
        });
    }

    public void setOnSwapListener(OnSwapListener listener) {
        mOnSwapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drag in progress, scrolling and clicks behave as in a plain ListView.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Off any row this is INVALID_POSITION, which isDataPosition rejects. A fast move
                // can land several rows away; then only those two rows are exchanged, and the rows
                // between stay put.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != mDragPosition && isDataPosition(target)) {
                    swapRows(mDragPosition, target);
                    // The dragged row now sits at target, so later moves are measured from there.
                    mDragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                if (mOnSwapListener != null) {
                    mOnSwapListener.onSwapEnd();
                }
                return true;
            default:
                // Other actions are swallowed so the list does not scroll while a row is held.
                return true;
        }
    }

    private void swapRows(int from, int to) {
        SwappableListAdapter adapter = getSwappableAdapter();
        if (adapter == null) {
            return;
        }
        // With one header, list positions 3 and 5 become adapter indexes 2 and 4.
        adapter.swap(from - getHeaderViewsCount(), to - getHeaderViewsCount());
        if (mOnSwapListener != null) {
            mOnSwapListener.onSwapChange(from - getHeaderViewsCount(), to - getHeaderViewsCount());
        }
    }

    private boolean isDataPosition(int position) {
        if (position == INVALID_POSITION) {
            return false;
        }
        int index = position - getHeaderViewsCount();
        SwappableListAdapter adapter = getSwappableAdapter();
        // index >= 0 excludes header rows as well, and the cast holds because the adapter came
        // from getAdapter().
        return adapter != null && index >= 0 && index < ((ListAdapter) adapter).getCount();
    }

    /**
     * The adapter set by the caller, without the wrapper that ListView adds for footers.
     */
    private SwappableListAdapter getSwappableAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SwappableListAdapter ? (SwappableListAdapter) adapter : null;
    }
}
