/*
 * Presents a sectioned deck model as one flat list in which each section header is followed by
 * that section's decks. getItem maps a flat position to a section or a deck by walking the
 * sections, and it caches the answer per position. getItemViewType, getView and isEnabled all go
 * through getItem. Headers and decks use separate view types and view holders, and headers cannot
 * be selected. When the observed model reports a change, onUpdate clears the cache before
 * notifying the list, so old position mappings are not reused.
 */
package com.telriren.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.common.R;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.model.states.SectionedDeckModelStatesSearch;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class SectionedDeckListAdapter extends BaseAdapter implements ModelObserver {
    /**
     * View type ids returned to the list; they must stay within 0 to getViewTypeCount() - 1, which
     * values().length keeps true here.
     */
    private enum ViewType {
        SECTION_HEADER(0),
        DECK(1);
        public int type;
        ViewType(int type) {
            this.type = type;
        }
    }
    
    protected final LayoutInflater mInflater;
    protected final SectionedDeckModelStatesSearch mModel;
    /**
     * Maps each position to its section or deck; valid only until the model changes, when onUpdate
     * clears it.
     */
    private final ConcurrentHashMap<Integer, Object> mItemCache;
    
    private static class SectionViewHolder {
        public TextView title;
    }

    private static class DeckViewHolder {
        public TextView title;
    }

    private final int mDeckListItemResId;
    private final int mSectionHeaderResId;
    
    /**
     * Uses the default deck and header layouts; layouts passed to the other constructor must each
     * contain a TextView with id title.
     */
    public SectionedDeckListAdapter(LayoutInflater inflater, final SectionedDeckModelStatesSearch model) {
        this(inflater, model, R.layout.item_deck_list_deck, R.layout.item_deck_list_section_header);
    }
    
    public SectionedDeckListAdapter(LayoutInflater inflater, final SectionedDeckModelStatesSearch model, int layoutDeckListItemResId, int layoutSectionHeaderResId) {
        mInflater = inflater;
        mModel = model;
        mItemCache = new ConcurrentHashMap<Integer, Object>();
        mDeckListItemResId = layoutDeckListItemResId;
        mSectionHeaderResId = layoutSectionHeaderResId;
    }
    
    @Override
    public int getCount() {
        // Each section adds one header row plus its decks, so two sections holding 2 and 3 decks
        // give 7 rows.
        return mModel.getNumSections() + mModel.getNumDecks();
    }

    @Override
    public Object getItem(int position) {
        Object cachedItem = mItemCache.get(position);
        if (cachedItem != null) {
            return cachedItem;
        }
        
        int numSections = mModel.getNumSections();
        int i = 0; // position cursor
        // i is the flat position of section s's header; the loop's i++ steps past the header row,
        // or, after a skip, from a section's last deck to the next header.
        for (int s = 0; s < numSections; s++, i++) {
            if (position == i) {
                // simple section header at position
                SectionDatamodel section = mModel.getSection(s);
                mItemCache.put(position, section);
                return section;
            }
            // Seek in this section's decks:
            int startOfSection = i;
            int numDecksInSection = mModel.getNumDecksForSection(s);
            int endOfSection = i + numDecksInSection;
            // Trace for sections of 2 and 3 decks: positions 1 and 2 give deckIdx 1 and 2, so
            // decks 0 and 1 of section 0. Position 3 exceeds endOfSection 2, so i becomes 2, then
            // 3, and the next pass returns section 1's header.
            if (position > endOfSection) {
                // position not here. position additional decks ahead,
                // and keep looking through sections.
                i = endOfSection;
                // NOTE: gets ++'d in for loop
                continue;
            } else {
                int deckIdx = position - startOfSection;
                // deckIdx counts the header as 0, so subtracting 1 gives the deck's index within
                // its section.
                DeckDatamodel deck = mModel.getDeckForSection(s, deckIdx - 1);
                mItemCache.put(position, deck);
                return deck;
            }
        }
        
        // Reached only for positions at or beyond getCount().
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a section, including a null item, is treated as a deck row.
        Object thing = getItem(position);
        if (thing instanceof SectionDatamodel) {
            return ViewType.SECTION_HEADER.type;
        } else if (thing instanceof DeckDatamodel) {
            return ViewType.DECK.type;
        }
        return ViewType.DECK.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object thing = getItem(position);
        
        View view = null;
        
        if(thing instanceof SectionDatamodel) {
            view = getSectionView((SectionDatamodel) thing, position, convertView, parent);
        } else if(thing instanceof DeckDatamodel) {
            view = getDeckView((DeckDatamodel)thing, position, convertView, parent);
        }
        
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }
    
    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Section headers are disabled so they cannot be clicked or selected.
        return !(item instanceof SectionDatamodel);
    }
    
    private View getSectionView(SectionDatamodel section, int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        View view = null;
        
        // A recycled view comes only from the same view type, so its tag is the SectionViewHolder
        // set when it was inflated.
        if ( convertView != null ) {
            holder = (SectionViewHolder)convertView.getTag();
            view = convertView;
        } else {
            view = mInflater.inflate(mSectionHeaderResId, parent, false);
            holder = new SectionViewHolder();
            holder.title = (TextView)view.findViewById(R.id.title);
            view.setTag(holder);
        }

        holder.title.setText(section.name);
        
        return view;
    }
    
    /**
     * Protected so subclasses can build deck rows differently; a recycled convertView here carries
     * the DeckViewHolder tag set below.
     */
    protected View getDeckView(DeckDatamodel deck, int position, View convertView, ViewGroup parent) {
        DeckViewHolder holder = null;
        View view = null;
        
        if ( convertView != null ) {
            holder = (DeckViewHolder)convertView.getTag();
            view = convertView;
        } else {
            view = mInflater.inflate(mDeckListItemResId, parent, false);
        
            holder = new DeckViewHolder();
            holder.title = (TextView)view.findViewById(R.id.title);
            view.setTag(holder);
        }
        
        holder.title.setText(deck.name);
        // Layouts whose root implements Checkable show a check state taken from the model's set of
        // checked deck vids, which is re-read on every bind.
        if(view instanceof Checkable) {
            final HashSet<String> selectedDecks = mModel.getCheckedDeckVids();
            ((Checkable)view).setChecked(selectedDecks.contains(deck.vid));
        }
        return view;
    }
    
    @Override
    public void onUpdate(ObservableModel m) {
        // Clearing first matters: notifyDataSetChanged makes the list call getItem again, and
        // cached entries would otherwise map positions to the old layout.
        mItemCache.clear();
        notifyDataSetChanged();
    }

}
