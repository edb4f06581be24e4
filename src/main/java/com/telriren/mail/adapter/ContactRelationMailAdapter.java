/*
 * Feeds a list of MailListItem rows to an Android list as conversation_list_item views, through
 * both the BaseAdapter methods and the MailListAdapterBase methods. getView reuses the ViewHolder
 * stored in a recycled row's tag or inflates a new row, then fills sender, subject, snippet, time,
 * attachment icon and read-state colours and fonts. When a non-empty map of messages keyed by
 * record id is supplied, the snippet and attachment flag come from the matching message instead of
 * the item. The item list is kept by reference, so addAll, clear and remove change the caller's
 * list in place.
 */
package com.telriren.mail.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ContactRelationMailAdapter extends BaseAdapter implements MailListAdapterBase {

    private Context mContext;
    private List<MailListItem> mData;
    private ImageLoader mImageLoader;
    /**
     * Stays null unless the three-argument constructor is used; getView treats a null or empty map
     * the same way.
     */
    private HashMap<Long, com.android.emailcommon.provider.EmailContent.Message> mMessages = null;

    private LayoutInflater mInflater;

    private static Typeface sRobotoCondensedBold;
    private static Typeface sRobotoMedium;
    private static Typeface sRobotoCondensedRegular;
    private static Typeface sRobotoRegular;

    public ContactRelationMailAdapter(Context context, List<MailListItem> data, HashMap<Long, com.android.emailcommon.provider.EmailContent.Message> mMessages) {
        this(context, data);
        this.mMessages = mMessages;
    }

    public ContactRelationMailAdapter(Context context, List<MailListItem> data) {
        super();
        mContext = context;
        mData = data;
        mImageLoader = ImageLoader.getInstance(context);

        mInflater = LayoutInflater.from(context);
        lazyInitTypefaces(mContext);
    }

    /**
     * Runs on every construction and overwrites the static typefaces shared by all instances;
     * getView needs all four set before the first row is bound.
     */
    private void lazyInitTypefaces(Context context) {
        sRobotoCondensedBold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        sRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        sRobotoCondensedRegular = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        sRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }
    
    @Override
    public void addAll(List<MailListItem> data) {
        mData.addAll(data);
    }

    @Override
    public void clear() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MailListItem getItem(int index) {
        // Out-of-range positions give null instead of throwing; with three items, index 3 or -1
        // returns null.
        if(index > mData.size() - 1 || index < 0) return null;
        return mData.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so after remove() every later row's id shifts down by one.
        return index;
    }

    @Override
    public void remove(int index) {
        // Removes by position through List.remove(int), so an out-of-range index throws instead of
        // returning null like getItem.
        mData.remove(index);
    }

    @Override
    public int getMailCount() {
        return getCount();
    }

    @Override
    public MailListItem getMailItem(int index) {
        return getItem(index);
    }

    /**
     * Kept as a field rather than a local, but every getView call reassigns it before use.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListItem data = getItem(position);

        // The double negation reduces to instanceof, so a recycled view is reused only when its
        // tag is a ViewHolder; any other view gets a fresh inflated row.
        if(convertView != null && convertView.getTag() != null && !(!(convertView.getTag() instanceof ViewHolder))) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.conversation_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.mail_list_item_avatar);
            holder.ivAvatarCheckbox = (ImageView) convertView.findViewById(R.id.mail_list_item_select);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.mail_list_item_from);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.mail_list_item_title);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.mail_list_item_message);
            holder.tvTime = (TextView) convertView.findViewById(R.id.mail_list_item_time);
            holder.ivAttachMent = (ImageView) convertView.findViewById(R.id.img_attachment_front);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.img_star);
            holder.ivHasBeanReply = (ImageView) convertView.findViewById(R.id.img_has_bean_reply);
            holder.pressedItem = (RelativeLayout) convertView.findViewById(R.id.pressed_item);
            holder.msgNum = (TextView) convertView.findViewById(R.id.mail_list_item_msg_num);
            convertView.setTag(holder);
        }

        // A recycled row may arrive with any earlier state, so the selection checkbox and reply
        // icon are reset on every bind.
        holder.ivAvatarCheckbox.setEnabled(false);
		holder.ivAvatarCheckbox.setVisibility(View.GONE);
		
		holder.ivHasBeanReply.setVisibility(View.GONE);

        final String fromAddress;
        // Takes only the first address in the packed from list; with no address the sender becomes
        // the empty string.
        Address fromF = Address.unpackFirst(data.getFromList());
        if(fromF == null) {
            fromAddress = "";
        } else {
            fromAddress = fromF.getAddress();
        }

        String displayName = data.getDisplayName();
		if(TextUtils.isEmpty(displayName)){
			displayName = fromAddress;
		}
		holder.tvFrom.setText(displayName);
        
        String snippet = data.getSnippet();
				
        //设置主题
        holder.tvTitle.setText(data.getSubject());

        // The map overrides the item only when it holds this record id; otherwise the icon is
        // hidden and the item's own snippet is kept.
        if(mMessages != null && mMessages.size() > 0) {
            EmailContent.Message message = mMessages.get(data.getRecordId());
            if(message != null) {
                snippet = message.mSnippet;
                boolean attach = message.mFlagAttachment;
                if(attach) {
                    holder.ivAttachMent.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so row text stays aligned
                    // whether or not a mail has attachments.
                    holder.ivAttachMent.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivAttachMent.setVisibility(View.INVISIBLE);
            }
        } else {
            snippet = data.getSnippet();
            // Without the map, the icon is shown when the item's attachment flag is set.
            int has_attachment = data.getFlagAttachment() ;
            if(has_attachment != 0) {
                holder.ivAttachMent.setVisibility(View.VISIBLE);
            } else {
                holder.ivAttachMent.setVisibility(View.INVISIBLE);
            }
        }
        
        //设置摘要
		holder.tvMessage.setText(snippet);

        //设置邮件到达时间
		String timeStr = Utils.getDateDetail(mContext, new Date(data.getTimestamp()));
        // The stored timestamp is passed to Date as epoch milliseconds before formatting.
        holder.tvTime.setText(timeStr);
		
		// Cleared on each bind so a recycled row never shows an old count.
		holder.msgNum.setText("");

        // A read flag of 0 marks the mail unread and selects the highlighted colours and heavier
        // fonts; any other value selects the read style.
        if(data.getFlagRead() == 0) {
            holder.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_unread));
			holder.tvFrom.setTypeface(sRobotoMedium);
            holder.tvTitle.setTextColor(convertView.getResources().getColor(R.color.cs_mail_unread));
            holder.tvTime.setTextColor(convertView.getResources().getColor(R.color.cs_default_blue));
			holder.tvTime.setTypeface(sRobotoCondensedBold);
        } else {
            holder.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
			holder.tvFrom.setTypeface(sRobotoRegular);
            holder.tvTitle.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
            holder.tvTime.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
			holder.tvTime.setTypeface(sRobotoCondensedRegular);
        }
        holder.ivStar.setVisibility(View.GONE);
        
        // The avatar is looked up from the display name and sender address, so two rows with the
        // same sender get the same picture.
        mImageLoader.DisplayImageSeed(displayName, fromAddress, holder.ivAvatar, true);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.ivAvatar.setEnabled(true);
        holder.ivAvatarCheckbox.setEnabled(false);
		holder.ivAvatarCheckbox.setVisibility(View.GONE);
        // Both tags are rewritten on every bind because a recycled view may still carry an earlier
        // row's position.
        holder.ivAvatar.setTag(Integer.valueOf(position));
        holder.ivAvatarCheckbox.setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * Caches the row's child views so later binds of a recycled row skip findViewById.
     */
    private static class ViewHolder {
        public ImageView ivAvatar,ivStar,ivAvatarCheckbox, ivHasBeanReply;
        public RelativeLayout pressedItem;
        public TextView tvFrom, tvTitle, tvMessage, tvTime, msgNum;
        public ImageView ivAttachMent;
    }

}
