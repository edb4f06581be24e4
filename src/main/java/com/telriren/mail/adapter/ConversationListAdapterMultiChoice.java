/*
 * Shows mail conversations as list rows with sender, subject, snippet, time, message count, a star
 * and read or unread styling. Each row can be selected, swiped to reveal actions, or tapped to
 * open. getViewImpl fills each row and routes avatar and checkbox taps to this adapter's onClick,
 * so selection passes through onCheckChange into the inherited checked set and the action-mode
 * title. onActionItemClicked reads that set as list positions, calls the conversation helper,
 * edits the shared items list, then ends the mode and refreshes. mCanMove and mCanShowArchive, set
 * by setAccountAndMailbox, decide which move and archive actions appear.
 */
package com.telriren.mail.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.provider.EmailProviderConversationHelper;
import com.telriren.common.appstate.UIAttributeRegistry;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailListActivity;
import com.telriren.mail.activity.MoveToActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.entity.Conversation;
import com.telriren.mail.helper.ArchiveMessages;
import com.telriren.mail.helper.HelperUtils;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.multichoice.MultiChoiceBaseAdapter;
import com.telriren.mail.provider.MyDBHelper;
import com.thirdparty.swipelayout.SwipeLayout;
import com.thirdparty.swipelayout.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds the conversation list by reference, so addAll, clear, remove, removeConversations and the
 * swipe and menu actions all change the caller's own list object.
 */
