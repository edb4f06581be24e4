package com.telriren.mail.view;

import android.content.Context;
import android.widget.TextView;

import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.mail.R;

/**
 * The drawer's fixed buttons (inbox, settings, notifications with their unread badge), shown
 * with the mailbox list and hidden with the account list. A click listener set on it goes to
 * each button.
 */
public class DrawerStaticButtonsHeaderView extends CollapsableListRowView implements ModelObserver {

	private static final int[] CLICKABLE_IDS = { R.id.relativeInbox, R.id.settings,
			R.id.linearlayout_cs_menu_notification_item };

	/** The notifications badge; DrawerFragment sets its count and visibility. */
	public TextView mCSNotificationMsgCount;

	public DrawerStaticButtonsHeaderView(Context context) {
		super(context, R.layout.drawer_static_buttons_header);
		mCSNotificationMsgCount = (TextView) findViewById(R.id.cs_notification_msg_count);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		for (int id : CLICKABLE_IDS) {
			findViewById(id).setOnClickListener(l);
		}
	}

	/**
	 * Nothing of the drawer model is drawn here: the model marks the inbox and its unread count
	 * on the activity's views itself (selectInbox, updateEmailNotifications).
	 */
	@Override
	public void onUpdate(ObservableModel observableModel) {
	}
}
