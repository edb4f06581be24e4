/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout (renamed into com.thirdparty; no registry
 * package has this name). The last child is the surface; a horizontal drag slides it aside to
 * show the view added for that edge. A tap on an open layout is handed to its children and then
 * closes it. Listeners hear each open and close.
 */
package com.thirdparty.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final EnumMap<DragEdge, View> mDragViews = new EnumMap<DragEdge, View>(DragEdge.class);
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mTouchSlop;
	private float mDownX, mDownY, mStartOffset;
	private boolean mDragging, mDragged;
	private boolean mOpen;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addDrag(DragEdge edge, View child) {
		mDragViews.put(edge, child);
	}

	public View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void open(DragEdge edge) {
		View drag = mDragViews.get(edge);
		int width = drag == null ? 0 : drag.getWidth();
		setOffset(edge == DragEdge.Left ? width : -width);
		if (!mOpen) {
			mOpen = true;
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) l.onOpen(this);
		}
	}

	public void close() {
		setOffset(0);
		if (mOpen) {
			mOpen = false;
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) l.onClose(this);
		}
	}

	/** A positive offset shows the Left edge's view, a negative one the Right edge's. */
	private void setOffset(float offset) {
		View left = mDragViews.get(DragEdge.Left), right = mDragViews.get(DragEdge.Right);
		if (left == null) offset = Math.min(offset, 0);
		else offset = Math.min(offset, left.getWidth());
		if (right == null) offset = Math.max(offset, 0);
		else offset = Math.max(offset, -right.getWidth());
		if (left != null) left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		if (right != null) right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		getSurfaceView().setTranslationX(offset);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDragged = false;
		boolean wasOpen = mOpen;
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && wasOpen && !mDragged) {
			close();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = getSurfaceView().getTranslationX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = mDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = mDragged = true;
			if (mDragging) setOffset(mStartOffset + ev.getX() - mDownX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				float offset = getSurfaceView().getTranslationX();
				View left = mDragViews.get(DragEdge.Left), right = mDragViews.get(DragEdge.Right);
				if (left != null && offset > left.getWidth() / 2f) open(DragEdge.Left);
				else if (right != null && -offset > right.getWidth() / 2f) open(DragEdge.Right);
				else close();
				mDragging = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