public class ConversationListAdapterMultiChoice extends MultiChoiceBaseAdapter implements View.OnClickListener, ConversationListAdapterBase, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = ConversationListAdapterMultiChoice.class.getSimpleName();
    /**
     * The list passed to the constructor, stored as given; every row position in this adapter
     * indexes into it.
     */
    private List<Conversation> items;
    private Context             mContext;
    private LayoutInflater      mInflater;
    private ImageLoader         mImageLoader;
    private Account             mAccount;
    private boolean             mCanShowArchive;
    private boolean             mCanMove;
    /**
     * Set only by the longer constructor; goToConversation reads the action bar title from it and
     * the move actions start their screen from it, so it must be set before a row is tapped or
     * moved.
     */
    private Activity            mActivity;
    /**
     * Also set only by the longer constructor; it supplies the viewed mailbox id for opening,
     * archiving and the swipe move, and it is passed on to the conversation list screen.
     */
    private MessageListContext  mViewContext;
    /**
     * Performs the stored favourite, read and delete changes for whole conversations by
     * conversation id.
     */
    private EmailProviderConversationHelper mConversationHelper;
    /**
     * Tracks swipe state per row; each bind in getViewImpl registers the row with it.
     */
    private ConversationSwipeItemManager mSwipeManager;

    /**
     * Delegates to the shorter constructor first, so the account, the mailbox flags and the swipe
     * manager are set up before the activity and view context are stored.
     */
    public ConversationListAdapterMultiChoice(final Context context,
            Activity activity,
            final MessageListContext viewContext, 
            final Bundle savedInstanceState,
            final List<Conversation> conversationList,
            final long accountId, 
            final long mailboxId) {
        this(context, savedInstanceState, conversationList, accountId, mailboxId);
        mActivity = activity;
        mViewContext = viewContext;
    }

    public ConversationListAdapterMultiChoice(final Context context,
            final Bundle savedInstanceState, 
            final List<Conversation> conversationList,
            final long accountId, 
            final long mailboxId) {
        // Hands the saved state to the superclass, which holds the selection across restarts.
        super(savedInstanceState);
        mConversationHelper = new EmailProviderConversationHelper(context, null);
        // The swipe callback maps every position to the same swipe layout id and forwards
        // dataset-change notices to this adapter.
        mSwipeManager = new ConversationSwipeItemManager(new SwipeAdapterInterface() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                return R.id.swipe_layout;
            }

            @Override
            public void notifyDatasetChanged() {
                ConversationListAdapterMultiChoice.this.notifyDataSetChanged();
            }
        });

        items = conversationList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance(mContext);
        // Must come after mContext is assigned, because the account and mailbox lookups use it.
        setAccountAndMailbox(accountId, mailboxId);
    }

    /**
     * Caches a row's child views on the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder{
        public ImageView ivAvatar;
        public ImageView ivAvatarCheckbox;
        public TextView tvFrom;
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvTime;
        public ImageView ivAttachMent;
        public ImageView ivStar;
        public ImageView ivHasBeanReply;
        public RelativeLayout pressedItem;
        public TextView msgNum;
        // catch-all view for clicks on the item
        public View onClickCatchAll;

        public SwipeLayout swipeLayout;
        public TextView swipeReadText, swipeArchiveText, swipeMoveText, swipeDeleteText;
        public View swipeSwipeLeft, swipeSwipeRight;
    }

    /**
     * Result of getConversationIds: the shared account id, the conversation ids, and the message
     * ids of all those conversations in one flat array.
     */
    private class MoveObjects {
        public long accountId;
        public long[] cids;
        public long[] msgIds;
    }

    /**
     * Updates the checked state of an item and the action mode title.
     */
    private void onCheckChange(int position, boolean check) {
        // Shared by the avatar and checkbox clicks and by onCheckedChanged; the title is the new
        // checked count, a space, then a localized label, e.g. three checked rows give "3 " plus
        // the label.
        setItemChecked(position, check);
        setActionModeTitle(getCheckedItemCount() + " " + mContext.getString( R.string.actionbar_select_edit));
    }

    @Override
    public void addAll(final List<Conversation> list) {
        items.addAll(list);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void finishActionMode() {
        super.finishActionMode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Conversation getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the position, not the conversation id; the action handlers below therefore treat
        // checked ids as positions and pass them to getItem.
        return position;
    }

    @Override
    public int getMailCount() {
        return getCount();
    }

    @Override
    protected View getViewImpl(final int position, View convertView, ViewGroup parent) {
        final Conversation con = getItem(position);

        int msgCount = con.getMsgCount();

        ViewHolder vh;
        // Reuses the holder only when the recycled view carries one; otherwise it inflates a fresh
        // row and caches its views on the tag.
        if (convertView != null && convertView.getTag() != null && !!(convertView.getTag() instanceof ViewHolder)) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.conversation_adapter, null);
            vh = new ViewHolder();
            vh.ivAvatar = (ImageView)convertView.findViewById(R.id.mail_list_item_avatar);
            vh.ivAvatarCheckbox = (ImageView)convertView.findViewById(R.id.mail_list_item_select);
            vh.tvFrom = (TextView)convertView.findViewById(R.id.mail_list_item_from);
            vh.tvTitle = (TextView)convertView.findViewById(R.id.mail_list_item_title);
            vh.tvMessage = (TextView)convertView.findViewById(R.id.mail_list_item_message);
            vh.tvTime = (TextView)convertView.findViewById(R.id.mail_list_item_time);
            vh.ivAttachMent = (ImageView)convertView.findViewById(R.id.img_attachment_front);
            vh.ivStar = (ImageView)convertView.findViewById(R.id.img_star);
            vh.ivHasBeanReply = (ImageView)convertView.findViewById(R.id.img_has_bean_reply);
            vh.pressedItem = (RelativeLayout)convertView.findViewById(R.id.pressed_item);
            vh.msgNum = (TextView) convertView.findViewById(R.id.mail_list_item_msg_num);

            vh.onClickCatchAll = convertView.findViewById(R.id.catch_all_click_events);

            vh.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            vh.swipeReadText = (TextView) convertView.findViewById(R.id.read);
            vh.swipeArchiveText = (TextView) convertView.findViewById(R.id.archive);
            vh.swipeMoveText = (TextView) convertView.findViewById(R.id.move);
            vh.swipeDeleteText = (TextView) convertView.findViewById(R.id.delete);
            // The two swipe side panels are found by tag under the swipe layout, not by id.
            vh.swipeSwipeLeft = vh.swipeLayout.findViewWithTag("SwipeLeft");
            vh.swipeSwipeRight = vh.swipeLayout.findViewWithTag("SwipeRight");

            convertView.setTag(vh);
        }

        // Registers this row's position and conversation id with the swipe manager before the
        // contents are refreshed.
        mSwipeManager.bind(convertView, position, con.getId());

        // The checkbox image starts hidden and disabled; the checked branch further down shows it
        // again when needed.
        vh.ivAvatarCheckbox.setEnabled(false);
        vh.ivAvatarCheckbox.setVisibility(View.GONE);
        
        vh.ivHasBeanReply.setVisibility(View.GONE);

        vh.ivAttachMent.setVisibility(con.isFlagAttachment() ? View.VISIBLE : View.INVISIBLE);

        // Sender fallback: when the display text is empty, the first address unpacked from the
        // from-list is shown instead, and an empty string is used when no address can be unpacked.
        Address address = Address.unpackFirst(con.getFromList());

        String firstAddress = address == null ? "" : address.getAddress();
        String fromTextStr = con.getFromListToDisplay();
        if(TextUtils.isEmpty(fromTextStr)) fromTextStr = firstAddress;
        vh.tvFrom.setText(fromTextStr);

        vh.tvTitle.setText(con.getSubject());
        
        String snipped = con.getSnippet();
        
        vh.tvMessage.setText(snipped);
        // Concatenating with an empty string turns the formatted time into a String before it is
        // set on the view.
        vh.tvTime.setText(con.getFormatTime()+"");

        // Message count badge: one or fewer shows nothing, 2 to 99 shows the number, and larger
        // counts are capped, so 150 shows 99.
        if(msgCount <= 1){
            vh.msgNum.setText("");
        } else if(msgCount <= 99){
            vh.msgNum.setText(String.valueOf(msgCount));
        } else {
        	vh.msgNum.setText("99");
        }

        // Unread rows use the unread colour and medium weight for sender and subject and a blue
        // bold time; read rows use the read colour and lighter faces. Both branches set all three
        // views, so a recycled row never keeps the other style.
        if(!con.isFlagRead()){
            vh.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_unread));
            vh.tvFrom.setTypeface(UIAttributeRegistry.sRobotoMedium);
            vh.tvTitle.setTextColor(convertView.getResources().getColor(R.color.cs_mail_unread));
            vh.tvTitle.setTypeface(UIAttributeRegistry.sRobotoMedium);

            vh.tvTime.setTextColor(convertView.getResources().getColor(R.color.cs_default_blue));
            vh.tvTime.setTypeface(UIAttributeRegistry.sRobotoCondensedBold);
        } else {
            vh.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
            vh.tvFrom.setTypeface(UIAttributeRegistry.sRobotoLight);
            vh.tvTitle.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
            vh.tvTitle.setTypeface(UIAttributeRegistry.sRobotoLight);
            vh.tvTime.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
            vh.tvTime.setTypeface(UIAttributeRegistry.sRobotoCondensedRegular);
        }

        vh.tvMessage.setTypeface(UIAttributeRegistry.sRobotoLight);

        // A new listener is attached on every bind and captures this row's conversation. The
        // view's selected state decides which way to flip, and the in-memory flag and the stored
        // favourite are changed together.
        vh.ivStar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView)v;
                if(img.isSelected()){
                    img.setSelected(false);
                    img.setImageResource(R.drawable.star);
                    con.setFlagFavorite(false);
                    //set conversation is not favorite
                    mConversationHelper.setFavoriteConversation(con.getId(), false);
                }else{
                    img.setSelected(true);
                    img.setImageResource(R.drawable.small_star_front);
                    con.setFlagFavorite(true);
                    //set conversation is favorite
                    mConversationHelper.setFavoriteConversation(con.getId(), true);
                }
            }
        });

        // Sets the star from the conversation's flag, so the listener's isSelected check matches
        // the data on the first tap.
        if(con.isFlagFavorite()) {
            vh.ivStar.setSelected(true);
            vh.ivStar.setImageResource(R.drawable.small_star_front);
        } else {
            vh.ivStar.setSelected(false);
            vh.ivStar.setImageResource(R.drawable.star);
        }

        // Checked rows swap the avatar for the checkbox image; unchecked rows load the avatar from
        // the sender text and first address.
        if(!isChecked(position)){
            mImageLoader.DisplayImageSeed(fromTextStr, firstAddress, vh.ivAvatar, true);
            vh.ivAvatar.setVisibility(View.VISIBLE);
            vh.ivAvatar.setEnabled(true);

            vh.ivAvatarCheckbox.setEnabled(false);
            vh.ivAvatarCheckbox.setVisibility(View.GONE);
        } else {
            vh.ivAvatar.setVisibility(View.INVISIBLE);
            vh.ivAvatar.setEnabled(false);
            vh.ivAvatarCheckbox.setEnabled(true);
            vh.ivAvatarCheckbox.setVisibility(View.VISIBLE);
        }

        // The position is stored on both views as the tag that onClick reads back.
        vh.ivAvatar.setTag(position);
        vh.ivAvatar.setOnClickListener(this);
        vh.ivAvatarCheckbox.setTag(position);
        vh.ivAvatarCheckbox.setOnClickListener(this);

        // A tap anywhere else on the row opens the conversation, looking it up again by this
        // position when the click happens.
        vh.onClickCatchAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // pass click events
                goToConversation(getItem(position));
            }
        });

        setupSwipe(vh, con, position);

        return convertView;
    }

    /**
     * Opens one conversation: if it has a single message, that message opens directly; otherwise
     * the per-conversation message list opens. A null query result returns without opening
     * anything.
     */
    private void goToConversation(final Conversation conversation) {

        final long conversationId = conversation.getId();
        final String conversationSubject = conversation.getSubject();
        // The current action bar title is passed to the list screen as the mailbox name.
        final String mailboxName = mActivity.getActionBar().getTitle().toString();

        ArrayList<MailListItem> messages = MyDBHelper.queryAllMessageFromConversationId(mContext, conversation.getId());
        if (messages == null) {
            return;
        }

        // With one message, prefers the copy stored in the mailbox being viewed and falls back to
        // the first message returned.
        if (conversation.getMsgCount() == 1 && messages.size() > 0) {
            MailListItem messageToOpen = messages.get(0);
            for (MailListItem message : messages) {
                if (message.getMailboxKey() == mViewContext.getMailboxId()) {
                    messageToOpen = message;
                    break;
                }
            }
            // mark the conversation's messages as read
            mConversationHelper.readConversationMessages(conversationId, true);

            // mailbox type 3 opens the message in the draft editor
            if (Mailbox.getMailboxType(mContext, mViewContext.getMailboxId()) == 3) {
                MessageCompose.actionEditDraft(mActivity, messageToOpen.getRecordId());
            } else {
                // Otherwise opens the detail screen for the chosen message under the account,
                // using the message's own mailbox key.
                SimpleMailDetailActivity.createMailDetailActivityFromNotification(mContext, mAccount.mId, messageToOpen.getMailboxKey(), messageToOpen.getRecordId());
            }

        }  else {
            // Reached for multi-message conversations, and also for a one-message conversation
            // whose query returned an empty list.
            MailListActivity.actionMailListActivity(mActivity, mViewContext,
                    conversationId, conversationSubject, mailboxName);
        }
    }


    /**
     * Collects each conversation id and all its message ids for the checked positions, along with
     * their account. The loop stops at the first conversation that has no messages or belongs to a
     * different account than the earlier ones, so only the leading run in the set's iteration
     * order is gathered. Slots of cids after that point stay zero, and accountId stays -1 if the
     * first conversation already fails.
     */
    private MoveObjects getConversationIds(final Set<Long> ids) {
        List<Long> imprecateMsgIds = new ArrayList<Long>();
        long accountId = -1;
        long[] cids = new long[ids.size()];
        int i = 0;
        for (long id : ids) {
            Conversation conversation = getItem((int) id);
            long conversationId = conversation.getId();
            ArrayList<MailListItem> messages = MyDBHelper.queryAllMessageFromConversationId(mContext, conversationId);
            if (messages == null || messages.isEmpty()) {
                break;
            } 
            long msgsAccountId = messages.get(0).getAccountKey();
            if (accountId != -1 && accountId != msgsAccountId) {
                break;
            }
            for (MailListItem msg : messages) {
                imprecateMsgIds.add(msg.getRecordId());
            }
            cids[i] = conversationId;
            accountId = msgsAccountId;
            i++;
        }

        // Unboxes the collected Long ids into the primitive array that the move screen takes.
        Long[] _imprecateMsgIds = imprecateMsgIds.toArray(new Long[imprecateMsgIds.size()]);
        long[] __imprecateMsgIds = new long[_imprecateMsgIds.length];
        for (int ind = 0; ind < _imprecateMsgIds.length; ind++) {
            __imprecateMsgIds[ind] = _imprecateMsgIds[ind];
        }

        MoveObjects result = new MoveObjects();
        result.cids = cids;
        result.msgIds = __imprecateMsgIds;
        result.accountId = accountId;
        return result;
    }

    /**
     * Sets up the swipe panels and their buttons for one row. It runs on every bind, so
     * visibility, text and listeners are all set again on the recycled view.
     */
    public void setupSwipe(final ViewHolder vh, final Conversation con, final int position) {
        if (mCanMove) {
            vh.swipeMoveText.setVisibility(View.VISIBLE);
        } else {
            vh.swipeMoveText.setVisibility(View.GONE);
        }

        // Each drag edge is paired with the panel tagged for the opposite side.
        vh.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, vh.swipeSwipeRight);
        vh.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, vh.swipeSwipeLeft);

        if (mCanShowArchive) {
            vh.swipeArchiveText.setVisibility(View.VISIBLE);
        } else {
            vh.swipeArchiveText.setVisibility(View.GONE);
        }

        // The read button offers the opposite of the current state: read conversations show the
        // unread label, and unread ones the read label.
        if (con.isFlagRead()) {
            vh.swipeReadText.setText(mContext.getString(R.string.swipe_right_unread));
        } else {
            vh.swipeReadText.setText(mContext.getString(R.string.swipe_right_read));
        }

        // On touch-down while any row is checked, the title shows the count as it would be with
        // this row's state flipped. A checked row gives count minus one and an unchecked row count
        // plus one, e.g. 3 checked plus an unchecked row shows 4. Returning false lets the swipe
        // layout still handle the touch.
        vh.swipeLayout.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCheckedItemCount() > 0) {
                        int actionCount = getCheckedItemCount();
                        actionCount += isChecked(position) ? -1 : 1;
                        setActionModeTitle(actionCount + " " + mContext.getString(R.string.actionbar_select_edit));
                    }
                }
                return false;
            }
        });

        // Removes the conversation from the shared list, then starts ArchiveMessages with this
        // single conversation id and the viewed mailbox.
        vh.swipeArchiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLog.trackEvent(mContext.getString(R.string.flurry_event_swipe_archive));
                items.remove(con);
                Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, mViewContext.getMailboxId());
                long[] cids = new long[] {con.getId()};
                new ArchiveMessages(mContext, mAccount, cids, mailbox).execute();
            }
        });

        // Drops the conversation from the shared list and has the helper delete its messages for
        // this account.
        vh.swipeDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLog.trackEvent(mContext.getString(R.string.flurry_event_swipe_delete));
                items.remove(con);
                mConversationHelper.deleteConversationMessages(con.getId(), mAccount.mId);
            }
        });

        // Gathers this conversation's message ids, filters them through HelperUtils, and opens the
        // move screen for a result with request code 1 and no conversation ids.
        vh.swipeMoveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLog.trackEvent(mContext.getString(R.string.flurry_event_swipe_move));
                long[] msgids = getMsgids(position);
                long[] filteredMsgIds = HelperUtils.getFilteredMsgIds(mContext, msgids);
                MoveToActivity.startMoveToActivityForResult(mActivity, mAccount.mId,
                        filteredMsgIds, null, 1);
            }
        });

        // Sets every message in the conversation to the opposite of its current read flag through
        // the helper.
        vh.swipeReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (con.isFlagRead()) {
                    EventLog.trackEvent(mContext.getString(R.string.flurry_event_swipe_unread));
                    mConversationHelper.readConversationMessages(con.getId(), false);
                } else {
                    EventLog.trackEvent(mContext.getString(R.string.flurry_event_swipe_read));
                    mConversationHelper.readConversationMessages(con.getId(), true);
                }
            }
        });
    }

    /**
     * Queries the messages of the conversation at position i and converts them to their record
     * ids.
     */
    private long[] getMsgids(final int i) {
        Conversation conversation = getItem(i);
        long conversationId = conversation.getId();
        ArrayList<MailListItem> messages = MyDBHelper.queryAllMessageFromConversationId(mContext, conversationId);
        return HelperUtils.getMsgIdsFromMailListItems(messages);
    }

    @Override
    public boolean isEnabled(final int position) {
        // This adapter is always for a selectable list.
        return true;
    }

    @Override
    public boolean isItemCheckable(final int position) {
        // Every item is always selectable.
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Checked ids are list positions, as given by getItemId, and are cast back to int for
        // getItem.
        final Set<Long> ids = getCheckedItems();
        switch (item.getItemId()) {
            case R.id.delete:
                // Deleted conversations are gathered first and removed after the loop. Removing
                // inside the loop would shift later positions onto other conversations.
                ArrayList<Conversation> removedConversations = new ArrayList<Conversation>();
                for (final long _id : ids) {
                    int id = (int) _id;
                    Conversation conversation = getItem(id);
                    removedConversations.add(conversation);
                    mConversationHelper.deleteConversationMessages(conversation.getId(), mAccount.mId);
                }
                for (Conversation c : removedConversations) {
                    items.remove(c);
                }
                break;
            case R.id.read:
                // Read and unread change both the in-memory flag, so the row style changes on the
                // refresh below, and the stored state through the helper.
                for (final long _id : ids) {
                    int id = (int) _id;
                    getItem(id).setFlagRead(true);
                    long conversationId = getItem(id).getId();
                    mConversationHelper.readConversationMessages(conversationId, true);
                }
                break;
            case R.id.unread:
                for (final long _id : ids) {
                    int id = (int) _id;
                    getItem(id).setFlagRead(false);
                    long conversationId = getItem(id).getId();
                    mConversationHelper.readConversationMessages(conversationId, false);
                }
                break;
            case R.id.star:
                // Toggles each checked conversation on its own, so in a mixed selection starred
                // rows become unstarred and unstarred rows become starred.
                for (final long _id : ids) {
                    int id = (int) _id;
                    Conversation conversation = getItem(id);
                    long conversationId = conversation.getId();
                    boolean isFavorite = conversation.isFlagFavorite();
                    getItem(id).setFlagFavorite(!isFavorite);
                    mConversationHelper.setFavoriteConversation(conversationId, !isFavorite);
                }
                break;
            case R.id.move:
                MoveObjects moveObjects = getConversationIds(ids);

                // The move screen opens only when an account was found and the first and last
                // message ids are non-zero.
                if (moveObjects.accountId == -1 || moveObjects.msgIds[0] == 0 || moveObjects.msgIds[moveObjects.msgIds.length - 1] == 0) {
                    break;
                }
                MoveToActivity.startMoveToActivityForResult(mActivity,
                                                            moveObjects.accountId,
                                                            moveObjects.msgIds,
                                                            moveObjects.cids,
                                                            1);

                break;
            default:
                break;
        }

        // Every branch, including unknown items, ends the action mode and refreshes the list.
        finishActionMode();
        notifyDataSetChanged();

        // We've handled the click, so return true.
        return true;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Expects the button's tag to hold its row position as an Integer.
        onCheckChange((Integer) buttonView.getTag(), isChecked);
    }

    @Override
    public void onClick(final View v) {
        // Serves the avatar and checkbox views set up in getViewImpl: tapping the avatar checks
        // the row and tapping the checkbox image unchecks it. Any other view must still carry an
        // Integer tag, or this cast fails before the switch.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
        case R.id.mail_list_item_avatar:
            onCheckChange(position, true);
            break;
        case R.id.mail_list_item_select:
            onCheckChange(position, false);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // Shows the move item only when moving is allowed here. Hides read or unread based on the
        // first checked conversation in iteration order, since the loop breaks after one item;
        // with nothing checked, both stay visible.
        mode.getMenuInflater().inflate(R.menu.mail_list_section_menu, menu);
        menu.findItem(R.id.move).setVisible(mCanMove);
        for (final long i : getCheckedItems()) {
            if (getItem((int) i).isFlagRead()) {
                menu.findItem(R.id.read).setVisible(false);
            } else {
                menu.findItem(R.id.unread).setVisible(false);
            }
            break;
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        super.onDestroyActionMode(mode);
    }

    @Override
    protected void onDestroyActionMode() {
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Do nothing
        return false;
    }

    @Override
    public void remove(final int position) {
        items.remove(position);
    }

    /**
     * For each id, removes the first conversation with that id and breaks right away, so the
     * for-each iterator never advances past a removal and no concurrent-modification error is
     * thrown. Ids not in the list are skipped, and the list refreshes once at the end.
     */
    public void removeConversations(long removedConversationIds[]) {
        for (long id : removedConversationIds) {
            for (Conversation conversation : items) {
                if (id == conversation.getId()) {
                    items.remove(conversation);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Loads the account and sets the two flags that gate the move and archive actions. A negative
     * mailbox id never shows archive and allows move only for -2 and -8. For a real mailbox, move
     * is off for drafts, sent, outbox and type 9.
     */
    public void setAccountAndMailbox(final long accountId, final long mailboxId) {
        mAccount = Account.restoreAccountWithId(mContext, accountId);
        if (mailboxId < 0) {
            mCanShowArchive = false;

            if (mailboxId == -2 || mailboxId == -8) {
                mCanMove = true;
            } else {
                mCanMove = false;
            }
        } else {
            int mailboxType = Mailbox.getMailboxType(mContext, mailboxId);
            if (mailboxType == Mailbox.TYPE_DRAFTS ||
                mailboxType == Mailbox.TYPE_SENT ||
                mailboxType == Mailbox.TYPE_OUTBOX ||
                mailboxType == 9) {
                
                mCanMove = false;
            } else {
                mCanMove = true;
            }

            // Archive needs a Gmail account that is not EAS, viewing a mailbox whose type is
            // outside the excluded set, which also includes -1.
            if (mAccount.isGmailAccount(mContext) &&
                !mAccount.isEasAccount(mContext) &&
                mailboxType != Mailbox.TYPE_ALL_MAIL &&
                mailboxType != 11 &&
                mailboxType != Mailbox.TYPE_DRAFTS &&
                mailboxType != 68 &&
                mailboxType != Mailbox.TYPE_SENT &&
                mailboxType != Mailbox.TYPE_TRASH &&
                mailboxType != Mailbox.TYPE_OUTBOX &&
                mailboxType != -1) {
                
                mCanShowArchive = true;
            } else {
                mCanShowArchive = false;
            }
        }
    }
}
