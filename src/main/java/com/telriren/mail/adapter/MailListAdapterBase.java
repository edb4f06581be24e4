/*
 * Contract for mail list adapters: count, fetch by position, remove one, clear, append.
 */
package com.telriren.mail.adapter;

import com.telriren.mail.contents.MailListItem;

import java.util.List;

public interface MailListAdapterBase {

	public int getMailCount();

	public MailListItem getMailItem(int position);

	public void remove(int position);

	public void clear();

	public void addAll(List<MailListItem> newList);
}
