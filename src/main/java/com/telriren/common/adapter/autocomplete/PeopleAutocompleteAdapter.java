/*
 * Suggests contacts by querying the server with the typed text, scoped by the company name and id
 * the shared CompaniesInfoProvider currently holds. The filter runs a PeopleRequest synchronously
 * on Filter's worker thread. Successful results are stored in the provider, so a chosen contact's
 * emails become available to the email suggestions. publishResults then replaces the adapter
 * contents.
 */
package com.telriren.common.adapter.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactsDatamodel;
import com.telriren.api.request.impl.PeopleRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.CompatUtil;

public class PeopleAutocompleteAdapter extends ArrayAdapter<ContactDatamodel> {
    private final CompaniesInfoProvider mCompaniesProvider;
    private final AutocompleteFilter mFilter;

    public PeopleAutocompleteAdapter(Context context, int resource, final CompaniesInfoProvider companiesProvider) {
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

            // Null or empty input returns an empty result without a request.
            if(constraint == null || constraint.toString().length() <= 0) {
                filterResults.values = new ContactDatamodel[0];
                filterResults.count = 0;
            } else {
                // Company name and id come from the provider, so results depend on the company
                // last set there; when no company matched, both are empty strings.
                PeopleRequest request = new PeopleRequest(mCompaniesProvider.getCompany(), mCompaniesProvider.getCompanyId(), constraint.toString());
                Registry.sApi.runRequestSynch(null, request);
    
                ContactsDatamodel datamodel = request.getDatamodel();
                // Failure or a missing contact array gives an empty result, never null, so
                // publishResults can add it directly.
                if (request.getStatus() != RequestStatus.SUCCESS || datamodel.contacts == null) {
                    filterResults.values = new ContactDatamodel[0];
                    filterResults.count = 0;
                } else {
                    // setContacts also re-resolves the stored contact name against the new list,
                    // refreshing the emails it exposes.
                    mCompaniesProvider.setContacts(datamodel.contacts);
                    
                    filterResults.values = datamodel.contacts;
                    filterResults.count = datamodel.contacts.length;
                }
            }
            
            return filterResults;
        }
    
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            PeopleAutocompleteAdapter.this.clear();

            ContactDatamodel[] people = (ContactDatamodel[]) results.values;
            CompatUtil.arrayAdapterAddAll(PeopleAutocompleteAdapter.this, people);
        }
    
    }
}
