/*
 * Backs a sticky-header, multi-select contact list by loading contacts, deriving a header letter
 * for each row and section start rows from the first character of each contact's pinyin name, and
 * serving rows, headers and fast-scroll sections from them. The constructor, restore and
 * notifyContactsByAccountId each refill the shared contact list in place and then rebuild
 * sectionIndices, sectionsLetters and mHeaderTexts together. The three arrays describe the list
 * only after such a rebuild. Rows show a name and the first email, with a checkbox that records
 * selection by position, since item ids equal positions. The action-mode recommend item turns
 * checked positions back into contacts and posts them, with the sending account's address and
 * name, to an invite URL on a background thread, then finishes the hosting activity.
 */
package com.telriren.mail.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.telriren.mail.chipsrecipient.CompareContacts;
import com.telriren.mail.multichoice.MultiChoiceBaseAdapter;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.stickylistheaders.StickyListHeadersAdapter;
import com.telriren.mail.utils.GetInternetData;
import com.telriren.mail.utils.MyLog;
import com.telriren.mail.utils.MyToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * used {@link MultiChoiceBaseAdapter},{@link StickyListHeadersAdapter},
 * {@link SectionIndexer}
 * 
 */
public class MailSectionContactsAdapter extends MultiChoiceBaseAdapter 
        implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Inflates row and header layouts, and is created once from the constructor's context.
     */
    private LayoutInflater inflater;
    /**
     * The loaders clear and refill this same list, so each index-based array below matches it only
     * after a rebuild.
     */
    private List<SDContacts> mSDContacts;
    /**
     * Holds the row index where each section starts, in ascending order beginning at 0, and the
     * fast-scroll lookups search it.
     */
    private int[] sectionIndices;
    private Character[] sectionsLetters;
    /**
     * Holds one header string per row, parallel to mSDContacts, and getHeaderId and getHeaderView
     * index it by row position.
     */
    private String[] mHeaderTexts;
    
    /**
     * Used to reload contacts and, in the recommend action, cast to Activity and finished, so it
     * must be the hosting activity.
     */
    private Context mContext;
    private long mAccountId;
    
    public long getmAccountId() {
        return mAccountId;
    }
    
    public void setmAccountId(long mAccountId) {
        this.mAccountId = mAccountId;
    }
    
    /**
     * Loads contacts right away on the calling thread and builds the section data only if at least
     * one contact came back; with none, the three arrays are never assigned here.
     */
    public MailSectionContactsAdapter(Context context,Bundle savedInstanceState) {
        super(savedInstanceState);
        mSDContacts = new ArrayList<SDContacts>();
        this.mContext =context;
        inflater = LayoutInflater.from(context);
        
        List<SDContacts> mTempSDContacts= getContacts(context);
        this.mSDContacts.clear();
        if(mTempSDContacts!=null){
            this.mSDContacts.addAll(mTempSDContacts);
        }
        if (mSDContacts != null && !mSDContacts.isEmpty()) {
            sectionIndices = getSectionIndices();
            sectionsLetters = getStartingLetters();
            mHeaderTexts = getHeaderText();
        }
    }
    /**
     * Swaps the list contents in place but neither rebuilds the section arrays nor notifies the
     * view; restore does both right after calling it.
     */
    public void setmSDContacts(List<SDContacts> mTempSDContacts) {
        this.mSDContacts.clear();
        if(mTempSDContacts!=null){
            this.mSDContacts.addAll(mTempSDContacts);
        }
    }
    /**
     * Takes the upper-cased first character of each row's pinyin name, so a name whose pinyin
     * starts "li" gives "L" and one starting "3" gives "#". getPingYin must return a non-empty
     * string.
     */
    private String[] getHeaderText() {
        String[] temp = new String[mSDContacts.size()];
        for (int i = 0; i < temp.length; i++) {
            String headerStr = ""+CompareContacts.getPingYin(mSDContacts.get(i).getFileAs()).subSequence(0, 1).charAt(0);
            headerStr = headerStr.toUpperCase();
            // digits are grouped under "#"
            if(headerStr.matches("[0-9]")){
                headerStr="#";
            }
            temp[i] = headerStr;
        }
        return temp;
    }

    private List<SDContacts> getContacts(Context context) {
        return CompareContacts.getContacts(context);
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // This reads index 0, so it needs at least one contact. Callers only run it when the list
        // is non-empty. A section starts at 0 and at each row whose first character differs,
        // ignoring case, from the current section start. For example, first characters a, A, b, c,
        // C give {0, 2, 3}; all digits count as "#". The list must already be sorted, or one
        // letter splits into several sections.
        String lastFirstChar = ""+CompareContacts.getPingYin(mSDContacts.get(0).getFileAs()).charAt(0);
        if(lastFirstChar.matches("[0-9]")){
            lastFirstChar="#";
        }
        sectionIndices.add(0);
        for (int i = 1; i < mSDContacts.size(); i++) {
            String temp = ""+CompareContacts.getPingYin(mSDContacts.get(i).getFileAs()).charAt(0);
            MyLog.d("contacts","temp:"+temp);
            if(temp.matches("[0-9]")){
                temp="#";
            }
            if (!lastFirstChar.equalsIgnoreCase(temp)) {
                lastFirstChar = temp;
                MyLog.d("contacts","lastFisrString:"+lastFirstChar);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getStartingLetters() {
        // There is one entry per section start, parallel to sectionIndices. Digits show as '#', and
        // all digits make one section.
        Character[] letters = new Character[sectionIndices.length];
        // With starts {0, 2, 3} over rows whose first characters are a, A, b, c, C, this gives {A,
        // B, C}.
        for (int i = 0; i < sectionIndices.length; i++) {
            Character temp = Character.toUpperCase(CompareContacts.getPingYin(mSDContacts.get(sectionIndices[i]).getFileAs()).subSequence(0, 1).charAt(0));
            letters[i] = temp.toString().matches("[0-9]")?'#':temp;
        }
        return letters;
    }

    /**
     * Replaces the list with a new empty one and sets both section arrays to length zero, so
     * getCount returns 0 and getSections returns an empty array.
     */
    public void clear() {
        sectionIndices = new int[0];
        sectionsLetters = new Character[0];
        mSDContacts = new ArrayList<SDContacts>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSDContacts.size();
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the char code of the row's header letter, so rows share a sticky header
        // only when their letters match: "A" gives 65 and "#" gives 35.
        return mHeaderTexts[i].charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Reuses a recycled header view through its tagged holder and inflates a new one only when
        // none is given.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.contacts_list_header, parent, false);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.text1.setText(mHeaderTexts[position]);
        return convertView;
    }

    @Override
    public SDContacts getItem(int position) {
        return mSDContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are row positions, and the recommend action relies on this when it casts each
        // checked id back to an int position.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps out-of-range section numbers to the first or last section. With starts {0, 2, 3},
        // section 5 becomes 2 and returns row 3, and section -1 returns row 0.
        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section start beyond the position and returns the section before it.
        // With starts {0, 2, 3}, position 1 stops at i=1 and gives 0, position 2 stops at i=2 and
        // gives 1, and position 4 passes every start and gives 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    /**
     * Maps a row to the first row of its section, so with starts {0, 2, 3} row 1 gives 0 and row 2
     * gives 2.
     */
    public int getSectionStart(int position) {
        return getPositionForSection(getSectionForPosition(position));
    }

    @Override
    public Object[] getSections() {
        // Returns the field's own array, one letter per section in section order.
        return sectionsLetters;
    }

    @Override
    public View getViewImpl(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.section_contacts_item, parent, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.below_divider = (LinearLayout)convertView.findViewById(R.id.below_divider);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String fileAs = mSDContacts.get(position).getFileAs();
        holder.text1.setText(fileAs);
        holder.text2.setVisibility(View.VISIBLE);
        // Each contact must have at least one email, and only the first is shown.
        String emailStr = mSDContacts.get(position).getEmails().get(0).email;
        holder.text2.setText(emailStr);

        // Replaces the listener on every bind so a recycled checkbox reports the position it shows
        // now rather than the one it was first bound to.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemChecked(position, isChecked);
            }
        });
        
        // show the divider below the last item of each section
        int count = getCount();
        // On the last row the next position is clamped to itself so getHeaderId stays in range,
        // and the position == count-1 test then shows the divider there. With headers A, A, B the
        // divider is hidden on row 0 and shown on rows 1 and 2.
        int position_next = (position+1) == count?position:(position+1);
        if(getHeaderId(position) != getHeaderId(position_next)
                || position == (count-1)){
            holder.below_divider.setVisibility(View.VISIBLE);
        } else {
            holder.below_divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void notifyContactsByAccountId(long mCurrentAccountId) {
        // Reloads contacts for one account only, on the calling thread, then rebuilds section data
        // when the list is non-empty and refreshes the view in the same way as the constructor.
        List<SDContacts> mTempSDContacts = SeedMailContentProvider.getInstant().getContactsFromSDByAccountId(mContext,mCurrentAccountId);
        this.mSDContacts.clear();
        if(mTempSDContacts!=null){
            this.mSDContacts.addAll(mTempSDContacts);
        }
        if (mSDContacts != null && !mSDContacts.isEmpty()) {
            sectionIndices = getSectionIndices();
            sectionsLetters = getStartingLetters();
            mHeaderTexts = getHeaderText();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Reloads the full contact list from CompareContacts without an account filter, then rebuilds
     * section data and refreshes the view.
     */
    public void restore(){
        setmSDContacts(getContacts(mContext));
        if (mSDContacts != null && !mSDContacts.isEmpty()) {
            sectionIndices = getSectionIndices();
            sectionsLetters = getStartingLetters();
            mHeaderTexts = getHeaderText();
        }
        notifyDataSetChanged();
    }
    
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.recommend:
            // Runs the network work on a new thread, while the toast and finish below run at once
            // without waiting for the request or its result.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked ids are row positions, so each is cast to int to fetch its
                        // contact, which becomes a map with "address" set to its first email and
                        // "name" set to its display name.
                        Iterable<Long> ids = (Iterable<Long>)getCheckedItems();
                        Iterator<Long> iterator = ids.iterator();
                        final ArrayList<HashMap<String,String>> selectEmails = new ArrayList<HashMap<String,String>>();
                        while (iterator.hasNext()) {
                            long id = iterator.next();
                            SDContacts mSDContacts = getItem((int) id);
                            HashMap<String, String> tempHashMap = new HashMap<String, String>();
                            tempHashMap.put("address", mSDContacts.getEmails().get(0).email);
                            tempHashMap.put("name",  mSDContacts.getFileAs());
                            selectEmails.add(tempHashMap);
                        }
                        HashMap<String,String> self = new HashMap<String,String>();
                        Account account = null;
                        // The combined view and -1 both mean there is no single current account,
                        // so the sender falls back to the default account.
                        if ((SDAccount.mCurrentAccountId == Account.ACCOUNT_ID_COMBINED_VIEW)
                                || (SDAccount.mCurrentAccountId == -1L)) {
                            account = Account.restoreAccountWithId(mContext,
                                    Account.getDefaultAccountId(mContext));
                        } else {
                            account = Account.restoreAccountWithId(mContext,
                                    SDAccount.mCurrentAccountId);
                        }
                        // The sender map uses the same "address" and "name" keys as the recipient
                        // maps.
                        self.put("address", account.getEmailAddress());
                        self.put("name", account.getDisplayName());
                        // Takes the invite URL from the shared preference pref_key_invite_url,
                        // defaulting to the invite_url string resource, and the response is read
                        // fully and only logged.
                        InputStream is = GetInternetData.sendHttpsPOSTRequestWithParameters(
                                mContext,
                                PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                                        "pref_key_invite_url", mContext.getString(R.string.invite_url)),
                                self,
                                selectEmails);
                        String result = GetInternetData.convertStreamToString(is);
                        MyLog.o(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            // Shows the toast and then finishes the hosting activity, which requires mContext to
            // be an Activity.
            MyToast.showToast(mContext, "感谢您的分享");
            ((Activity)mContext).finish();
            break;
        }
        // Returns false for every item, including after handling recommend.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the selection menu.
        mode.getMenuInflater().inflate(R.menu.list_select_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false leaves the menu unchanged when the mode is prepared again.
        return false;
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout below_divider;
        TextView text1;
        TextView text2;
        CheckBox cb;
    }

    static class HeaderViewHolder {
        TextView text1;
    }
}
