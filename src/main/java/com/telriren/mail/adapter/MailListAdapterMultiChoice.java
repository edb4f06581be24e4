/*
 * Backs a multi-select mail list where each row shows the sender's avatar, name, time and
 * recipients. When a row is expanded, or the message is unread, the row also shows the message
 * HTML in an inline WebView. getViewImpl binds rows from the shared items list and tags child
 * views with their position, so the single onClick can find the row's item. Item ids are list
 * positions, so the checked set handled by the action-mode menu (star, read, move, delete) holds
 * indices into items. The row's "more" popup acts on the message id saved when it was tapped.
 * Opening details goes to the UI controller directly, or after a background mailbox-type lookup.
 */
package com.telriren.mail.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.zenlefen.email.Controller;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.activity.UIControllerBase;
import com.zenlefen.email.activity.UIControllerOnePane;
import com.zenlefen.email.activity.UiUtilities;
import com.zenlefen.email.messageview.MessageViewHelper;
import com.zenlefen.email.view.InlineImageRigidWebView;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailListActivity;
import com.telriren.mail.activity.MoveToActivity;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.helper.MailContentHelper;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.multichoice.MultiChoiceAdapterHelperBase;
import com.telriren.mail.multichoice.MultiChoiceBaseAdapter;
import com.telriren.mail.provider.MessageBody;
import com.telriren.mail.provider.SDAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for every row button; the MailListAdapterBase methods such as
 * getMailItem and remove work directly on items.
 */
public class MailListAdapterMultiChoice extends MultiChoiceBaseAdapter implements View.OnClickListener, MailListAdapterBase {
	/**
	 * These labels are read once, when the class loads, so Registry.sApp must already be set
	 * before this adapter class is first touched.
	 */
	private static String VIEW_MORE_DETAILS = Registry.sApp.getString(R.string.details);
    private static String VIEW_MORE_EDIT_DRAFT = Registry.sApp.getString(R.string.view_more_edit_draft);

	private MessageViewHelper mMessageViewHelper;
	protected static final String TAG = MailListAdapterMultiChoice.class.getSimpleName();
	/**
	 * Holds the same list object the caller passed in, so addAll, clear and remove here change the
	 * caller's list too.
	 */
	private List<MailListItem> items;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean canMove;
	private boolean isSentBox =  false;
	
	private ImageLoader mImageLoader;
	private Account mAccount;
	private MessageListContext mViewContext;
	private int mMailBoxType;
	public UIControllerBase mUIController;
	
	private Controller mController;
	
	/**
	 * Body cache owned by the caller; expandMessage falls back to it when mMsgContentMap has no
	 * HTML for a message.
	 */
	private final HashMap<Long, MessageBody> mCachedBodies;
	/**
	 * Maps message id to the HTML last loaded into a WebView; a later bind of the same message
	 * reuses it without rereading the body.
	 */
	private HashMap<Long, String> mMsgContentMap = new HashMap<Long, String>();
	/**
	 * Records, per message id, the WebView that last received that message's HTML; it is only
	 * written in the code shown.
	 */
	private HashMap<Long, WebView> mOpenedWebViewMap = new HashMap<Long, WebView>();
    private final EmailAsyncTask.Tracker mTaskTracker = new EmailAsyncTask.Tracker();
	/**
	 * Record id of the row whose "more" button was tapped last; the popup's reply-all and forward
	 * entries act on this id.
	 */
	private long curClickMailId = 0;   
	
	private PopupWindow pwPopWindow;
    private ListView lvPopupList;
    private ArrayList<String> mPopListArray = new ArrayList<String>();

