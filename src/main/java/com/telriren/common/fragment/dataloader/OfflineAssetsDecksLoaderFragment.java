package com.telriren.common.fragment.dataloader;

import android.os.AsyncTask;
import android.os.Bundle;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.parser.xml.GenericXmlParser;
import com.telriren.common.appstate.Registry;

import java.io.InputStream;

/**
 * Provides access to our deck data in a {@link DecksLoaderFragment} format by
 * parsing data stored in files in the application's assets folder.
 */
public class OfflineAssetsDecksLoaderFragment extends DecksLoaderFragment {

	/**
	 * xmlAsset is a path relative to the assets folder, as taken by AssetManager.open.
	 */
	public static OfflineAssetsDecksLoaderFragment newInstance(String xmlAsset) {
		OfflineAssetsDecksLoaderFragment frag = new OfflineAssetsDecksLoaderFragment();
		Bundle args = new Bundle();
		args.putString(DATA_KEY_NAME, xmlAsset);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * One parser is shared by all load tasks. The isLoading guard in refreshDeckData keeps two
	 * tasks from running at once.
	 */
	private final GenericXmlParser<SectionsDatamodel> mParser = new GenericXmlParser<SectionsDatamodel>();

	private static final String DATA_KEY_NAME = "name";

	@Override
	protected void updateData() {
		// load it from the assets folder
		String xmlName = getArguments().getString(DATA_KEY_NAME);
		// start async loader
		new AssetsLoadTask().execute(xmlName);
	}

	/**
	 * The task that parses an asset XML into datamodels in a background
	 * thread, while notifying the parent fragment upon its completion.
	 */
	private class AssetsLoadTask extends AsyncTask<String, Object, SectionsDatamodel> {
		@Override
		protected SectionsDatamodel doInBackground(String... assets) {
			final String resource = assets[0];
			SectionsDatamodel datamodel = new SectionsDatamodel();
			InputStream stream = null;
			try {
				// Reads through the application's assets, which do not depend on this fragment
				// being attached.
				stream = Registry.sApp.getAssets().open(resource);
				mParser.parse(datamodel, stream);
				return datamodel;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (stream != null) {
					try {
						// A failed close is ignored, since the result is already decided.
						stream.close();
					} catch (Exception ex) {
					}
				}
			}
		}

		@Override
		protected void onPostExecute(SectionsDatamodel datamodel) {
			if (datamodel != null) {
				loadSucceeded(datamodel);
			} else {
				loadFailed();
			}
		}
	}

}
