package com.telriren.mail.contacts;

import android.text.TextUtils;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactEmailDatamodel;
import com.telriren.api.datamodel.ContactsDatamodel;
import com.telriren.api.request.impl.PeopleRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.common.log.CsLog;
import com.telriren.mail.chipsrecipient.RecipientEntry;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Merges suggestions from recent contact touches, the TelriRen people request and the directory
 * service into one map keyed by source. Within one search, each email is meant to be held by only
 * one list.
 */
public class AutoCompleteSearcher {
	private static final String TAG = "AutoCompleteSearcher";

	public static final String AUTOCOMPLETE_RESULT_KEY_LOCAL = "local";
	public static final String AUTOCOMPLETE_RESULT_KEY_TELRIREN = "telriren";
	public static final String AUTOCOMPLETE_RESULT_KEY_CARDAV = "cardav";
	public static final String AUTOCOMPLETE_RESULT_KEY_RECENT = "recent";

	public static interface SearchListener {

		void onResults(HashMap<String, List<RecipientEntry>> results);

	}

	private SearchListener mListener;
	private TelrirenApi mCsApi;
	private ContactTouchService mLastTouchesService;
	private DirectoryContactsService mDirectoryService;

	/**
	 * Results from a source are kept only if this still equals the prefix they were searched for.
	 * Results from an older search are dropped.
	 */
	private String mCurrentSearchText = "";
	private HashMap<String, List<RecipientEntry>> mCurrentResults = new HashMap<String, List<RecipientEntry>>();
	/**
	 * Maps each email to the key of the list in mCurrentResults that holds it. It is cleared on
	 * every search.
	 */
	private HashMap<String, String> mAllSearchResultEmails = new HashMap<String, String>();
	/**
	 * Company name and CRM id seen for each email, kept across searches, so an entry without them
	 * can borrow them from another source's entry for the same address.
	 */
	private HashMap<String, String> mCompaniesForEmails = new HashMap<String, String>();
	private HashMap<String, String> mCompanyIdsForEmails = new HashMap<String, String>();

	private Thread mCurrentThread;

	public AutoCompleteSearcher(SearchListener listener, TelrirenApi csApi, ContactTouchService lastTouchesService,
			DirectoryContactsService directoryService) {
		mListener = listener;
		mCsApi = csApi;
		mLastTouchesService = lastTouchesService;
		mDirectoryService = directoryService;
	}

	/**
	 * Adds re to entryList unless another list already holds its email. For a duplicate, it fills
	 * the older entry's missing company data. A "recent" entry takes the email away from a
	 * non-recent list, so recent contacts take priority.
	 */
	private void addIfNotDup(RecipientEntry re, List<RecipientEntry> entryList, String key) {
		if (!TextUtils.isEmpty(re.getCompanyName())) {
			mCompaniesForEmails.put(re.getDestination(), re.getCompanyName());
		} else {
			re.setCompanyName(mCompaniesForEmails.get(re.getDestination()));
		}

		if (!TextUtils.isEmpty(re.getCompanyCrmId())) {
			mCompanyIdsForEmails.put(re.getDestination(), re.getCompanyCrmId());
		} else {
			re.setCompanyCrmId(mCompanyIdsForEmails.get(re.getDestination()));
		}

		// An empty dupKey means no list has claimed this email since the search began.
		String dupKey = mAllSearchResultEmails.get(re.getDestination());
		//if there's no dup
		if (TextUtils.isEmpty(dupKey)) {
			//add the entry
			entryList.add(re);

			//remember which list holds this email
			mAllSearchResultEmails.put(re.getDestination(), key);
		}
		//if it IS a dup
		else {
			//first, find the dup
			List<RecipientEntry> possibleDups = mCurrentResults.get(dupKey);
			RecipientEntry dup = null;
			if (possibleDups != null) {
				for (RecipientEntry nd : possibleDups) {
					if (nd.getDestination() != null && nd.getDestination().equals(re.getDestination())) {
						dup = nd;
						break;
					}
				}
			}
			//confirm it was found
			if (dup == null) {
				// The email is recorded, but its list no longer contains it (for example,
				// filtering removed it), so nothing is added.
				return;
			}

			//copy any data that is missing from the newer entry into the older one
			if (TextUtils.isEmpty(dup.getCompanyName())) {
				dup.setCompanyName(mCompaniesForEmails.get(re.getDestination()));
			}
			if (TextUtils.isEmpty(dup.getCompanyCrmId())) {
				dup.setCompanyCrmId(mCompanyIdsForEmails.get(re.getDestination()));
			}

			if (!TextUtils.isEmpty(re.getCompanyCrmId())) {
				mCompanyIdsForEmails.put(re.getDestination(), re.getCompanyCrmId());
			} else {
				re.setCompanyCrmId(mCompanyIdsForEmails.get(re.getDestination()));
			}

			//check if the priority changes
			if (key.equals(AUTOCOMPLETE_RESULT_KEY_RECENT) && !dupKey.equals(AUTOCOMPLETE_RESULT_KEY_RECENT)) {
				//remove the dup in the original list
				possibleDups.remove(dup);

				//add the new entry
				entryList.add(re);

				//remember the new list that holds this email
				mAllSearchResultEmails.put(re.getDestination(), key);
			}
		}
	}