	/**
	 * Stored as the row view's tag so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		public ImageView ivHasBeanReply;
		public ImageView ivAvatar;
		public TextView tvFrom;
		public TextView tvMessage;
		public TextView tvTime;
		public ImageView ivAttachMent;
		public View bottomDivider;
		public ImageView ivAvatarCheckbox;
		
		public RelativeLayout openMailContentLayout;
		
		public ImageView ivReply;
		public ImageView ivMore;
		
		public LinearLayout timeLayout;
		public TextView tvViewMore;
		public InlineImageRigidWebView emailContent;
		
		public ProgressBar bodyProgress;
	}

	  /**
	   * Loads the event's HTML into the event's WebView with the same base URL and encoding that
	   * expandMessage uses.
	   */
	  public void onEvent(WebViewEvent emailContentEvent){
		  WebView webView = emailContentEvent.getWebView();
		  String msg = emailContentEvent.getMsg();
		  webView.loadDataWithBaseURL("email://", msg, "text/html", "UTF-8", null);
	  }
	
	/**
	 * mViewContext must be set before initUIController runs, because the controller receives it as
	 * its list context.
	 */
	public MailListAdapterMultiChoice(Context context, MessageListContext viewContext, Bundle bundle, List<MailListItem> mailList, HashMap<Long, MessageBody> cachedBodies) {
		super(bundle);
		this.items = mailList;
		this.mContext = context;
		this.mViewContext = viewContext;
		this.mCachedBodies = cachedBodies;
		
		final long mailboxId = viewContext.getMailboxId();
		
		// Casts the context to MailListActivity, so constructing the adapter with any other
		// Context throws ClassCastException.
		initUIController();
		
		if (mailboxId < 0) {
			// Combined mailboxes: only these two allow moving messages
			if (mailboxId == -2L || mailboxId == -8L) {
				canMove = true;
			} else {
				canMove = false;
			}
			
			// A negative id marks a combined view; -7 is handled like a sent box, so rows show the
			// first recipient instead of the sender.
			if(mailboxId == -7L) {
				isSentBox = true;
			}
		} else {
			// Real mailboxes are looked up by id. Drafts, sent, outbox and type 9 hide the Move
			// action; every other type shows it.
			int mailboxType = Mailbox.getMailboxType(context, viewContext.getMailboxId());
			if(mailboxType == Mailbox.TYPE_SENT) {
				isSentBox = true;
			}
			if (mailboxType == Mailbox.TYPE_DRAFTS || mailboxType == Mailbox.TYPE_SENT 
					|| mailboxType == Mailbox.TYPE_OUTBOX || mailboxType == 9) {
				canMove = false;
			} else {
				canMove = true;
			}
		}

		mInflater = LayoutInflater.from(context);

		mImageLoader = ImageLoader.getInstance(context);
		
		// Combined view falls back to the default account
		if(mViewContext.mAccountId != Account.ACCOUNT_ID_COMBINED_VIEW) {
			mAccount = Account.restoreAccountWithId(mContext, mViewContext.mAccountId);
		} else {
			mAccount = Account.restoreAccountWithId(mContext, Account.getDefaultAccountId(mContext));
		}
		
		// initPopData must run first, because initPopupWindow hands mPopListArray to the popup
		// adapter and measures the resulting list.
		initPopData();
		initPopupWindow();
		mMessageViewHelper = new MessageViewHelper(mContext, mAccount);
	}
	
	/**
	 * This method is to set the correct int value that UI_Base methods are accepting.
	 */
	private int callbackTypeForMailboxType(int mailboxType) {
        // Maps mailbox type 3 to 1 and type 6 to 2; every other type, including the default
        // mMailBoxType of 0, maps to 0.
        int callbackType = 0;
        final int parentType = mailboxType;
        switch (parentType) {
        case 3:
            callbackType = 1;
            break;
        case 6:
            callbackType = 2;
            break;
        }
        return callbackType;
    }

