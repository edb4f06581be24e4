package com.zenlefen.model;

/**
 * A plugin of the settings' plugin list: its id, kind, name and icon.
 */
public class Plugin {

	public enum PLUGIN_TYPE {
		TELRIREN
	}

	private String mId;
	private PLUGIN_TYPE mType;
	private String mName;
	private int mImage;

	public Plugin(String id, PLUGIN_TYPE type, String name, int image) {
		mId = id;
		mType = type;
		mName = name;
		mImage = image;
	}

	public String getName() {
		return mName;
	}

	public int getImage() {
		return mImage;
	}
}
