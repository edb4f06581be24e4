/*
 * Keeps a list of deck sections and a filtered view of it that the getters read.
 * setSectionsDatamodel stores new data, strips sections with no decks, then reapplies the current
 * filter. setFilter rebuilds the view by case-insensitive substring match on deck names and
 * notifies observers. With no filter the view is the source object itself; otherwise it is a new
 * object holding section copies made with copyShallow, each given its own deck array.
 */
package com.telriren.common.model;

import android.text.TextUtils;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.common.log.CsLog;
import com.telriren.common.model.infra.ObservableFilterableModel;

import java.util.ArrayList;
import java.util.List;

public class SectionedDeckModel extends ObservableFilterableModel {

    private static String TAG = SectionDatamodel.class.getCanonicalName();

    private String mFilter = "";

    /**
     * Unfiltered source; getDeckForVid reads it when asked for unfiltered data.
     */
    private SectionsDatamodel mSectionsDatamodel;
    /**
     * Filtered view read by every index and count getter; it is either the same object as the
     * source or a separate object built by setFilter.
     */
    private SectionsDatamodel mSectionsDatamodelFiltered;

    /**
     * Replaces the view's sections array with one that holds only sections that have decks. It is
     * called while the view is the source object, so it prunes the source too.
     */
    private void removeEmptySections() {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return;
        }

        List<SectionDatamodel> nonEmptySections = new ArrayList<SectionDatamodel>();
        for (SectionDatamodel section : mSectionsDatamodelFiltered.sections) {
            if (section.decks.length > 0) {
                nonEmptySections.add(section);
            }
        }

        mSectionsDatamodelFiltered.sections = nonEmptySections.toArray(new SectionDatamodel[nonEmptySections.size()]);
    }

    /**
     * Indices address the filtered view; only null data is guarded, so an out-of-range index
     * throws ArrayIndexOutOfBoundsException.
     */
    public DeckDatamodel getDeckForSection(int section, int deckIndex) {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return null;
        }

        return mSectionsDatamodelFiltered.sections[section].decks[deckIndex];
    }

    public DeckDatamodel getDeckForVid(String vid) {
        return getDeckForVid(vid, false);
    }

    /**
     * Scans sections in order and returns the first deck whose vid equals the argument, or null if
     * none matches or the data or the vid is null.
     */
    public DeckDatamodel getDeckForVid(String vid, boolean unfiltered) {
        SectionsDatamodel datamodel = !unfiltered ? mSectionsDatamodelFiltered : mSectionsDatamodel;
        if (datamodel == null || vid == null || datamodel.sections == null)
            return null;

        for (SectionDatamodel section : datamodel.sections) {
            for (DeckDatamodel deck : section.decks) {
                if (vid.equals(deck.vid)) {
                    return deck;
                }
            }
        }

        return null;
    }

    @Override
    public String getFilter() {
        return mFilter;
    }

    public int getNumDecks() {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return 0;
        }

        int numDecks = 0;
        for (SectionDatamodel section : mSectionsDatamodelFiltered.sections) {
            numDecks += section.decks.length;
        }

        return numDecks;
    }

    public int getNumDecksForSection(int section) {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return 0;
        }

        return mSectionsDatamodelFiltered.sections[section].decks.length;
    }

    public int getNumSections() {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return 0;
        }

        return mSectionsDatamodelFiltered.sections.length;
    }

    public SectionDatamodel getSection(int i) {
        if (mSectionsDatamodelFiltered == null || mSectionsDatamodelFiltered.sections == null) {
            return null;
        }

        return mSectionsDatamodelFiltered.sections[i];
    }

    @Override
    public void setFilter(String filter) {
        // A null filter is treated like an empty one but is stored as null, so getFilter then
        // returns null.
        long startTime = System.currentTimeMillis();
        mFilter = filter;

        if (TextUtils.isEmpty(mFilter) || mSectionsDatamodel == null || mSectionsDatamodel.sections == null) {
            mSectionsDatamodelFiltered = mSectionsDatamodel;
            notifyObservers();

            return;
        }

        mSectionsDatamodelFiltered = new SectionsDatamodel();
        List<SectionDatamodel> nonEmptySections = new ArrayList<SectionDatamodel>();
        for (SectionDatamodel section : mSectionsDatamodel.sections) {
            if (section.decks.length == 0) {
                continue;
            }

            // Matched decks are assigned to the copy returned by copyShallow rather than to the
            // source section.
            SectionDatamodel sectionCopy = section.copyShallow();
            List<DeckDatamodel> filteredDecks = new ArrayList<DeckDatamodel>();
            for (DeckDatamodel deck : section.decks) {
                // Example: filter "q3" keeps a deck named "Q3 Review" and drops "Plan"; a section
                // left with no matches is left out of the view.
                if (deck.name.toLowerCase().contains(mFilter.toLowerCase())) {
                    filteredDecks.add(deck);
                }
            }

            if (filteredDecks.size() > 0) {
                nonEmptySections.add(sectionCopy);
                sectionCopy.decks = filteredDecks.toArray(new DeckDatamodel[filteredDecks.size()]);
            }
        }

        mSectionsDatamodelFiltered.sections = nonEmptySections.toArray(new SectionDatamodel[nonEmptySections.size()]);
        // The elapsed filtering time in milliseconds is logged at DEBUG level.
        CsLog.log(TAG, "setFilter() time to filter: %d", (System.currentTimeMillis() - startTime));

        notifyObservers();
    }

    public void setSectionsDatamodel(SectionsDatamodel sectionsDatamodel) {
        this.mSectionsDatamodel = sectionsDatamodel;
        // The new data is the view that removeEmptySections prunes, not the previous filtered one.
        mSectionsDatamodelFiltered = sectionsDatamodel;

        removeEmptySections();

        // Reapplies the existing filter to the new data, which also notifies observers.
        setFilter(mFilter);
    }
}
