package com.telriren.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriren.mail.R;

/**
 * Wraps a list: pulling it down from its top shows a hint, and letting go far enough asks the
 * OnRefreshListener to refresh and shows the sync bar until onSyncFinished.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final int mTouchSlop;
	private final int mPullDistance;
	private final ProgressBar mSyncStatusBar;
	private final TextView mHintText;
	private OnRefreshListener mListener;
	private float mDownY;
	private boolean mPulling;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (80 * getResources().getDisplayMetrics().density);
		mSyncStatusBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mSyncStatusBar.setIndeterminate(true);
		mSyncStatusBar.setVisibility(GONE);
		mHintText = new TextView(context);
		mHintText.setGravity(Gravity.CENTER);
		mHintText.setBackgroundColor(0xFFE3F2FD);
		mHintText.setTextColor(0xFF0D47A1);
		mHintText.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mHintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		addView(mSyncStatusBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void showSyncStatusBar() {
		mSyncStatusBar.setVisibility(VISIBLE);
	}

	public void onSyncFinished() {
		mSyncStatusBar.setVisibility(GONE);
		mHintText.setVisibility(GONE);
	}

	public void releaseHintText() {
		mPulling = false;
		mHintText.setVisibility(GONE);
	}

	private boolean canContentScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHintText && child != mSyncStatusBar && child.getVisibility() == VISIBLE
					&& child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		boolean farEnough = ev.getY() - mDownY > mPullDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mHintText.setText(farEnough ? R.string.ptr_release_hint : R.string.ptr_pull_hint);
			mHintText.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			releaseHintText();
			if (farEnough && mListener != null) {
				showSyncStatusBar();
				mListener.onRefresh();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseHintText();
			break;
		}
		return true;
	}
}
