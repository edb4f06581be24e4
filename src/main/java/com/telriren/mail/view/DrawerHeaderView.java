package com.telriren.mail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.mail.R;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.model.DrawerViewModel;

/**
 * Top of the drawer: the current account's avatar, name and address, and the arrow that opens
 * the account list. It shows what the DrawerViewModel holds; a click listener set on it goes
 * to each of its parts.
 */
public class DrawerHeaderView extends LinearLayout implements ModelObserver {

	private static final int[] CLICKABLE_IDS = { R.id.dropdown, R.id.identity, R.id.people_info_displayname,
			R.id.people_info_email_address, R.id.people_info };

	private final ImageView mIdentity;
	private final TextView mDisplayName;
	private final TextView mEmailAddress;
	private final TextView mDropdown;

	public DrawerHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.drawer_header_view, this, true);
		mIdentity = (ImageView) findViewById(R.id.identity);
		mDisplayName = (TextView) findViewById(R.id.people_info_displayname);
		mEmailAddress = (TextView) findViewById(R.id.people_info_email_address);
		mDropdown = (TextView) findViewById(R.id.dropdown);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		for (int id : CLICKABLE_IDS) {
			findViewById(id).setOnClickListener(l);
		}
	}

	@Override
	public void onUpdate(ObservableModel observableModel) {
		DrawerViewModel model = (DrawerViewModel) observableModel;
		String email = model.getCurrentAccountEmail();
		String name = model.getCurrentAccountSenderName();
		mDisplayName.setText(name == null || name.length() == 0 ? email : name);
		mEmailAddress.setText(email);
		// No account yet (the screen is on its way to setup): no picture to show.
		if (email != null) {
			ImageLoader.getInstance(getContext()).DisplayImageSeed(mDisplayName.getText().toString(), email, mIdentity, true);
		}
		mDropdown.setText(model.getShowingAccounts() ? R.string.drawer_dropdown_up : R.string.drawer_dropdown_down);
	}
}
