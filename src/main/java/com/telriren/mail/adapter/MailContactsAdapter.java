/*
 * Backs a contacts list with sticky letter headers and a fast-scroll index. Contacts come either
 * from CompareContacts.getContacts or, for an account id, from the content provider sorted with
 * the CompareContacts comparator; either way they are copied into mSDContacts. Three arrays are
 * derived from that ordered list: the start position of each run of contacts sharing a first
 * pinyin character, one uppercase letter per run, and one header letter per contact, with digits
 * folded to "#". Every change to mSDContacts must be followed by notifyDataSetChanged, which
 * rebuilds these arrays that getView, getHeaderView and the SectionIndexer methods read.
 */
package com.telriren.mail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telriren.mail.R;
import com.telriren.mail.chipsrecipient.CompareContacts;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.stickylistheaders.StickyListHeadersAdapter;
import com.telriren.mail.utils.ImageUtil;
import com.telriren.mail.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailContactsAdapter extends BaseAdapter implements
	StickyListHeadersAdapter, SectionIndexer{

    private LayoutInflater inflater;
    private Context context;

    /**
     * One uppercase header letter per contact, indexed by list position; read by getHeaderId and
     * getHeaderView.
     */
    private String[] mHeaderTexts;
    /**
     * Ascending start positions of each letter run; when built, the first entry is 0.
     */
    private int[] sectionIndices;
    /**
     * One letter per entry of sectionIndices, returned by getSections for the fast-scroll overlay.
     */
    private Character[] sectionsLetters;
    private long mAccountId;
    private ImageLoader imageLoader;
    
    /**
     * Owned list that every loader copies into; its order defines the sections and header letters.
     */
    private List<SDContacts> mSDContacts = new ArrayList<SDContacts>();

    
    public MailContactsAdapter(Context context) {
    	imageLoader = ImageLoader.getInstance(context);
    	this.context = context;
        inflater = LayoutInflater.from(context);
        List<SDContacts> sdContacts = getContacts(context);
        mSDContacts.clear();
        if(sdContacts != null){
        	mSDContacts.addAll(sdContacts);
        }
        
        // Sections are built only for a non-empty list because getSectionIndices reads element 0;
        // otherwise the three arrays stay null until notifyDataSetChanged sets them.
        if(mSDContacts != null && !mSDContacts.isEmpty()){
	        sectionIndices = getSectionIndices();
	        sectionsLetters = getStartingLetters();
	        mHeaderTexts = getHeaderText();
        }
    }
    
    public MailContactsAdapter(Context context, long accountId) {
        
        // Stored for getmAccountId; the load below uses the argument directly.
        mAccountId = accountId;
        
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        List<SDContacts> sdContacts = getContacts(context, accountId);
        mSDContacts.clear();
        if(sdContacts != null){
        	mSDContacts.addAll(sdContacts);
        }
        
        if(mSDContacts != null && !mSDContacts.isEmpty()){
	        sectionIndices = getSectionIndices();
	        sectionsLetters = getStartingLetters();
	        mHeaderTexts = getHeaderText();
        }

    }

    private List<SDContacts> getContacts(Context context) {
        return CompareContacts.getContacts(context);
    }

    /**
     * Fetches the account's contacts from the provider and sorts them in place with the
     * CompareContacts comparator; a null result is returned unsorted.
     */
    private List<SDContacts> getContacts(Context context, long mAccountId) {
        List<SDContacts> sdContacts = SeedMailContentProvider.getInstant()
                .getContactsFromSDByAccountId(this.context, mAccountId);
        
        // 排序
        if(sdContacts != null){
            Collections.sort(sdContacts, new CompareContacts());
        }

        return sdContacts;
    }

    /**
     * Per-contact header letter: the first character of the pinyin form of the display name,
     * uppercased, with a single digit replaced by "#". A pinyin string starting with 'b' gives
     * "B"; one starting with '9' gives "#".
     */
    private String[] getHeaderText() {
        String[] result = new String[mSDContacts.size()];
        for (int i = 0; i < result.length; i++) {
            String mTemp = CompareContacts.getPingYin(
                    mSDContacts.get(i).getFileAs()).subSequence(0, 1)
                    .charAt(0) + "";
            mTemp = mTemp.toUpperCase();
            if (mTemp.matches("[0-9]")) {
                mTemp = "#";
            }
            result[i] = mTemp;
        }
        return result;
    }

    /**
     * Start index of each run of contacts whose first getPingYin character matches, ignoring case;
     * all digits count as "#". Names "Amy", "alex", "Bob" give [0, 2]. The list must be non-empty.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Runs are compared case-insensitively but the letter is not uppercased here;
        // getStartingLetters and getHeaderText uppercase on their own.
        String lastFisrString = CompareContacts.getPingYin(
                mSDContacts.get(0).getFileAs()).charAt(0) + "";
        if (lastFisrString.matches("[0-9]")) {
            lastFisrString = "#";
        }
        sectionIndices.add(0);
        for (int i = 1; i < mSDContacts.size(); i++) {
            String temp = CompareContacts.getPingYin(
                    mSDContacts.get(i).getFileAs()).charAt(0) + "";
            MyLog.d("contacts", "temp:" + temp);
            if (temp.matches("[0-9]")) {
                temp = "#";
            }
            if (!lastFisrString.equalsIgnoreCase(temp)) {
                lastFisrString = temp;
                MyLog.d("contacts", "lastFisrString:" + lastFisrString);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }

        return sections;
    }

    /**
     * Takes the uppercased first pinyin character of the first contact in each section, so
     * letters[i] labels sectionIndices[i]; sectionIndices must already be built.
     */
    private Character[] getStartingLetters() {
        Character[] letters = new Character[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            Character fisrtChar = Character.toUpperCase(CompareContacts
                    .getPingYin(mSDContacts.get(sectionIndices[i]).getFileAs())
                    .subSequence(0, 1).charAt(0));
            if (fisrtChar.toString().matches("[0-9]")) {
                fisrtChar = '#';
            }
            letters[i] = fisrtChar;
        }
        return letters;
    }

    /**
     * notifyDataSetChanged resets the section arrays for the now empty list.
     */
    public void clear() {
        mSDContacts = new ArrayList<SDContacts>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSDContacts.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header letter's char code serves as the id, so adjacent rows with the same letter
        // share one sticky header; 'A' gives 65.
        return mHeaderTexts[position].charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
    	
        HeaderViewHolder holder;
        // Recycled header views carry their holder in the tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.contacts_list_header, parent,
                    false);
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. With starts [0, 2], section 5 maps to position 2 and
        // section -1 maps to 0.
        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after position and returns the one before it. With
        // starts [0, 2], position 1 stops at i = 1 and returns 0; position 3 passes every start
        // and returns 1.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    public int getSectionStart(int position) {
        // Snaps a position to the first row of its section; with starts [0, 2], position 3 gives
        // 2.
        return getPositionForSection(getSectionForPosition(position));
    }

    @Override
    public Object[] getSections() {
        return sectionsLetters;
    }

   

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contacts_list_item_layout, parent,
                    false);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.below_divider = (LinearLayout) convertView
                    .findViewById(R.id.below_divider);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        
        String fileAs = mSDContacts.get(position)
                .getFileAs();
        holder.text1.setText(fileAs);
        String email = null;
        holder.text2.setVisibility(View.VISIBLE);
        // Only the first address in the contact's email list is shown.
        email = mSDContacts.get(position).getEmails()
                .get(0).email;
        	
        holder.text2.setText(email);
        
    	// A stored base64 picture is decoded directly; otherwise the image loader fills the view
    	// from the name and the first email.
    	String contactPic = mSDContacts.get(position).getPicture();
    	if(contactPic != null && !contactPic.isEmpty())
    		holder.image.setImageBitmap(ImageUtil.base64ToBitmap(contactPic));
    	else
    		imageLoader.DisplayImageSeed(fileAs, getItem(position).getEmails().get(0).email, holder.image, false);

    	int pos;
    	int count = getCount();
    	// For the last row pos equals position, so the header comparison below compares the row
    	// with itself.
    	if (position + 1 == count) {
            pos = position;
        } else {
            pos = position + 1;
        }

        // The divider shows at the end of each letter group and after the last row. With header
        // letters A, A, B, row 0 hides it while rows 1 and 2 show it.
        if (getHeaderId(position) != getHeaderId(pos) || position == count - 1) {
            holder.below_divider.setVisibility(View.VISIBLE);
        } else {
            holder.below_divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
    	
    	// Section data is rebuilt before super so the list reads sections that match the current
    	// contacts. For an empty list, the arrays are reset to empty.
    	if(mSDContacts != null && !mSDContacts.isEmpty()){
	        sectionIndices = getSectionIndices();
	        sectionsLetters = getStartingLetters();
	        mHeaderTexts = getHeaderText();
    	} else {
	        sectionIndices = new int[0];
	        sectionsLetters = new Character[0];
	        mHeaderTexts = new String[0];
    	}
        super.notifyDataSetChanged();

    }
    
    public void restore(){
        // Reloads the contact set through the context-only loader, ignoring mAccountId.
        setmSDContacts(getContacts(context));
        if(mSDContacts != null && !mSDContacts.isEmpty()) {
            sectionIndices = getSectionIndices();
            sectionsLetters = getStartingLetters();
        }
        // This also rebuilds mHeaderTexts, which the lines above do not touch.
        notifyDataSetChanged();
    }


    public long getmAccountId() {
        return mAccountId;
    }

    public void setmAccountId(long mAccountId) {
        this.mAccountId = mAccountId;
    }

    /**
     * Replaces the contents in place without notifying, so callers must call notifyDataSetChanged
     * to bring the section arrays in line; null leaves the list empty.
     */
    public void setmSDContacts(List<SDContacts> contactsList) {
        mSDContacts.clear();
        if(contactsList != null)
        	mSDContacts.addAll(contactsList);
    }
    
    
  
    /**
     * Contacts are sorted by name, and sections are rebuilt from that
     * order.
     */
    public void notifyContactsByAccountId(long mAccountId) {
    	
        // The parameter shadows the field, so this reload does not update mAccountId.
        List<SDContacts> sdContacts = getContacts(context, mAccountId);
        
        mSDContacts.clear();
        if(sdContacts != null)
        	mSDContacts.addAll(sdContacts);
        
        notifyDataSetChanged();

    }

    /**
     * Caches row subviews in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView text1;
        TextView text2;
        LinearLayout below_divider;
        ImageView image;
    }

    static class HeaderViewHolder {
        TextView text1;
    }

}
