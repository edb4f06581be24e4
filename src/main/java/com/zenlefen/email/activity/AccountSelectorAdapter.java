package com.zenlefen.email.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.telriren.mail.provider.SDAccount;

/**
 * The accounts of the drawer's account list, each with its name and address; the current
 * account's row is marked.
 */
public class AccountSelectorAdapter extends CursorAdapter {

	private static final String[] PROJECTION = new String[] { "_id", "displayName", "emailAddress" };

	private final LayoutInflater mInflater;

	public AccountSelectorAdapter(Context context) {
		super(context, null, 0);
		mInflater = LayoutInflater.from(context);
	}

	public static AccountsLoader createLoader(Context context, long accountId) {
		AccountsLoader loader = new AccountsLoader(context);
		loader.setAccountId(accountId);
		return loader;
	}

	public long getAccountId(int position) {
		return ((Cursor) getItem(position)).getLong(0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.account_selector_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String address = cursor.getString(2);
		String name = cursor.getString(1);
		TextView nameView = (TextView) view.findViewById(R.id.account_display_name);
		nameView.setText(TextUtils.isEmpty(name) ? address : name);
		nameView.setTypeface(null, cursor.getLong(0) == SDAccount.mCurrentAccountId ? Typeface.BOLD
				: Typeface.NORMAL);
		((TextView) view.findViewById(R.id.account_email)).setText(address);
	}

	/**
	 * All accounts, oldest first. Setting another current account loads them again, so the list
	 * marks it.
	 */
	public static class AccountsLoader extends CursorLoader {

		private long mAccountId = Account.NO_ACCOUNT;

		public AccountsLoader(Context context) {
			super(context, Account.CONTENT_URI, PROJECTION, null, null, "_id");
		}

		public void setAccountId(long accountId) {
			if (mAccountId != accountId) {
				mAccountId = accountId;
				onContentChanged();
			}
		}
	}
}
