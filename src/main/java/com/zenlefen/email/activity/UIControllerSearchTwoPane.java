package com.zenlefen.email.activity;

import com.telriren.mail.activity.MailActivity;

/**
 * The tablet controller of the main screen when it is started to search: it opens messages as
 * the two-pane controller does.
 */
public class UIControllerSearchTwoPane extends UIControllerTwoPane {

	public UIControllerSearchTwoPane(MailActivity activity) {
		super(activity);
	}
}
