package com.telriren.mail.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose items are grouped under headers from a {@link StickyListHeadersAdapter}:
 * the first item of each group is shown below its group's header, and the header of the group
 * at the top stays drawn at the top of the list while it scrolls. A tap on a header goes to the
 * OnHeaderClickListener.
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	private OnHeaderClickListener mOnHeaderClickListener;
	private StickyListHeadersAdapter mStickyAdapter;
	private View mStickyHeader;
	private int mStickyPosition = -1;
	private boolean mStickyHeaderPressed;
	private float mStickyHeaderDownY;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mStickyHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			adapter = new HeaderAdapter(mStickyAdapter);
		} else {
			mStickyAdapter = null;
		}
		super.setAdapter(adapter);
	}

	private boolean startsGroup(int position) {
		return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mStickyHeaderPressed = mStickyPosition >= 0 && mStickyHeader != null && ev.getY() >= getPaddingTop()
					&& ev.getY() < getPaddingTop() + mStickyHeader.getHeight();
			mStickyHeaderDownY = ev.getY();
		}
		if (!mStickyHeaderPressed) {
			return super.dispatchTouchEvent(ev);
		}
		if (Math.abs(ev.getY() - mStickyHeaderDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			mStickyHeaderPressed = false;
			MotionEvent down = MotionEvent.obtain(ev);
			down.setAction(MotionEvent.ACTION_DOWN);
			super.dispatchTouchEvent(down);
			down.recycle();
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			mStickyHeaderPressed = false;
			if (mOnHeaderClickListener != null && mStickyAdapter != null && mStickyHeader != null
					&& mStickyPosition >= 0) {
				mOnHeaderClickListener.onHeaderClick(this, mStickyHeader, mStickyPosition,
						mStickyAdapter.getHeaderId(mStickyPosition), true);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mStickyHeaderPressed = false;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		mStickyPosition = -1;
		if (mStickyAdapter == null || position < 0 || position >= mStickyAdapter.getCount()) {
			return;
		}
		mStickyHeader = mStickyAdapter.getHeaderView(position, mStickyHeader, this);
		mStickyPosition = position;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** Puts each group's header above the group's first item. */
	private class HeaderAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;
		private final DataSetObserver mDelegateObserver;
		private int mObserverCount;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			mDelegateObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (mObserverCount++ == 0) {
				mDelegate.registerDataSetObserver(mDelegateObserver);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--mObserverCount == 0) {
				mDelegate.unregisterDataSetObserver(mDelegateObserver);
			}
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View oldHeader = null, oldItem = null;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				oldItem = row.getChildAt(row.getChildCount() - 1);
				oldHeader = row.getChildCount() > 1 ? row.getChildAt(0) : null;
			}
			row.removeAllViews();
			if (startsGroup(position)) {
				final View header = mDelegate.getHeaderView(position, oldHeader, row);
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header, position,
									mDelegate.getHeaderId(position), false);
						}
					}
				});
				row.addView(header);
			}
			row.addView(mDelegate.getView(position, oldItem, row));
			return row;
		}
	}
}
