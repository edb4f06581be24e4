/*
 * Serves deck and section queries from whichever model is current, while keeping a separate search
 * model that setSearchData fills. The base, current and search models are inherited fields; the
 * constructor points the current model at the base model and starts an empty search model.
 * getDeckForVid checks the base model first and falls back to the search results. A set of checked
 * deck vids is kept alongside and returned directly, so callers change it in place.
 */
package com.telriren.common.model.states;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.common.model.SectionedDeckModel;
import com.telriren.common.model.infra.BaseSearchableModel;

import java.util.HashSet;

public class SectionedDeckModelStatesSearch extends BaseSearchableModel<SectionsDatamodel, SectionedDeckModel> {

    /**
     * Returned without copying by getCheckedDeckVids, so edits made by callers persist here.
     */
    private final HashSet<String> mCheckedDeckVids;

    public SectionedDeckModelStatesSearch(SectionedDeckModel baseModel) {
        mBaseModel = baseModel;
        mCurrentModel = mBaseModel;
        mSearchModel = new SectionedDeckModel();
        mCheckedDeckVids = new HashSet<String>();
    }

    public HashSet<String> getCheckedDeckVids() {
        return mCheckedDeckVids;
    }

    public DeckDatamodel getDeckForSection(int sectionIndex, int deckIndex) {
        return mCurrentModel.getDeckForSection(sectionIndex, deckIndex);
    }

    /**
     * A vid found in both models resolves to the base model's deck; null only when neither holds
     * it.
     */
    public DeckDatamodel getDeckForVid(String vid) {
        DeckDatamodel deckDatamodel = mBaseModel.getDeckForVid(vid);
        if (deckDatamodel == null) {
            deckDatamodel = mSearchModel.getDeckForVid(vid);
        }
        return deckDatamodel;
    }

    public int getNumDecks() {
        return mCurrentModel.getNumDecks();
    }

    public int getNumDecksForSection(int section) {
        return mCurrentModel.getNumDecksForSection(section);
    }

    public int getNumSections() {
        return mCurrentModel.getNumSections();
    }

    public SectionDatamodel getSection(int sectionIndex) {
        return mCurrentModel.getSection(sectionIndex);
    }

    @Override
    public void setSearchData(SectionsDatamodel searchData) {
        mSearchModel.setSectionsDatamodel(searchData);
    }

    /**
     * Writes to the current model, which is the base model right after construction.
     */
    public void setSectionsDatamodel(SectionsDatamodel sectionsDatamodel) {
        mCurrentModel.setSectionsDatamodel(sectionsDatamodel);
    }
}
