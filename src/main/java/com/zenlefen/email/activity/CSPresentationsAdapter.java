/*
 * Adapts the flattened row list of CSPresentationsActivity to a ListView with two row layouts.
 * Section headers are the rows whose vid equals TypeNameTitle, and deck rows carry a checkbox.
 * Check state is stored per deck vid rather than per position, so it survives view recycling and
 * changes to the list from search. sortDeckList turns the stored vids back into deck objects for
 * the Next action.
 */
package com.zenlefen.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.mail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class CSPresentationsAdapter extends BaseAdapter {
    /**
     * Values returned by getItemViewType; they must stay below getViewTypeCount, which is 2.
     */
    private static final int mTypeTitle = 0, mTypeDeck = 1;
    LayoutInflater mInflater;
    /**
     * The activity's list, held by reference and not copied, so its changes appear after
     * notifyDataSetChanged.
     */
    ArrayList<DeckDatamodel> mDeckList;
    /**
     * vid value that marks a row as a section header; CSPresentationsActivity sets it on the
     * header entries it creates.
     */
    public final static String TypeNameTitle = "title";
    /**
     * Vids of checked decks. mDeckCboxState holds the same keys mapped to true, because checking
     * adds to both and unchecking removes from both.
     */
    HashSet<String> mSelectedDeckId = new HashSet<String>();
    HashMap<String, Boolean> mDeckCboxState = new HashMap<String, Boolean>();

    public CSPresentationsAdapter(Context context, ArrayList<DeckDatamodel> deckList) {
        this.mDeckList = deckList;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mDeckList.size();
    }

    @Override
    public DeckDatamodel getItem(int position) {
        return mDeckList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(TypeNameTitle.equals((getItem(position).vid))){
            return mTypeTitle;
        }else{
            return mTypeDeck;
        }
    }
    public static class ItemViewHolder {
        public CheckBox mDeckCbox;
    }
    
    public static class TitleViewHolder {
        public TextView mTitleName;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case mTypeTitle:
                return getTitleView(position, convertView, parent);
            case mTypeDeck:
                return getItemView(position, convertView, parent);
        }
        // Reached only if getItemViewType returned something other than the two types.
        throw new RuntimeException("unknown view type");
    }
    
    private View getTitleView(int position, View convertView, ViewGroup parent) {
        final DeckDatamodel presentation = getItem(position);
        TitleViewHolder mTitleHolder = null;
        // A recycled view here is always a header view, because getItemViewType keeps the two
        // layouts apart, so the tag cast holds.
        if (convertView == null) {
            mTitleHolder = new TitleViewHolder();
            convertView = mInflater.inflate(
                    R.layout.cs_presents_list_title, parent, false);
            mTitleHolder.mTitleName = ((TextView) convertView.findViewById(
                    R.id.present_title));
            convertView.setTag(mTitleHolder);
        } else {
            mTitleHolder = (TitleViewHolder) convertView.getTag();
        }
        mTitleHolder.mTitleName.setText(presentation.name);
        return convertView;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        final DeckDatamodel presentation = getItem(position);
        final String deckVid = presentation.vid;
        ItemViewHolder mItemHolder = null;
        if (convertView == null) {
            mItemHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.cs_presents_list_deck, parent, false);
            mItemHolder.mDeckCbox = ((CheckBox)convertView.findViewById(R.id.present_deck));
            convertView.setTag(mItemHolder);
        } else {
            mItemHolder = (ItemViewHolder)convertView.getTag();
        }
        mItemHolder.mDeckCbox.setText(presentation.name);
        // Detach the old listener so restoring the state does not alter the selection
        mItemHolder.mDeckCbox.setOnCheckedChangeListener(null);
        // A vid that was never checked, or was unchecked since, has no map entry and shows
        // unchecked.
        mItemHolder.mDeckCbox.setChecked(mDeckCboxState.get(deckVid) == null ? false : mDeckCboxState.get(deckVid));
        mItemHolder.mDeckCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Keyed by vid, so a deck keeps its state however its position changes.
                    mDeckCboxState.put(deckVid, isChecked);
                    mSelectedDeckId.add(deckVid);
                }else {
                    mDeckCboxState.remove(deckVid);
                    mSelectedDeckId.remove(deckVid);
                }
            }
        });
        return convertView;
    }

    /**
     * Walks mDeckList in order and keeps each deck whose vid is selected, so the result follows
     * list order. The set stops a vid from being added twice when the list holds duplicate decks.
     * For rows d1, d2, d3 with d3 and d1 checked, the result is d1, d3. Selected vids that are
     * absent from mDeckList are left out.
     */
    public ArrayList<DeckDatamodel> sortDeckList(){
        HashSet<String> set = new HashSet<String>();
        ArrayList<DeckDatamodel> list = new ArrayList<DeckDatamodel>();
        Iterator<DeckDatamodel> deckList = mDeckList.iterator();
        while (deckList.hasNext()) {
            DeckDatamodel deck = deckList.next();
            Iterator<String> ids = mSelectedDeckId.iterator();
            while (ids.hasNext()) {
                String id = ids.next();
                if(set.contains(id)){
                    continue;
                }
                if(id.equals(deck.vid)){
                    list.add(deck);
                    set.add(id);
                }
            }
        }
        return list;
    }
}
