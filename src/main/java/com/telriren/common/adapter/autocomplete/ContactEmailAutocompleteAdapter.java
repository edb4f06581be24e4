/*
 * Suggests email addresses for the currently chosen contact by filtering locally, without a
 * request. The filter reads the emails that the shared CompaniesInfoProvider derived for the
 * selected contact name. It keeps those whose string form contains the typed text, and
 * publishResults replaces the adapter contents with the matches.
 */
package com.telriren.common.adapter.autocomplete;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telriren.api.datamodel.ContactEmailDatamodel;
import com.telriren.common.util.CompatUtil;

import java.util.ArrayList;

public class ContactEmailAutocompleteAdapter extends ArrayAdapter<ContactEmailDatamodel> {
    private final CompaniesInfoProvider mCompaniesProvider;
    private final AutocompleteFilter mFilter;

    public ContactEmailAutocompleteAdapter(Context context, int resource, final CompaniesInfoProvider companiesProvider) {
        super(context, resource);
        mCompaniesProvider = companiesProvider;
        mFilter = new AutocompleteFilter();;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
    
    
    private class AutocompleteFilter extends Filter {
    
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            ContactEmailDatamodel[] emails = mCompaniesProvider.getContactEmails();
            ArrayList<ContactEmailDatamodel> filteredEmails = new ArrayList<ContactEmailDatamodel>();

            // Null or empty input yields no suggestions rather than every email.
            if (!TextUtils.isEmpty(constraint)) {
                for (ContactEmailDatamodel email : emails) {
                    // Matching is a case-sensitive substring test on each email's toString, so
                    // input ab matches xaby but not xABy.
                    if (email.toString() != null && email.toString().contains(constraint)) {
                        filteredEmails.add(email);
                    }
                }

                filterResults.values = filteredEmails.toArray(new ContactEmailDatamodel[filteredEmails.size()]);
                filterResults.count = filteredEmails.size();
            } else {
                filterResults.values = new ContactEmailDatamodel[0];
                filterResults.count = 0;
            }
            
            return filterResults;
        }
    
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            // Null values are skipped, leaving the adapter empty after clear.
            if (results.values != null) {
                ContactEmailDatamodel[] contacts = (ContactEmailDatamodel[]) results.values;
                CompatUtil.arrayAdapterAddAll(ContactEmailAutocompleteAdapter.this, contacts);
            }
        }
    
    }
}
