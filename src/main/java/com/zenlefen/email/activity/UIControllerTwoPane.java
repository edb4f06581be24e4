package com.zenlefen.email.activity;

import com.telriren.mail.activity.MailActivity;

/**
 * The controller of a tablet screen. The main screen lays out one list there too, so a message
 * opens as on a phone.
 */
public class UIControllerTwoPane extends UIControllerBase {

	public UIControllerTwoPane(MailActivity activity) {
		super(activity);
	}
}
