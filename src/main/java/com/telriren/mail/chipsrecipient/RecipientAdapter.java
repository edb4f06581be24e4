package com.telriren.mail.chipsrecipient;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.android.ex.chips.BaseRecipientAdapter;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.contacts.AutoCompleteSearcher;
import com.telriren.mail.contacts.ContactTouchService;
import com.telriren.mail.contacts.DirectoryContactsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The suggestions of a recipient field: what AutoCompleteSearcher finds for the typed text among
 * the recent contacts, the service's people and the phone's contacts, in that order.
 */
public class RecipientAdapter extends BaseRecipientAdapter implements AutoCompleteSearcher.SearchListener {

	private static final String[] SOURCES = { AutoCompleteSearcher.AUTOCOMPLETE_RESULT_KEY_RECENT,
			AutoCompleteSearcher.AUTOCOMPLETE_RESULT_KEY_TELRIREN, AutoCompleteSearcher.AUTOCOMPLETE_RESULT_KEY_LOCAL };

	private final AutoCompleteSearcher mSearcher;
	private volatile List<com.android.ex.chips.RecipientEntry> mFound = new ArrayList<com.android.ex.chips.RecipientEntry>();
	private List<com.android.ex.chips.RecipientEntry> mEntries = new ArrayList<com.android.ex.chips.RecipientEntry>();

	public RecipientAdapter(Context context) {
		super(context);
		mSearcher = new AutoCompleteSearcher(this, Registry.sApi, new ContactTouchService(context),
				new DirectoryContactsService(context, null, 0));
	}

	@Override
	public void onResults(HashMap<String, List<RecipientEntry>> results) {
		List<com.android.ex.chips.RecipientEntry> found = new ArrayList<com.android.ex.chips.RecipientEntry>();
		for (String source : SOURCES) {
			if (results.get(source) != null) {
				for (RecipientEntry re : results.get(source)) {
					found.add(com.android.ex.chips.RecipientEntry.constructGeneratedEntry(re.getDisplayName(),
							re.getDestination(), re.getPhotoThumbnailUri(), true));
				}
			}
		}
		mFound = found;
	}

	@Override
	protected List<com.android.ex.chips.RecipientEntry> getEntries() {
		return mEntries;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (!TextUtils.isEmpty(constraint)) {
					synchronized (mSearcher) {
						mSearcher.search(constraint.toString(), null, null);
						mSearcher.join();
						results.values = mFound;
						results.count = mFound.size();
					}
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				mEntries = results.values == null ? new ArrayList<com.android.ex.chips.RecipientEntry>()
						: (List<com.android.ex.chips.RecipientEntry>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
