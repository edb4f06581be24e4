/*
 * Shows one person's detail page: a header with avatar and title line, and sections for email
 * addresses, phone numbers, company and a filtered set of social profiles. onCreateView reads the
 * arguments, loads the contact by email when the id is 0 or -1 and by id otherwise, then fills the
 * row lists (or a single email row when no contact is found) before initViews binds them to list
 * views and sets which sections are visible. Email and phone rows are maps with the value under
 * "text1" and a label under "text2". The adapters hold the same list objects as the fields, so
 * refilling a list in place and calling notifyDataSetChanged updates the screen. Tapping a row
 * composes a mail, places a call or opens a profile URL, and the add-to-contacts row opens the
 * system insert screen.
 */
package com.telriren.mail.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.zenlefen.email.activity.MessageCompose;
import com.telriren.mail.R;
import com.telriren.mail.activity.PeopleDetailActivity2;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SDContacts.EmailRow;
import com.telriren.mail.provider.SDContacts.PhoneRow;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.UserInfoJsonParser;
import com.telriren.mail.utils.UserInfoJsonParser.SocialProfile;
import com.telriren.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeopleDetailInfoFragment extends Fragment {

    private Context mContext;
    private SDContacts mContact;

    private String mContactDisplayName;
    private String mContactEmail;
    private long   mContactId;
    /**
     * List view for the social-profile section; assigned in initViews and also passed to the
     * height helper by initOtherInfo, so initViews must have run before initOtherInfo shows rows.
     */
    ListView otherInfo_list;
    /**
     * Keeps the person in the arguments, so a recreated fragment shows it again. The hosting
     * activity is used for resources, adapters and starting activities.
     */
    public static Fragment newInstance(Context c, String mEmailAddress, long mContactId, String mDisplayName) {
        PeopleDetailInfoFragment fragment = new PeopleDetailInfoFragment();
        Bundle args = new Bundle();
        args.putString("email", mEmailAddress);
        args.putLong("contactId", mContactId);
        args.putString("displayName", mDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows of address ("text1") and display name ("text2"); InfoMailsAdapter keeps this exact list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    List<HashMap<String, String>> email_info_list = new ArrayList<HashMap<String,String>>();
    InfoMailsAdapter email_adapter;
    /**
     * Rows of number ("text1") and label ("text2"); InfoPhonesAdapter is built over this same list
     * in initViews.
     */
    List<HashMap<String, String>> phone_info_list = new ArrayList<HashMap<String,String>>();
    InfoPhonesAdapter phone_adapter;
    /**
     * Holds only the profiles whose typeName is in showInfo, in the parser's order;
     * OtherInfoAdapter renders this list.
     */
    List<SocialProfile> other_info_list = new ArrayList<UserInfoJsonParser.SocialProfile>();
    OtherInfoAdapter otherInfo_adapter;
    /**
     * Read by initOtherInfo and by message 0 of adapter_handler; initOtherInfo does nothing while
     * it is null.
     */
    UserInfoJsonParser mUserInfoJsonParser;


    LinearLayout phone_layout;
    LinearLayout company_layout;
    LinearLayout other_info_layout;
    
    ImageView people_icon ;
    TextView people_info;
    
    /**
     * Precondition: mContact is non-null. Also fills phone_info_list and sets CompanyName, which initViews
     * reads to show or hide the phone and company sections, so this must run before initViews.
     */
    public void initContactsViews() {
        int i = 0;

        // 添加邮箱信息
        if (email_info_list == null) {
            email_info_list = new ArrayList<HashMap<String,String>>();
        }

        email_info_list.clear();

        // One email row per EmailRow, in the order getEmails returns them; size() is called
        // directly, so getEmails must return a list, possibly empty.
        ArrayList<EmailRow> email_list = mContact.getEmails();

        for (i = 0; i < email_list.size(); i++) {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("text1", email_list.get(i).email);
            hashmap.put("text2", email_list.get(i).displayName);
            email_info_list.add(hashmap);
        }

        // 添加电话号码信息
        if (phone_info_list == null) {
            phone_info_list = new ArrayList<HashMap<String,String>>();
        }

        phone_info_list.clear();

        // Kept in a field because initViews decides the company section's visibility from it.
        CompanyName = mContact.getCompanyName();
        
        mobilePhone1 = mContact.getMobile_telephone_number();
        String mobilephone2 = mContact.getCar_telephone_number();
        String company_main = mContact.getCompany_main();
        ArrayList<PhoneRow> home_phone_list = mContact.getHomePhones();
        ArrayList<PhoneRow> work_phone_list = mContact.getWorkPhones();

        // Empty and null numbers are skipped, and rows are added in a fixed order: mobile, car,
        // company main, then each home phone, then each work phone.
        if (!"".equals(mobilePhone1) && mobilePhone1 != null) {
            HashMap<String, String> hash1 = new HashMap<String, String>();
            hash1.put("text1", mobilePhone1);
            hash1.put("text2", mContext.getResources().getString(
                    R.string.contact_mobilePhone1));
            phone_info_list.add(hash1);
        }

        if (!"".equals(mobilephone2) && mobilephone2 != null) {
            HashMap<String, String> hash2 = new HashMap<String, String>();
            hash2.put("text1", mobilephone2);
            hash2.put("text2", mContext.getResources().getString(
                    R.string.contact_mobilePhone2));
            phone_info_list.add(hash2);
        }

        if (!"".equals(company_main) && company_main != null) {
            HashMap<String, String> hash3 = new HashMap<String, String>();
            hash3.put("text1", company_main);
            hash3.put("text2", mContext.getResources().getString(
                    R.string.contact_CompanyPhone));
            phone_info_list.add(hash3);
        }

        // Home and work lists may be null; each entry gets a 1-based suffix on its label, so two
        // home numbers are labelled with the contact_homePhones string followed by "1" and "2".
        if (home_phone_list != null) {
            for (i = 0; i < home_phone_list.size(); i++) {
                HashMap<String, String> hash4 = new HashMap<String, String>();
                hash4.put("text1", home_phone_list.get(i).phone);
                hash4.put("text2", mContext.getResources().getString(
                        R.string.contact_homePhones) + (i + 1));
                phone_info_list.add(hash4);
            }

        }

        if (work_phone_list != null) {
            for (i = 0; i < work_phone_list.size(); i++) {
                HashMap<String, String> hash5 = new HashMap<String, String>();
                hash5.put("text1", work_phone_list.get(i).phone);
                hash5.put("text2", mContext.getResources().getString(
                        R.string.contact_workPhones) + (i + 1));
                phone_info_list.add(hash5);
            }
        }

        // The first call creates the adapter over email_info_list; later calls only notify it,
        // since it already sees the refilled list.
        if (email_adapter == null) {
            email_adapter = new InfoMailsAdapter(mContext, email_info_list);
        } else {
            email_adapter.notifyDataSetChanged();
        }

        // The phone adapter exists only once initViews has run; on the first call from
        // onCreateView it is still null and initViews builds it over the list filled here.
        if (phone_adapter != null) {
            phone_adapter.notifyDataSetChanged();
        }

    }

    /**
     * Bound to the looper of the thread that creates the fragment. Message 0 refreshes the social
     * section and builds the header line from title, department and company, skipping empty parts:
     * title "Lead", department "", company "Ops" gives "Lead,Ops".
     */
    Handler adapter_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:

                initOtherInfo();
                String str = "";
                str = "".equals(mUserInfoJsonParser.title) ? "" : mUserInfoJsonParser.title + ",";
                str = str + ("".equals(mUserInfoJsonParser.department) ? "" :mUserInfoJsonParser. department+ ",");
                str = str + ("".equals(mUserInfoJsonParser.company) ? "" :  mUserInfoJsonParser.company);

                if(!"".equals(str) && str != null){
                    people_info.setText(str);
                }else
                    people_info.setText("");

                break;

            default:
                break;
            }
        };
    };

    /**
     * Profile type names to display; matching in initOtherInfo uses List.contains, so it is exact
     * and case-sensitive.
     */
    ArrayList<String> showInfo = new ArrayList<String>();
    
    /**
     * Rebuilds other_info_list from the parser's profiles, keeping only types listed in showInfo.
     * It only ever makes the section visible; hiding an empty section is left to initViews.
     */
    public void initOtherInfo() {
        if (mUserInfoJsonParser != null) {
            List<SocialProfile> list_socialProfiles = mUserInfoJsonParser.mProfiles.list_socialProfiles;
            other_info_list.clear();
            
            for (int i = 0; i < list_socialProfiles.size(); i++) {
                if (showInfo.contains(list_socialProfiles.get(i).typeName)) {
                    other_info_list.add(list_socialProfiles.get(i));
                }
            }

            if (otherInfo_adapter == null) {
                otherInfo_adapter = new OtherInfoAdapter(mContext,other_info_list);

                otherInfo_adapter.notifyDataSetChanged();
            } else {
                otherInfo_adapter.notifyDataSetChanged();
            }
            
            // After the rows change, the list view is handed to
            // Utils.setListViewHeightBasedOnChildren, as initViews does after each setAdapter.
            if(other_info_list.size() >0){ //如果获取到的数据为空则不让其显示
                other_info_layout.setVisibility(View.VISIBLE);
                
                if (otherInfo_adapter != null) {
                    Utils.setListViewHeightBasedOnChildren(otherInfo_list);
                }
            }
        }
    }
    
    /**
     * Set by initContactsViews only; both stay null when no contact is found.
     */
    String mobilePhone1;
    String CompanyName;
    /**
     * Looks up the views in rel and binds the lists built earlier. Visibility of the phone,
     * company and social sections is decided once from the current list contents, so
     * initContactsViews (or the fallback in onCreateView) must run first.
     */
    public void initViews(RelativeLayout rel) {

        RelativeLayout header_layout = (RelativeLayout) rel.findViewById(R.id.header_layout);
        people_icon = (ImageView) header_layout.findViewById(R.id.header_icon);
        people_info = (TextView) header_layout.findViewById(R.id.header_info);
        
        // The avatar is requested with both display name and email, which come from the fragment
        // arguments.
        ImageLoader.getInstance(mContext).DisplayImageSeed(mContactDisplayName, mContactEmail, people_icon, false);

        ListView email_info_list_view = (ListView) rel.findViewById(R.id.people_info_detail_email_list);
        ListView phone_info_list_view = (ListView) rel.findViewById(R.id.people_info_detail_phone_list);
        otherInfo_list = (ListView) rel.findViewById(R.id.people_info_detail_other_info_list);

        TextView company_text = (TextView) rel.findViewById(R.id.people_info_detail_company_text);	
        
        phone_layout = (LinearLayout) rel.findViewById(R.id.people_info_detail_phone_layout);
        company_layout = (LinearLayout) rel.findViewById(R.id.people_info_detail_company_layout);
        other_info_layout = (LinearLayout) rel.findViewById(R.id.people_info_detail_other_info_layout);
        addressbookLayout = rel.findViewById(R.id.people_info_detail_addressbook_layout);
        
        // The address-book section is shown when there is no contact id (0 or -1).
        addressbookLayout.setVisibility(mContactId == 0L || mContactId == -1 ? View.VISIBLE : View.GONE);
        
        addToContactsLayout = (LinearLayout) rel.findViewById(R.id.people_detail_addtocontact_layout);
        // Opens the system contacts insert screen prefilled with the email; the name extra is
        // added only when non-empty. mContext is cast to Activity, so the request code 1 result
        // goes to the hosting activity.
        addToContactsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mContactEmail;
                String name = mContactDisplayName;
                Intent addcontact = new Intent(Intent.ACTION_INSERT,ContactsContract.Contacts.CONTENT_URI);
                addcontact.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, email);
                if (!TextUtils.isEmpty(name)) {
                    addcontact.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, name);
                }
                addcontact.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                ((Activity)mContext).startActivityForResult(addcontact, 1);
                
            }
        });
        // The phone section is shown when the contact has any number.
        if (!phone_info_list.isEmpty()) {
        	
            phone_layout.setVisibility(View.VISIBLE);
        } else {
            phone_layout.setVisibility(View.GONE);
        }
        
        // Shown only for a non-null, non-empty company name; with no contact found, CompanyName is
        // null and the section is hidden.
        if (!"".equals(CompanyName) && CompanyName != null) {
        	
            company_layout.setVisibility(View.VISIBLE);
        } else {
            company_layout.setVisibility(View.GONE);
        }

        // On first creation the list is still empty, so the section starts hidden until
        // initOtherInfo finds matching profiles.
        if (other_info_list != null) {
        	if(other_info_list.size() > 0){ //如果获取到的数据为空则不让其显示
        		other_info_layout.setVisibility(View.VISIBLE);
		    } else {
		    	other_info_layout.setVisibility(View.GONE);
		    }
        } else {
        	other_info_layout.setVisibility(View.GONE);
        }
        
        // email_adapter is non-null here because both branches of onCreateView create it before
        // initViews runs.
        email_info_list_view.setAdapter(email_adapter);

        if (email_adapter != null) {
            Utils.setListViewHeightBasedOnChildren(email_info_list_view);
        }

        email_info_list_view.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tapped row's "text1" address is checked with Address.isAllValid. A valid one
                // opens compose for the current account, using the display name held statically by
                // PeopleDetailActivity2; otherwise an alert appears whose OK button only dismisses
                // it.
                String email = email_adapter.getItem(position).get("text1");
                if (Address.isAllValid(email)) {
                    
                    String contactDisplayName = PeopleDetailActivity2.mDisplayName;
                    MessageCompose.actionCompose(mContext, SDAccount.mCurrentAccountId, contactDisplayName, email);
                } else {
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.message_compose2_back_dialog_title))
                            .setMessage(mContext.getString(R.string.email_format_not_right))
                            .setNegativeButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int which) {
                            		
                            	}
                            })
                            .show();
                }
            }
        });

        // A new adapter is built on every initViews over the same phone_info_list, so later
        // notifyDataSetChanged calls from initContactsViews reach the one attached here.
        phone_adapter = new InfoPhonesAdapter(mContext, phone_info_list);
        phone_info_list_view.setAdapter(phone_adapter);
        if (phone_adapter != null) {
            Utils.setListViewHeightBasedOnChildren(phone_info_list_view);
        }

        phone_info_list_view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                HashMap<String, String> hashmap = phone_adapter.getItem(position);
                // Dials the "text1" number directly; Android requires the CALL_PHONE permission
                // for ACTION_CALL.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + hashmap.get("text1")));
                mContext.startActivity(call);
            }
        });

        // Replaces any adapter made earlier by initOtherInfo with one attached to the list view,
        // over the same other_info_list.
        otherInfo_adapter = new OtherInfoAdapter(mContext, other_info_list);
        otherInfo_list.setAdapter(otherInfo_adapter);
        if (otherInfo_adapter != null) {
            Utils.setListViewHeightBasedOnChildren(otherInfo_list);
        }
       
        otherInfo_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                
                // getItem returns Object, hence the cast; toString is called on the profile url,
                // so it must be non-null.
                SocialProfile soci = (SocialProfile) otherInfo_adapter.getItem(position);

                String dataPassed = soci.url;
                String url = dataPassed.toString();
                Uri uri = Uri.parse(url);
                Intent aintent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(aintent);

            }
        });
        
        if(mContact != null){
            company_text.setText(mContact.getCompanyName());
        }

    }
    
    private LinearLayout addToContactsLayout;
	private View addressbookLayout;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root element are not
        // applied.
        RelativeLayout rel = (RelativeLayout) inflater.inflate(
                R.layout.activity_people_detail2_info_layout, null);
        // The hosting activity; the add-to-contacts click casts it to Activity.
        mContext = getActivity();
        mContactEmail = getArguments().getString("email");
        mContactId = getArguments().getLong("contactId");
        mContactDisplayName = getArguments().getString("displayName");

        if(mContactId == 0L || mContactId == -1){ // no contact id: look the contact up by email
        	mContact = SeedMailContentProvider.getInstant().getContactByEmail(mContext, mContactEmail);
        } else {
        	mContact = SeedMailContentProvider.getInstant().getContactById(mContext, mContactId);
        }
        
        if (mContact != null) { //表示联系人存在，直接显示现在的联系人
            initContactsViews();
        } else {  //联系人不存在，则直接显示邮件信息
            // No stored contact: a single row with the argument email and an empty label, which
            // InfoMailsAdapter renders with the label hidden.
            if(email_info_list == null)
                email_info_list = new ArrayList<HashMap<String,String>>();
            
            email_info_list.clear();
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("text1", mContactEmail);
            hashmap.put("text2", "");
            email_info_list.add(hashmap);
            
            if(email_adapter == null){
                email_adapter = new InfoMailsAdapter(mContext, email_info_list);
            } else {
                email_adapter.notifyDataSetChanged();
            }
        }
        
        // Cleared first so a recreated view does not add the three names twice.
        showInfo.clear();
        showInfo.add("Twitter");
        showInfo.add("Facebook");
        showInfo.add("LinkedIn");

        // Runs last because it reads the lists filled above.
        initViews(rel);
        return rel;
    }

    /**
     * Renders email rows with the address on the first line and the label on the second.
     */
    class InfoMailsAdapter extends BaseAdapter {

        ItemViewHolder holder;
        List<HashMap<String, String>> list;
        Context context;

        public InfoMailsAdapter(Context con,
                List<HashMap<String, String>> list2) {
            this.list = list2;
            this.context = con;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HashMap<String, String> getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row id is just its position; click handlers use the position to fetch the row
            // map.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows keep their ItemViewHolder in the view tag so recycled views skip
            // findViewById.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.people_detail_list_item, null);

                holder = new ItemViewHolder();

                holder.text1 = (TextView) convertView
                        .findViewById(R.id.people_info_detail_list_item_1);
                holder.text2 = (TextView) convertView
                        .findViewById(R.id.people_info_detail_list_item_2);

                convertView.setTag(holder);
            } else {

                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.text1.setText(list.get(position).get("text1"));

            String str = list.get(position).get("text2");

            // Visibility is set on every bind because a recycled view may still be GONE from an
            // earlier row without a label.
            if(!"".equals(str) && str != null){
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(list.get(position).get("text2"));
            } else 
                holder.text2.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Same layout and binding rules as InfoMailsAdapter, applied to phone rows.
     */
    class InfoPhonesAdapter extends BaseAdapter {

        ItemViewHolder holder;
        List<HashMap<String, String>> list;
        Context context;

        public InfoPhonesAdapter(Context con,
                List<HashMap<String, String>> list2) {
            this.list = list2;
            this.context = con;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HashMap<String, String> getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.people_detail_list_item, null);

                holder = new ItemViewHolder();

                holder.text1 = (TextView) convertView
                        .findViewById(R.id.people_info_detail_list_item_1);
                holder.text2 = (TextView) convertView
                        .findViewById(R.id.people_info_detail_list_item_2);

                convertView.setTag(holder);
            } else {

                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.text1.setText(list.get(position).get("text1"));
            String str = list.get(position).get("text2");
            
            if(!"".equals(str) && str != null){
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(list.get(position).get("text2"));
            } else
                holder.text2.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Shows only each profile's typeName; the url is used by the click listener in initViews.
     */
    class OtherInfoAdapter extends BaseAdapter {

        otherItemViewHolder holder;
        List<SocialProfile> list;
        Context context;

        public OtherInfoAdapter(Context con, List<SocialProfile> list2) {
            this.list = list2;
            this.context = con;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.people_detail_list_other_info_item, null);

                holder = new otherItemViewHolder();

                holder.text1 = (TextView) convertView
                        .findViewById(R.id.people_info_detail_list_other_info_item_txt);

                convertView.setTag(holder);
            } else {

                holder = (otherItemViewHolder) convertView.getTag();
            }

            String nameStr = list.get(position).typeName;

            String str = nameStr;

            holder.text1.setText(str);
            return convertView;
        }
    }

    /**
     * Caches the two text views of people_detail_list_item.
     */
    class ItemViewHolder {
        TextView text1;
        TextView text2;
    }

    /**
     * Caches the single text view of people_detail_list_other_info_item.
     */
    class otherItemViewHolder {
        TextView text1;
    }
}
