/*
 * Fills a list with notification rows using the view holder pattern. Each row shows the recipient
 * name, or the email when there is no name, along with a subject or company name, a type label,
 * and an icon chosen from the type string and the viewed flag. It also shows the creation time,
 * formatted in either 24-hour or locale-default style.
 */
package com.zenlefen.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.mail.R;
import com.telriren.mail.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CSNotificationAdapter extends BaseAdapter {

	/**
	 * These strings are compared with NotificationDatamodel.type to pick the recipient source, the
	 * label and the icon.
	 */
	public static final String EMAIL_MESSAGE_VIEWED = "EMAIL_MESSAGE_VIEWED";
	public static final String OFFLINE_EMAIL_VIEWED = "OFFLINE_EMAIL_VIEWED";
	public static final String OFFLINE_PITCH_VIEWED = "OFFLINE_PITCH_VIEWED";

	LayoutInflater mLayoutInflater;
	ArrayList<NotificationDatamodel> notifiList;

	public CSNotificationAdapter(Context context,
			ArrayList<NotificationDatamodel> datas) {
		// The list is kept by reference, so changes the caller makes to it show after
		// notifyDataSetChanged.
		this.notifiList = datas;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notifiList.size();
	}

	@Override
	public NotificationDatamodel getItem(int position) {
		return notifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHoder = null;
		// A row is inflated only when no recycled view is given. Its child views are cached in a
		// holder stored as the view's tag.
		if (convertView == null) {
			mViewHoder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.cs_notification_list_item, null);
			mViewHoder.mTitle = (TextView) convertView
					.findViewById(R.id.notifi_title);
			mViewHoder.mSubject = (TextView) convertView
					.findViewById(R.id.notifi_subject);
			mViewHoder.mType = (TextView) convertView
					.findViewById(R.id.notifi_type);
			mViewHoder.mTime = (TextView) convertView
					.findViewById(R.id.notifi_time);
			mViewHoder.mTypeIcon = (ImageView) convertView
					.findViewById(R.id.notifi_type_icon);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHolder) convertView.getTag();
		}

		NotificationDatamodel itemNorify = getItem(position);
		String itemType = itemNorify.type;
		String name;
		String email;
		// Email-viewed notifications take the first entry of the recipients list, while the other
		// types read flat recipient fields.
		if (EMAIL_MESSAGE_VIEWED.equals(itemType)) {
			name = itemNorify.jsonDatamodel.getRecipients().get(0).getName();
			email = itemNorify.jsonDatamodel.getRecipients().get(0).getEmail();
		} else {
			name = itemNorify.jsonDatamodel.getRecipient_name();
			email = itemNorify.jsonDatamodel.getRecipient_email();
		}
		// A null or empty name falls back to the email address.
		if (name == null || "".equals(name)) {
			name = email;
		}
		mViewHoder.mTitle.setText(name);
		mViewHoder.mSubject.setText(itemNorify.jsonDatamodel.getSubject());

		if (EMAIL_MESSAGE_VIEWED.equals(itemType)
				|| OFFLINE_EMAIL_VIEWED.equals(itemType)) {
			mViewHoder.mType.setText(R.string.cs_notifi_type_email_opened);
			if (itemNorify.viewed) {
				mViewHoder.mTypeIcon
						.setImageResource(R.drawable.cs_notification_mail_opened);
			} else {
				mViewHoder.mTypeIcon
						.setImageResource(R.drawable.cs_notification_mail_un_opened);
			}
		} else if (OFFLINE_PITCH_VIEWED.equals(itemType)) {
			mViewHoder.mType.setText(R.string.cs_notifi_type_email_pitch_viewed);
			if (itemNorify.viewed) {
				mViewHoder.mTypeIcon
						.setImageResource(R.drawable.cs_notification_pitch);
			} else {
				mViewHoder.mTypeIcon
						.setImageResource(R.drawable.cs_notification_un_pitch);
			}
			// Pitch rows replace the subject set above with the company name.
			mViewHoder.mSubject.setText(itemNorify.jsonDatamodel
					.getCompany_name());
		}

		Date itemDate = new Date();
		SimpleDateFormat sdf;
		// The 24-hour branch uses a fixed month/day/year pattern with HH:mm, and the other branch
		// uses the default locale pattern.
		boolean use24HourFormat = Utils.is24HourFormat(convertView
				.getContext());
		if (use24HourFormat) {
			sdf = new SimpleDateFormat("M/d/yyyy HH:mm");
		} else {
			sdf = new SimpleDateFormat();
		}
		// created is parsed as milliseconds since the epoch, and a non-numeric value throws
		// NumberFormatException.
		itemDate.setTime(Long.parseLong(itemNorify.created));
		mViewHoder.mTime.setText(sdf.format(itemDate));
		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView mTitle;
		public TextView mSubject;
		public TextView mType;
		public ImageView mTypeIcon;
		public TextView mTime;
	}
}
