package com.telriren.common.view.horizontalvariablelistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list of items of any width: one view per adapter item, laid out in
 * a row and rebuilt when the adapter's data changes. A tap on an item selects it alone and goes
 * to the OnItemClickedListener.
 */
public class HorizontalVariableListView extends HorizontalScrollView {

    public enum SelectionMode {
        Single
    }

    public interface OnItemClickedListener {
        /**
         * @param parent always null: this list is not an AdapterView
         * @return true if the click was handled
         */
        boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private OnItemClickedListener mListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalVariableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    /**
     * Single is the only mode, and the one a tap keeps.
     */
    public void setSelectionMode(SelectionMode mode) {
    }

    public void setGravity(int gravity) {
        mRow.setGravity(gravity);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mListener = listener;
    }

    public View getItemAt(int position) {
        return mRow.getChildAt(position);
    }

    public int getCurrentScrollX() {
        return getScrollX();
    }

    /** The first item whose right edge lies past the left edge of the visible area. */
    public int getFirstVisiblePosition() {
        int left = getScrollX();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            if (mRow.getChildAt(i).getRight() > left) return i;
        }
        return mRow.getChildCount() - 1;
    }

    /** The last item whose left edge lies before the right edge of the visible area. */
    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth();
        for (int i = mRow.getChildCount() - 1; i >= 0; i--) {
            if (mRow.getChildAt(i).getLeft() < right) return i;
        }
        return 0;
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = mRow.getChildAt(i);
            View view = mAdapter.getView(i, old, mRow);
            if (view != old) {
                if (old != null) mRow.removeViewAt(i);
                mRow.addView(view, i);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mListener != null) {
                        mListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
        }
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
        }
    }

    private void select(int position) {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            mRow.getChildAt(i).setSelected(i == position);
        }
    }
}
