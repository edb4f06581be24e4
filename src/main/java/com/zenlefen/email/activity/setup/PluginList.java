/*
 * Lists the available plugins in a list view through PluginAdapter, with an up button in the
 * action bar. onCreate sets the layout, stores the root view, configures the action bar and then
 * lets setScreen bind the adapter. onStart and onStop open and close a Flurry session, and onStart
 * also logs a view event.
 */
package com.zenlefen.email.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zenlefen.model.Plugin;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class PluginList extends Activity {

	View view;
	
	private void showGlobalContextActionBar() 
	{				
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);		
		actionBar.setTitle("Plugins");		
	}
	
	/**
	 * Builds a new list on each call holding one fixed plugin with id 0, its type, name and
	 * drawable.
	 */
	public List<Plugin> getPlugins() {
		List<Plugin> app = new ArrayList<Plugin>();
		app.add(new Plugin("0",Plugin.PLUGIN_TYPE.TELRIREN,"TelriRen",R.drawable.telriren));
		return app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings2_pluginlist);
        // Must be set before setScreen, which finds the list view through it.
        view = this.findViewById(android.R.id.content).getRootView();
        showGlobalContextActionBar();
        setScreen();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    	case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		// Logged after the session opens, on every start, including a return from a plugin's
		// detail screen.
		EventLog.trackEvent(getString(R.string.flurry_event_view_settings_plugin));
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	public void setScreen() {
		List<Plugin> pluginList = getPlugins();
		ListView listview = (ListView) view.findViewById(R.id.listviewPlugins);
		PluginAdapter adapter = new PluginAdapter(this, pluginList);
		listview.setAdapter(adapter);
	}

}
