/*
 * Binds a list of option items to list rows. Each row shows the item's text and icon. The checkbox
 * is shown only when the item's check flag is set. The adapter keeps the list reference it was
 * given and does not copy it.
 */
package com.zenlefen.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriren.mail.R;

import java.util.ArrayList;

public class CSTemplatesOptionAdapter extends BaseAdapter {
		
	ArrayList<CSTemplatesOptionItem> mOptionItemList;
		
	LayoutInflater mInflater;
	
	public CSTemplatesOptionAdapter(Context context, ArrayList<CSTemplatesOptionItem> optionItemList) {
		this.mOptionItemList = optionItemList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return mOptionItemList.size();
	}

	@Override
	public CSTemplatesOptionItem getItem(int position) {
		
		return mOptionItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position serves as the id, so an item's id changes if items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// This inflates a new row only when there is no recycled view to reuse.
			view = mInflater.inflate(R.layout.cs_templates_options_list_item, null);
		}
		
		TextView optionText;
		CheckBox optionCheckbox;
		ImageView optionIcon;
		
		// These views are looked up on every bind, recycled or not.
		optionText = (TextView)view.findViewById(R.id.template_options_text);
		optionCheckbox = (CheckBox)view.findViewById(R.id.template_options_checkbox);
		optionIcon = (ImageView)view.findViewById(R.id.template_options_icon);
		
		CSTemplatesOptionItem optionItem = getItem(position);
		
		optionText.setText(optionItem.text);
		optionIcon.setImageResource(optionItem.iconID);
		
		// INVISIBLE rather than GONE keeps the checkbox's space, so row layouts stay aligned
		// whether or not an item is checked.
		if (optionItem.check) {
			optionCheckbox.setVisibility(View.VISIBLE);
		} else {
			optionCheckbox.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
		
}