	/**
	 * No redraw is triggered here, so the caller must follow with notifyDataSetChanged for the
	 * list to show the change.
	 */
	public void addAll(List<MailListItem> list) {
		items.addAll(list);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void finishActionMode() {
		super.finishActionMode();
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns the newest item, the last one.
	 */
	public MailListItem getLastMailListItem() {
		if (items == null || items.size() == 0)
			return null;

		return items.get(items.size() - 1);
	}

	/**
	 * Add Person Icon.
	 */
	@Override
	protected View getViewImpl(final int position, View convertView, ViewGroup parent) {
		final MailListItem item = getItem(position);
		final int flags = item.getFlags();
		ViewHolder holder = null;
		// A recycled row is reused only when its tag is a ViewHolder; otherwise a fresh row is
		// inflated and its holder attached.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = mInflater.inflate(R.layout.mail_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.mail_list_item_avatar);
			holder.ivAvatarCheckbox = (ImageView) convertView.findViewById(R.id.mail_list_item_select);
			holder.tvFrom = (TextView) convertView.findViewById(R.id.mail_list_item_from);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.mail_list_item_message);
			holder.tvTime = (TextView) convertView.findViewById(R.id.mail_list_item_time);
			holder.ivAttachMent = (ImageView) convertView.findViewById(R.id.img_attachment_front);
			holder.ivHasBeanReply = (ImageView) convertView.findViewById(R.id.img_has_bean_reply);
			
			holder.openMailContentLayout = (RelativeLayout) convertView.findViewById(R.id.pressed_item);
			
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.mail_list_time_layout);
			holder.tvViewMore = (TextView) convertView.findViewById(R.id.mail_list_item_view_more);
			
			holder.bottomDivider = convertView.findViewById(R.id.mail_list_item_bottom_divider);
			holder.ivReply = (ImageView) convertView.findViewById(R.id.mail_list_item_reply);
			holder.ivMore = (ImageView) convertView.findViewById(R.id.mail_list_item_more);
			holder.bodyProgress = (ProgressBar) UiUtilities.getView(convertView, R.id.body_progress);
			
			// New rows start with the selection indicator hidden and disabled; the checked-state
			// branch below turns it on per position.
			holder.ivAvatarCheckbox.setEnabled(false);
			holder.ivAvatarCheckbox.setVisibility(View.GONE);
			
			holder.emailContent = (InlineImageRigidWebView) convertView.findViewById(R.id.email_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MailContentHelper.setWebView(holder.emailContent);
		
		mController = Controller.getInstance(mContext);
		// 0x40000: message has been replied to
		holder.ivHasBeanReply.setVisibility((flags & 0x40000) != 0 ?  View.VISIBLE : View.GONE);
		holder.emailContent.setClickable(true);
    	
		holder.emailContent.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View paramView) {
				MultiChoiceAdapterHelperBase.isConversationView = true;
				return false;
			}
		});
		
		if (item.getFlagAttachment() == 1) {
			holder.ivAttachMent.setVisibility(View.VISIBLE);
		} else {
			holder.ivAttachMent.setVisibility(View.INVISIBLE);
		}

		// An item with no sender is filled in with the current account's address, and its display
		// name falls back to that address when the account has no name.
		if (item.getFromList() == null) {
			item.setFromList(mAccount.getEmailAddress());
			String emailDisplayName = mAccount.getDisplayName();
			item.setDisplayName(TextUtils.isEmpty(emailDisplayName) ? mAccount.getEmailAddress() : emailDisplayName);
		}
		
		String mailID = null;
		String displayName = null;
		
		// In a sent box, the avatar and the title come from the first recipient. An empty personal
		// name is replaced with the bare address.
		if(isSentBox) {
			mailID = Address.unpackFirst(item.getToList()).getAddress();
			displayName = Address.unpackFirst(item.getToList()).getPersonal();
			if(displayName == null || "".equals(displayName)) {
				displayName = mailID;
			}
		} else {
			mailID = Address.unpackFirst(item.getFromList()).getAddress();
			displayName = item.getDisplayName();
		}
		
		// A checked row swaps its avatar for the selection mark. The avatar is made INVISIBLE
		// rather than GONE, so the row layout does not shift.
		if (!isChecked(position)) {
			mImageLoader.DisplayImageSeed(displayName, mailID, holder.ivAvatar, true);
			holder.ivAvatar.setVisibility(View.VISIBLE);
			holder.ivAvatar.setEnabled(true);
			
			holder.ivAvatarCheckbox.setEnabled(false);
			holder.ivAvatarCheckbox.setVisibility(View.GONE);
		} else {
			holder.ivAvatar.setVisibility(View.INVISIBLE);
			holder.ivAvatar.setEnabled(false);
			
			holder.ivAvatarCheckbox.setEnabled(true);
			holder.ivAvatarCheckbox.setVisibility(View.VISIBLE);
		}

		holder.tvFrom.setText(displayName);

		holder.tvTime.setText(item.getTime());

		// An item with read flag 0 is drawn in the unread color.
		if (item.getFlagRead() == 0) {
			holder.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_unread));
		} else {
			holder.tvFrom.setTextColor(convertView.getResources().getColor(R.color.cs_mail_read));
		}

		// Outbox rows hide the details link; INVISIBLE keeps its space in the layout.
		if (item.getMailboxType() == Mailbox.TYPE_OUTBOX) {
			holder.tvViewMore.setVisibility(View.INVISIBLE);
		} else {
			holder.tvViewMore.setVisibility(View.VISIBLE);	
		}
		// Draft rows label the link as edit-draft, and all other rows show the details label.
		holder.tvViewMore.setText((item.getMailboxType() == Mailbox.TYPE_DRAFTS) ? VIEW_MORE_EDIT_DRAFT : VIEW_MORE_DETAILS);

		holder.timeLayout.setVisibility(View.VISIBLE);
		
		// Each clickable child carries its row position, which onClick reads back with getTag to
		// find the item.
		holder.ivAvatar.setTag(position);
		holder.tvViewMore.setTag(position);
		holder.ivAvatarCheckbox.setTag(position);	
		holder.ivReply.setTag(position);
		holder.ivMore.setTag(position);
		holder.openMailContentLayout.setTag(position);
		
		holder.tvViewMore.setOnClickListener(this);
		holder.ivAvatar.setOnClickListener(this);
		holder.ivAvatarCheckbox.setOnClickListener(this);
		holder.ivReply.setOnClickListener(this);
		holder.ivMore.setOnClickListener(this);
		holder.openMailContentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping toggles the expanded state, except that an already expanded last row
				// stays open; for example, with 5 items, an open item at position 4 ignores the
				// tap.
				if (!item.isOpenMailContent() || position != items.size() -1 ) {
					item.setOpenMailContent(!item.isOpenMailContent());
					notifyDataSetChanged();		
				}
			}
		});
		
		String toList = getToList(item);
		holder.tvMessage.setText("to " + toList);	
		
		// The body is hidden only when the row is collapsed and already read, so unread messages
		// are always expanded. The tag -1 marks the WebView as holding no position.
		if (!item.isOpenMailContent() && item.getFlagRead() != 0) {
			holder.emailContent.setTag(-1);
			closeMessage(holder.emailContent);
		} else {
			expandMessage(item.getRecordId(), holder, item.getLoadedInlineAttachments());
		}
		return convertView;
	}
    /**
     * Hides the WebView showing the message content.
     */
    private void closeMessage(WebView webView) {
        webView.setVisibility(WebView.GONE);
    }
	
	private void expandMessage(long messageId, ViewHolder holder, List<EmailContent.Attachment> inlineAttachments) {
		final InlineImageRigidWebView mailContentWebView = holder.emailContent;
		final ProgressBar bodyProgress = holder.bodyProgress;
		
		// Looks for HTML in this adapter's map first, then in the shared body cache. When both are
		// empty, the spinner shows and the WebView stays hidden until a later bind finds content.
		String mailAllContent = mMsgContentMap.get(messageId);
		
		if(TextUtils.isEmpty(mailAllContent)) {
			mailAllContent = MailContentHelper.getMailContent(messageId, mCachedBodies);
		}
		
		if (TextUtils.isEmpty(mailAllContent)) {
			bodyProgress.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(mailAllContent)) {
            mailContentWebView.setVisibility(WebView.VISIBLE);
            final String html = mailContentWebView.updateContentWithInlineImages(mailAllContent, inlineAttachments);

            if (mailContentWebView.getTag(R.id.TAG_WV_MSGID) != null && mailContentWebView.getTag(R.id.TAG_WV_MSGID).equals(messageId)) {
                // This webView already shows this message; reload only if the content changed.
                if (html == null ||
                        (((Integer) mailContentWebView.getTag(R.id.TAG_WV_CONTENTLEN)).intValue() == html.length() && !mailContentWebView
                                .needsUpdate())) {
                    return;
                }
            } else if (mailContentWebView.getTag(R.id.TAG_WV_MSGID) != null
                    && !mailContentWebView.getTag(R.id.TAG_WV_MSGID).equals(messageId)) {
                mailContentWebView.clearImageData();
            }

            // These two tags let the next bind skip reloading when the same message is bound again
            // with HTML of the same length and needsUpdate is false.
            mailContentWebView.setTag(R.id.TAG_WV_MSGID, messageId);
            mailContentWebView.setTag(R.id.TAG_WV_CONTENTLEN, html.length());

			// The spinner is hidden once the page passes 10% loaded, rather than waiting for the
			// load to finish.
			mailContentWebView.setWebChromeClient(new WebChromeClient(){
				@Override
			    public void onProgressChanged(WebView view, int newProgress) {
			        super.onProgressChanged(view, newProgress);
			        if(newProgress > 10 && bodyProgress.getVisibility() == View.VISIBLE){
			        	bodyProgress.setVisibility(View.GONE);
			        }
			    }
			});     
			
			mailContentWebView.loadDataWithBaseURL("email://", html,
					"text/html", "UTF-8", null);
			// Stores the HTML after inline images are applied, so the next bind of this message
			// starts from that processed text.
			mMsgContentMap.put(messageId, html);
			mOpenedWebViewMap.put(messageId, mailContentWebView);
		} else {
			mailContentWebView.setVisibility(WebView.GONE);
		}
	}
	
	/**
	 * Ids are row positions, so checked ids in onActionItemClicked are cast straight back to int
	 * indices into items.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public boolean isItemCheckable(int position) {
		return true;
	}
	

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		Set<Long> checkedItemIds = getCheckedItems();
		switch (item.getItemId()) {
		case R.id.star:
			// Each checked message is marked favorite locally and then through Controller; since
			// the flag was just set to 1, true is always passed.
			Iterator<Long> starIter = checkedItemIds.iterator();

			while (starIter.hasNext()) {
				final MailListItem mailItem = getItem((int) (long) starIter.next());
				mailItem.setFlagFavorite(1);
				Controller.getInstance(mContext).setMessageFavorite(mailItem.getRecordId(),
						mailItem.getFlagFavorite() == 1);
			}

			break;
		case R.id.read:
			// Updates the stored read state through Controller and also sets the item's local read
			// flag, so the row redraws as read without a reload.
			Iterator<Long> reviewIter = checkedItemIds.iterator();
			while (reviewIter.hasNext()) {
				long pos = reviewIter.next();
				Controller.getInstance(mContext).setMessageRead(getItem((int) pos).getRecordId(), true);
				getItem((int) pos).setFlagRead(1);
			}
			break;
		case R.id.move:
			// Fills messageIds in iteration order and stops at the first message from a different
			// account. The move runs only when both the first and the last slot hold non-zero ids.
			long tCurrentAccountId = -1;
			long[] messageIds = new long[checkedItemIds.size()];

			Iterator<Long> iter = checkedItemIds.iterator();
			int index = 0;
			while (iter.hasNext()) {
				final MailListItem itemTemp = getItem((int) (long) iter.next());
				if (tCurrentAccountId != -1
						&& tCurrentAccountId != itemTemp.getAccountKey()) {
					// Only messages from a single account are moved together
					break;
				}
				
				tCurrentAccountId = itemTemp.getAccountKey();
				messageIds[index] = itemTemp.getRecordId();
				index++;
			}
			
			// With no checked items, tCurrentAccountId stays -1, so the short-circuit stops
			// messageIds from being indexed at all.
			if (tCurrentAccountId != -1
			        && messageIds[0] != 0 && messageIds[messageIds.length -1] != 0) {
				MoveToActivity.startMoveToActivity(mContext, tCurrentAccountId, messageIds, null);
			}
			
			break;
		case R.id.delete:
			Iterator<Long> iter_del = checkedItemIds.iterator();
			// Items are collected before any are removed, because removing by index would shift
			// the positions of the checked items still to be read.
			ArrayList<MailListItem> deleteItems = new ArrayList<MailListItem>();
			while (iter_del.hasNext()) {
				deleteItems.add(getItem((int) (long) iter_del.next()));
			}

			for (MailListItem itemTemp : deleteItems) {
				items.remove(itemTemp);
				Controller.getInstance(mContext).deleteMessage(itemTemp.getRecordId());
			}

			// Logs the threaded-delete event when more than one message was deleted, and the
			// single-delete event otherwise.
			if (deleteItems.size() > 1) {
				EventLog.trackEvent(mContext.getString(R.string.flurry_event_tap_delete_threadedmessage));
			} else {
				EventLog.trackEvent(mContext.getString(R.string.flurry_event_tap_delete_singlemessage));
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDestroyActionMode() {
		
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.mail_list_section_menu, menu);
		// Move is shown or hidden by canMove, which the constructor sets from the mailbox kind.
		menu.findItem(R.id.move).setVisible(canMove);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells ActionMode the menu was not changed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this listener must carry an Integer position tag; getViewImpl sets
		// one on each of them.
		final int pos = (Integer) v.getTag();
		final MailListItem item = getItem(pos);
		switch (v.getId()) {
		case R.id.mail_list_item_select:
			// Tapping the selection mark unchecks the row, and tapping the avatar checks it.
			onCheckChange(pos, false);
			break;
		case R.id.mail_list_item_avatar:
			onCheckChange(pos, true);
			break;
		case R.id.mail_list_item_more:
			curClickMailId = item.getRecordId();
			
			// A second tap while the popup is showing dismisses it instead of reopening it;
			// curClickMailId is still updated first.
			if (pwPopWindow.isShowing()) {
                pwPopWindow.dismiss();
                return;
            }
			
			pwPopWindow.showAsDropDown(v);
			break;
		case R.id.mail_list_item_reply:
			MessageCompose.actionReply(mContext, item.getRecordId(),
					false);
			break;
		case R.id.mail_list_item_view_more:
			onMessageOpen(item.getMailboxKey(), item.getRecordId(), new Handler(),
					pos);
			break;
		}
	}

	private void onMessageOpen(long mailboxId, long messageId, Handler h, int pos) {
		// When the message belongs to the mailbox being viewed, it opens at once using the type
		// set by setMailBoxType. Otherwise its mailbox type must be looked up first.
		if (mViewContext != null && mViewContext.getMailboxId() == mailboxId) {
			mUIController.onMessageOpen(messageId, mailboxId, mViewContext.getMailboxId(), callbackTypeForMailboxType(mMailBoxType), h, pos, SDAccount.mCurrentMailboxId);
		} else {
			// Runs the lookup through mTaskTracker, and the task then calls the controller on
			// completion.
			new MessageOpenTask(mailboxId, messageId, pos).cancelPreviousAndExecuteParallel();
		}
	}
	
    /**
     * Task to get the mailbox type of the message, then opens it with the matching callback type.
     */
    private class MessageOpenTask extends EmailAsyncTask<Void, Void, Integer> {
        private final long mMessageMailboxId;
        private final long mMessageId;
        private final int mPosition;
        
        public MessageOpenTask(long mailboxId, long messageId, int pos) {
            super(mTaskTracker);
            mMessageMailboxId = mailboxId;
            mMessageId = messageId;
            mPosition = pos;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the UI thread because getMailboxType reads the mailbox by id through the
            // Context.
            int mailboxType = Mailbox.getMailboxType(mContext, mMessageMailboxId);
            return callbackTypeForMailboxType(mailboxType);
        }

        @Override
        protected void onSuccess(Integer mailboxCallbackType) {
            // A null result means no callback type was produced, so the message is not opened.
            if (mailboxCallbackType == null) {
                return;
            }
            mUIController.onMessageOpen(mMessageId, mMessageMailboxId, mViewContext.getMailboxId(), mailboxCallbackType, new Handler(), mPosition, SDAccount.mCurrentMailboxId);
        }
    }
    
	public int getMailCount() {
		return getCount();
	}

	private void onCheckChange(int position, boolean isChange) {
		// The title shows the checked count followed by a label; for example, 3 checked rows give
		// "3 " plus the actionbar_select_edit string.
		setItemChecked(position, isChange);
		setActionModeTitle(getCheckedItemCount() + " " + mContext.getString(R.string.actionbar_select_edit));
	}

	@Override
	public MailListItem getMailItem(int position) {
		return getItem(position);
	}

	@Override
	public void remove(int pos) {
		items.remove(pos);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MailListItem getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * Must be set before a row in the viewed mailbox is opened, since onMessageOpen passes it
	 * through callbackTypeForMailboxType.
	 */
	public void setMailBoxType(int mailBoxType) {
		mMailBoxType = mailBoxType;
	}
	
	/**
	 * The popup entries are reply-all then forward; the item click handler matches on these same
	 * strings.
	 */
	private ArrayList<String> initPopData(){
        mPopListArray.clear();
        mPopListArray.add(mContext.getString(R.string.reply_all_action));
        mPopListArray.add(mContext.getString(R.string.forward_action));
        return mPopListArray;
    }
    
    private void initPopupWindow(){
        View popupView = LayoutInflater.from(mContext)
        				 .inflate(R.layout.maillist_more_popupwindow, null);
        lvPopupList = (ListView) popupView.findViewById(R.id.lv_popup_list);
        
        pwPopWindow = new PopupWindow(popupView);  
        pwPopWindow.setFocusable(true);
        
        PopWindowAdapter adapter = new PopWindowAdapter(
                mContext,
                mPopListArray);
        lvPopupList.setAdapter(adapter);
        lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The action is chosen by comparing the tapped label with the string resources,
				// not by position, and the popup closes after either entry.
				if(mContext.getString(R.string.reply_all_action).equals(mPopListArray.get(position))) {
					MessageCompose.actionReply(mContext, curClickMailId, true);
				}else if(mContext.getString(R.string.forward_action).equals(mPopListArray.get(position))) {
					MessageCompose.actionForward(mContext, curClickMailId);
				}
				
				pwPopWindow.dismiss();
			}
		});
        
        // Measuring with 0,0 (unspecified) gives the list's natural width, and 300 pixels are
        // added to it for the popup width.
        lvPopupList.measure(0, 0);
        pwPopWindow.setWidth(lvPopupList.getMeasuredWidth() + 300);  
        pwPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
         
        pwPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popwindow_bg));
        pwPopWindow.setOutsideTouchable(true);
         
    }
    
    private void initUIController() {
        // Uses a one-pane controller bound to the current list context; both message-open paths
        // call into it.
        mUIController = new UIControllerOnePane((MailListActivity)mContext);
        mUIController.setListContext(mViewContext);
    }

    private String getToList(MailListItem item) {
    	String toList = item.getToList();
    	StringBuilder buffer = new StringBuilder();
    	if(TextUtils.isEmpty(toList)) {
    		return "";
    	}
    	
    	String[] toLists = toList.split(",");
    	for(String toLine : toLists) {
    		Address address = Address.unpackFirst(toLine.trim());
    		String display = address.getPersonal();
    		String mailId = address.getAddress();
    		
    		if(!TextUtils.isEmpty(display)) {
    			buffer.append(display);
    			buffer.append(", ");
    		} else {
    			buffer.append(mailId);
    			buffer.append(", ");
    		}
    	}
    	
    	String result = buffer.toString();
    	// Drops the trailing ", " added after the last entry; the length check keeps a result of
    	// two or fewer characters untouched.
    	if(result.length() > 2) {
    		result = result.substring(0, result.length() - 2);
    	}
    	
    	return result;
    }
}
