/*
 * Stand-in for a floating action button library (renamed into com.thirdparty; no registry
 * package has this name or attachToListView(ListView, OnScrollListener)): a round button
 * that hides while the attached list scrolls down and shows again when it scrolls up.
 */
package com.thirdparty.floatingbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(0xFF1E88E5);
			setBackground(circle);
		}
	}

	public void attachToListView(ListView listView, final AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirstVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) listener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > mLastFirstVisible) {
					setVisibility(View.INVISIBLE);
				} else if (firstVisibleItem < mLastFirstVisible) {
					setVisibility(View.VISIBLE);
				}
				mLastFirstVisible = firstVisibleItem;
				if (listener != null) listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
