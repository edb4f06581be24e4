package com.telriren.mail.adapter;

import android.view.View;

import com.thirdparty.swipelayout.SwipeLayout;
import com.thirdparty.swipelayout.interfaces.SwipeAdapterInterface;

/**
 * Keeps at most one conversation row swiped open, by conversation id, so that a recycled row
 * opens or closes with the conversation it now shows. When an open row closes (after a tap on
 * one of its actions, or a swipe back) the list redraws, since an action may have changed or
 * removed the conversation.
 */
public class ConversationSwipeItemManager {

	private static final long NONE = -1;

	private final SwipeAdapterInterface mAdapter;
	private long mOpenConversationId = NONE;
	private SwipeLayout mOpenLayout;
	private SwipeLayout.DragEdge mOpenEdge;
	private boolean mBinding;

	public ConversationSwipeItemManager(SwipeAdapterInterface adapter) {
		mAdapter = adapter;
	}

	public void bind(View convertView, int position, long conversationId) {
		SwipeLayout layout = (SwipeLayout) convertView.findViewById(mAdapter.getSwipeLayoutResourceId(position));
		if (layout.getTag(layout.getId()) == null) {
			layout.addSwipeListener(new SwipeLayout.SwipeListener() {
				@Override
				public void onOpen(SwipeLayout opened) {
					if (mBinding) return;
					if (mOpenLayout != null && mOpenLayout != opened) {
						mOpenLayout.close();
					}
					mOpenLayout = opened;
					mOpenConversationId = (Long) opened.getTag(opened.getId());
					mOpenEdge = opened.getSurfaceView().getTranslationX() > 0
							? SwipeLayout.DragEdge.Left : SwipeLayout.DragEdge.Right;
				}

				@Override
				public void onClose(SwipeLayout closed) {
					if (mBinding || closed != mOpenLayout) return;
					mOpenLayout = null;
					mOpenConversationId = NONE;
					mAdapter.notifyDatasetChanged();
				}
			});
		}
		layout.setTag(layout.getId(), conversationId);
		if (layout == mOpenLayout && conversationId != mOpenConversationId) {
			mOpenLayout = null;
		}
		mBinding = true;
		if (conversationId != mOpenConversationId) {
			layout.close();
		} else {
			layout.open(mOpenEdge);
			mOpenLayout = layout;
		}
		mBinding = false;
	}
}
