/*
 * Suggests companies for a text field by querying the server as the user types. AutocompleteFilter
 * runs a CompaniesRequest synchronously in performFiltering, which Filter runs off the UI thread.
 * Successful results go to the shared CompaniesInfoProvider, so a chosen name can later be
 * resolved to its id and lead. They also go to publishResults, which replaces the adapter's
 * contents. getView shows each company's name and, when present, its info line.
 */
package com.telriren.common.adapter.autocomplete;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.telriren.api.datamodel.CompaniesDatamodel;
import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.request.impl.CompaniesRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.CompatUtil;

public class CompanyAutocompleteAdapter extends ArrayAdapter<CompanyDatamodel> {
    private static class ViewHolder {
        public TextView companyName;
        public TextView companyInfo;
    }

    private final LayoutInflater mInflater;
    private final CompaniesInfoProvider mCompaniesProvider;
    private final AutocompleteFilter mFilter;

    /**
     * getView inflates its own row layout rather than the resource passed here.
     */
    public CompanyAutocompleteAdapter(Context context, int resource, LayoutInflater inflater, final CompaniesInfoProvider companiesProvider) {
        super(context, resource);
        mCompaniesProvider = companiesProvider;
        mInflater = inflater;
        mFilter = new AutocompleteFilter();;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        
        // Recycled rows carry the ViewHolder tag set at inflation, which avoids repeated
        // findViewById lookups.
        if ( convertView != null ) {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.item_company_autocorrect_list, parent, false);
            
            holder = new ViewHolder();
            holder.companyName = (TextView)view.findViewById(R.id.name);
            holder.companyInfo = (TextView)view.findViewById(R.id.info);
            view.setTag(holder);
        }
        
        CompanyDatamodel company = getItem(position);
        
        holder.companyName.setText(company.name);
        // Null or empty info hides the line with GONE, so the other branch must reset VISIBLE
        // because a recycled row may have been hidden for an earlier company.
        if (company.info == null || "".equals(company.info)) {
            holder.companyInfo.setVisibility(View.GONE);
        } else {
            holder.companyInfo.setVisibility(View.VISIBLE);
            holder.companyInfo.setText(company.info);
        }
        
        return view;
    }
    
    
    private class AutocompleteFilter extends Filter {
    
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // Empty input, or no auth token on the client, returns no suggestions without making a
            // request.
            if(constraint == null || constraint.toString().length() <= 0 || 
                    TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())) {
                filterResults.values = new CompanyDatamodel[0];
                filterResults.count = 0;
            } else {
                CompaniesRequest request = new CompaniesRequest(constraint.toString());
                // Blocks the filter's worker thread until the response arrives, so the datamodel
                // is ready on the next line.
                Registry.sApi.runRequestSynch(null, request);
    
                CompaniesDatamodel datamodel = request.getDatamodel();
                // A failed request or a response without a company array gives an empty result
                // rather than null.
                if (request.getStatus() != RequestStatus.SUCCESS || datamodel.companies == null) {
                    filterResults.values = new CompanyDatamodel[0];
                    filterResults.count = 0;
                } else {
                    // Stores the fresh list in the provider so the company picked from these
                    // suggestions can be matched to its id and lead details.
                    mCompaniesProvider.setCompanies(datamodel.companies);
                    
                    filterResults.values = datamodel.companies;
                    filterResults.count = datamodel.companies.length;
                }
            }
            
            return filterResults;
        }
    
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; clearing first makes the new results replace the previous
            // suggestions instead of adding to them.
            clear();
            
            CompanyDatamodel[] companies = (CompanyDatamodel[]) results.values;
            
            CompatUtil.arrayAdapterAddAll(CompanyAutocompleteAdapter.this, companies);
        }
    
    }
}