	private boolean checkItemsForWords(String[] items, String[] words) {
		if (items.length <= 0 || words.length <= 0) {
			return true;
		}

		for (String word : words) {
			boolean foundMatch = false;
			for (String item : items) {
				if (item.toLowerCase().contains(word.toLowerCase())) {
					foundMatch = true;
					break;
				}
			}
			//checking that every word has a match
			if (!foundMatch) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Called from both the caller's thread and the search thread. It removes entries in place, so
	 * later reports see the trimmed lists. The listener gets the same map object each time, while
	 * the lock is held.
	 */
	private void filterAndReportCurrentResults() {
		// Empty search text splits to {""}, and "" is contained in every string, so every entry
		// with an email passes.
		String[] words = mCurrentSearchText.split(" ");
		synchronized (mCurrentResults) {
			Iterator<Map.Entry<String, List<RecipientEntry>>> reIter = mCurrentResults.entrySet().iterator();
			while (reIter.hasNext()) {
				List<RecipientEntry> results = reIter.next().getValue();
				Iterator<RecipientEntry> iter = results.iterator();
				while (iter.hasNext()) {
					RecipientEntry re = iter.next();
					// Sanitizing before matching keeps "[not provided]" from matching a word like
					// "not".
					re.setDisplayName(sanitizedName(re.getDisplayName()));
					String destination = re.getDestination() != null ? re.getDestination() : "";
					String[] fields = new String[] { re.getDisplayName(), destination };
					if (!checkItemsForWords(fields, words) || TextUtils.isEmpty(destination)) {
						iter.remove();
					}
				}
			}

			//finally, report everything
			if (mListener != null) {
				mListener.onResults(mCurrentResults);
			}
		}
	}

	private String normalizeSearchText(String searchText) {
		// Example: "  jo   smith " becomes "jo smith", which splits into {"jo", "smith"}.
		searchText = searchText.trim().replaceAll(" +", " ");
		return searchText;
	}

	/**
	 * returns an empty string if name==null || name.toLowerCase()=="[not provided]"; otherwise it returns name
	 */
	public static String sanitizedName(String name) {
		if (name == null) {
			return "";
		}

		// The check ignores case, so "[NOT PROVIDED]" also becomes "".
		if (name.toLowerCase().equals("[not provided]")) {
			return "";
		}

		return name;
	}

	private void searchTelriren(final String prefix, final String companyName, final String companyCrmId) {
		PeopleRequest request = new PeopleRequest(companyName, companyCrmId, prefix);
		mCsApi.runRequestSynch(new RequestObserver<PeopleRequest>() {
			@Override
			public void onComplete(PeopleRequest req) {
				//throw out the response if is no longer useful
				if (mCurrentSearchText == null || !mCurrentSearchText.equals(prefix)) {
					return;
				}

				ContactsDatamodel contacts = req.getDatamodel();
				// A failed or empty response leaves any earlier telriren list in the map.
				if (!contacts.success) {
					CsLog.log(TAG, "searchTelriren failed for prefix: " + prefix + ". companyName: " + companyName + ". companyCrmId: " + companyCrmId);
					return;
				}

				ContactDatamodel[] cs = contacts.contacts;
				if (cs == null || cs.length == 0) {
					return;
				}

				List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
				//convert to recipient entries
				synchronized (mCurrentResults) {
					for (ContactDatamodel contact : cs) {
						String name = contact.name;
						ContactEmailDatamodel[] emails = contact.emails;
						if (contact.emails == null) {
							continue;
						}
						for (ContactEmailDatamodel email : emails) {
							// Each address of a contact becomes its own entry, sharing the
							// contact's name and company.
							RecipientEntry re = RecipientEntry.constructGeneratedEntry(name, email.email);
							re.setCompanyName(contact.company);
							re.setCompanyCrmId(contact.company_crm_id);
							addIfNotDup(re, entries, AUTOCOMPLETE_RESULT_KEY_TELRIREN);
						}
					}

					mCurrentResults.put(AUTOCOMPLETE_RESULT_KEY_TELRIREN, entries);
				}
				filterAndReportCurrentResults();

			}
		}, request);
	}

	private void searchDirectories(final String prefix) {
		List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
		List<RecipientEntry> reList = mDirectoryService.search(prefix);
		//throw out the result if it is no longer useful
		if (mCurrentSearchText == null || !mCurrentSearchText.equals(prefix)) {
			return;
		}
		//copy to our overall list
		synchronized (mCurrentResults) {
			for (RecipientEntry re : reList) {
				addIfNotDup(re, entries, AUTOCOMPLETE_RESULT_KEY_LOCAL);
			}

			// Directory results are stored under the "local" key.
			mCurrentResults.put(AUTOCOMPLETE_RESULT_KEY_LOCAL, entries);
		}
		filterAndReportCurrentResults();

	}

	private void searchLastTouches(final String prefix) {
		// Runs first in the search thread, so recent contacts claim their emails before the other
		// sources.
		List<ContactTouch> contactTouches = mLastTouchesService.search(prefix);
		//if this is no longer the current search request, then throw it out.
		if (mCurrentSearchText == null || !mCurrentSearchText.equals(prefix)) {
			return;
		}

		List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
		//convert to RecipientEntry objects
		synchronized (mCurrentResults) {
			for (ContactTouch ct : contactTouches) {
				RecipientEntry re = RecipientEntry.constructGeneratedEntry(ct.getName(), ct.getEmail());
				addIfNotDup(re, entries, AUTOCOMPLETE_RESULT_KEY_RECENT);
			}

			//and put in the map
			mCurrentResults.put(AUTOCOMPLETE_RESULT_KEY_RECENT, entries);
		}
		filterAndReportCurrentResults();

	}

	@VisibleForTesting
	public void join() {
		if (mCurrentThread != null) {
			try {
				mCurrentThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fires the onResults callback after each search to a datasource completes. The results are filtered from the current
	 * search text before fired.
	 *
	 * This is an asynchronous method.
	 */
	public void search(String searchText, final String companyName, final String companyId) {

		//take off leading and trailing whitespace, and condense multiple spaces to 1
		searchText = normalizeSearchText(searchText);
		//set this text as current so the threads can understand if their results should be thrown out
		mCurrentSearchText = searchText;

		//report current results if any were filtered
		filterAndReportCurrentResults();

		final String normalizedSearchText = searchText;
		//clear this each time
		synchronized (mCurrentResults) {
			mAllSearchResultEmails.clear();
		}

		// Each call starts a new thread. Older threads keep running and drop their results through
		// the prefix check. Sources run in order: recent, telriren, then directories, and each
		// reports when it finishes.
		mCurrentThread = new Thread(new Runnable() {

			@Override
			public void run() {
				searchLastTouches(normalizedSearchText);

				searchTelriren(normalizedSearchText, companyName, companyId);

				searchDirectories(normalizedSearchText);
			}
		});

		mCurrentThread.start();
	}
}
