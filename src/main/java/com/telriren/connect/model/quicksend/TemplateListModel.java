/*
 * Keeps template owners, each with a template array, plus a filtered view that callers read by
 * position. setTemplateOwners stores the full data and re-runs the current filter. setFilter
 * either passes the full array through or keeps only templates whose names contain the filter,
 * ignoring case, and drops owners left with none. The result goes through
 * setFilteredDataAndCalculateCounts, which recounts owners and templates and then notifies
 * observers, so every getter and count reflects the filtered data.
 */
package com.telriren.connect.model.quicksend;

import android.text.TextUtils;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.model.infra.SearchableModel;

import java.util.ArrayList;

public class TemplateListModel extends ObservableModel implements SearchableModel<TemplateOwnerDatamodel[]> {
    /**
     * Full data from the last setTemplateOwners call; it is null until then, and setFilter treats
     * that like an empty filter, leaving both counts at zero.
     */
    private TemplateOwnerDatamodel[] mTemplateOwners;
    private TemplateOwnerDatamodel[] mTemplateOwnersFiltered;

    private int mTotalTemplateCount = 0;
    private int mTotalTemplateOwnerCount = 0;
    private String mFilter = "";

    /**
     * Example: owners holding three templates and a null array give an owner count of 2 and a
     * template count of 3.
     */
    private synchronized void setFilteredDataAndCalculateCounts(TemplateOwnerDatamodel[] filteredData) {
        mTemplateOwnersFiltered = filteredData;

        mTotalTemplateOwnerCount = 0;
        mTotalTemplateCount = 0;

        // no owners loaded yet: counts stay at zero
        if(mTemplateOwnersFiltered != null) {
            for(TemplateOwnerDatamodel owner : mTemplateOwnersFiltered) {
                mTotalTemplateOwnerCount++;

                if(owner.templates != null) {
                    mTotalTemplateCount += owner.templates.length;
                }
            }
        }
        // Observers are told only after the array and both counts are set, so they read a
        // consistent state.
        notifyObservers();
    }

    // == SearchableModel implementation

    @Override
    public String getFilter() {
        return mFilter;
    }

    @Override
    public void setSearchData(TemplateOwnerDatamodel[] ownerData) {
    }

    @Override
    public void setFilter(String filter) {
        mFilter = filter;
        // An empty filter, or no data yet, keeps every owner as is, including owners with no
        // templates.
        if(TextUtils.isEmpty(mFilter) || mTemplateOwners == null) {
            setFilteredDataAndCalculateCounts(mTemplateOwners);
        } else {
            ArrayList<TemplateOwnerDatamodel> templateOwners = new ArrayList<TemplateOwnerDatamodel>();
            for (TemplateOwnerDatamodel owner : mTemplateOwners) {
                if(owner.templates == null || owner.templates.length <= 0) {
                    continue;
                }

                // The narrowed array is assigned on the object copyShallow returns, never on
                // owner, whose templates field is left as it was.
                TemplateOwnerDatamodel ownerCopy = owner.copyShallow();

                ArrayList<TemplateDatamodel> filteredTemplates = new ArrayList<TemplateDatamodel>();
                for(TemplateDatamodel template : owner.templates) {
                    // Case-insensitive substring test: a filter of "rem" keeps a template named
                    // "Reminder".
                    if(template.name.toLowerCase().contains(mFilter.toLowerCase())) {
                        filteredTemplates.add(template);
                    }
                }

                // An owner whose templates all miss the filter is left out of the result.
                if(filteredTemplates.size() > 0) {
                    templateOwners.add(ownerCopy);
                    ownerCopy.templates = filteredTemplates.toArray(new TemplateDatamodel[filteredTemplates.size()]);
                }
            } // for

            setFilteredDataAndCalculateCounts(templateOwners.toArray(new TemplateOwnerDatamodel[templateOwners.size()]));
        } // else
    }

    @Override
    public void useSearch(boolean use) {
        // Just a stub
    }

    // == Template list methods

    public TemplateDatamodel getTemplate(int index1, int index2) {
        // index1 picks an owner in the filtered array, and index2 picks a template within that
        // owner's filtered templates.
        return mTemplateOwnersFiltered[index1].templates[index2];
    }

    public int getTemplateCount() {
        return mTotalTemplateCount;
    }

    public int getTemplateCountForTemplateOwner(int index) {
        // An owner without templates is kept while the filter is empty, and counted with none.
        return mTemplateOwnersFiltered[index].templates != null ? mTemplateOwnersFiltered[index].templates.length : 0;
    }

    public TemplateOwnerDatamodel getTemplateOwner(int index) {
        return mTemplateOwnersFiltered[index];
    }

    public int getTemplateOwnerCount() {
        return mTotalTemplateOwnerCount;
    }

    public void setTemplateOwners(TemplateOwnerDatamodel[] mTemplateOwnerData) {
        this.mTemplateOwners = mTemplateOwnerData;

        // Re-applies the current filter so new data appears already filtered and observers are
        // notified.
        setFilter(mFilter);
    }
}
