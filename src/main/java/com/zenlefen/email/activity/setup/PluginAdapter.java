/*
 * Feeds a list of Plugin objects to a list view, one row per plugin showing its name and icon, and
 * opens PluginDetail when a row is tapped. The list reference is kept and read on each call.
 */
package com.zenlefen.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlefen.model.Plugin;
import com.telriren.mail.R;

import java.util.List;

public class PluginAdapter  extends BaseAdapter {
	Context mContext;
	List<Plugin> mPlugins;
	
	public PluginAdapter(Context mContext, List<Plugin> list) {
		super();
		this.mContext = mContext;
		this.mPlugins = list;
	}

	/**
	 * Passes the name rather than the object under the plugin extra, which PluginDetail reads
	 * back.
	 */
	private void startIntent(View v, Plugin plugin) {
		Intent intent = new Intent(v.getContext(),
				PluginDetail.class);
		intent.putExtra("plugin",plugin.getName());
		mContext.startActivity(intent);
	}

	@Override
	public int getCount() {
		return mPlugins.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlugins.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Inflates only when no recycled row is passed in. A recycled row gets its text, icon and
		// click listener rebound below, so it never keeps a stale plugin.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_settings2_pluginitem, parent, false);
		}
		final Plugin plugin = mPlugins.get(position);
		final TextView textview_itemname = (TextView) view.findViewById(R.id.textview_itemname);
		final ImageView imageViewIcon = (ImageView) view.findViewById(R.id.cs_settings_plugins_imageicon);
		textview_itemname.setText(plugin.getName());
		imageViewIcon.setImageResource(plugin.getImage());
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startIntent(v,plugin);
				
			}
		});
		return view;
	}

}
