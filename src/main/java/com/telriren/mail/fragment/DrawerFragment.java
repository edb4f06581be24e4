package com.telriren.mail.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.Preferences;
import com.zenlefen.email.activity.AccountSelectorAdapter;
import com.zenlefen.email.activity.CSNotificationListActivity;
import com.zenlefen.email.activity.MailboxFragmentAdapter;
import com.zenlefen.email.activity.Welcome;
import com.zenlefen.email.activity.setup.AccountSettings;
import com.zenlefen.email.activity.setup.AccountSetupBasics;
import com.zenlefen.email.activity.setup.AccountSetupProfile;
import com.telriren.api.datamodel.NotificationUnreadCountDataModel;
import com.telriren.api.request.impl.NotificationUnreadCountRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.R;
import com.telriren.mail.dao.EmailContentDao;
import com.telriren.mail.eventbus.event.CloseDrawerEvent;
import com.telriren.mail.imageutils.ImageLoader;
import com.telriren.mail.interfaces.MessageListContextProvider;
import com.telriren.mail.model.DrawerViewModel;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.view.CollapsableListRowView;
import com.telriren.mail.view.DrawerHeaderView;
import com.telriren.mail.view.DrawerStaticButtonsHeaderView;

import de.greenrobot.event.EventBus;

/**
 * Drawer showing either the mailboxes of the selected account or the account selection list.
 */
public class DrawerFragment extends Fragment implements View.OnClickListener {
  /**
   * Both header views are added before any adapter, so a ListView click position minus 2 is the
   * adapter row; for example, list position 3 is adapter row 1.
   */
  private static final int NUM_HEADER_VIEWS = 2;
  private ListView mListView;

  private MessageListContext mViewContext;
  private AccountSelectorAdapter mAccountSelectorAdapter;
  private MailboxFragmentAdapter mMailboxAdapter;
  private LoaderManager.LoaderCallbacks<Cursor> mMailboxLoaderCallback;
  private AccountLoaderCallback mAccountLoaderCallback;
  private DrawerViewModel mViewModel;
  private String mNotificationUnreadCount = "";
  private DrawerHeaderView mHeaderView;
  private DrawerStaticButtonsHeaderView mStaticButtonsHeaderView;
  private CollapsableListRowView mAddAccountFooterView;

  public void changeAccount(MessageListContext viewContext) {
    mViewContext = viewContext;
    restartLoader();
  }

  @Override
  public void onActivityCreated(Bundle arg0) {
    super.onActivityCreated(arg0);
    final Activity activity = getActivity();

    // The hosting activity must implement MessageListContextProvider; any other host throws
    // ClassCastException here.
    mViewContext = ((MessageListContextProvider) activity).getMessageListContext();

    mViewModel = new DrawerViewModel(ImageLoader.getInstance(activity));

    // The adapters from onCreate and the list from onCreateView already exist at this point, so
    // the callbacks receive non-null references.
    mMailboxLoaderCallback = new MailboxListLoaderCallback(getActivity(), mViewContext, mListView, mMailboxAdapter);

    mAccountLoaderCallback = new AccountLoaderCallback(
        getActivity(),
        mViewContext,
        mAccountSelectorAdapter,
        mMailboxLoaderCallback,
        mViewModel
        );

    long accountId = mViewContext.mAccountId;
    // This runs before initLoader, so the accounts loader is later created with the already
    // resolved account id.
    mAccountLoaderCallback.setNewAccountId(accountId);

    mViewModel.selectInbox(activity, true);

    // Loader 200 loads accounts and loader 300 loads mailboxes; restartLoader and the account
    // callback refer to 300 by number.
    activity.getLoaderManager().initLoader(200, null, mAccountLoaderCallback);
    activity.getLoaderManager().initLoader(300, null, mMailboxLoaderCallback);

    mViewModel.addObserver(mHeaderView);
    mViewModel.addObserver(mStaticButtonsHeaderView);
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
    case R.id.dropdown:
    case R.id.identity:
    case R.id.people_info_displayname:
    case R.id.people_info_email_address:
      toggleDropdown();
      break;
    case R.id.add_account: {
      dropdownUp();

      Intent gotoSetup = null;
      // Check whether the maximum number of accounts is reached.
      EmailContentDao daoInstance = EmailContentDao.getInstance();
      // Five or more stored accounts show the max-count dialog instead of account setup.
      if (daoInstance.count(view.getContext(), Account.CONTENT_URI) >= 5) {
        gotoSetup = new Intent(getActivity(), SDDialogActivity.class);
        gotoSetup.putExtra(SDDialogActivity.SHOW_WHAT_TYPE_KEYFLAG, SDDialogActivity.TYPE_MAXCOUNT);
      } else {
        gotoSetup = new Intent(getActivity(), AccountSetupBasics.class);
        gotoSetup.putExtra("FLOW_MODE", 0);
      }
      startActivity(gotoSetup);
    }
    break;
    case R.id.people_info:
      AccountSetupProfile.actionAccountSetupProfile(getActivity(), mViewModel.getCurrentAccountId(),
                                                    mViewModel.getCurrentAccountEmail(),2);
      dropdownUp();
      break;
    case R.id.settings:
      AccountSettings.actionSettings(getActivity(), mViewModel.getCurrentAccountId());
      break;
    case R.id.relativeInbox: {
      //load inbox
      mMailboxAdapter.setHoldPosition(0);
      mMailboxAdapter.notifyDataSetChanged();
      goToInbox();
      mViewModel.selectInbox(getActivity(), true);
    }
    break;
    case R.id.linearlayout_cs_menu_notification_item:
      mMailboxAdapter.setHoldPosition(0);
      mMailboxAdapter.notifyDataSetChanged();

      CSNotificationListActivity.actionCSNotificationListActivity(getActivity());
      EventBus.getDefault().post(new CloseDrawerEvent());
      break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-registers the width listener so header and footer follow the new list width after
    // rotation.
    hackToAdjustHeaderViewToFillListView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mMailboxAdapter = new MailboxFragmentAdapter(getActivity(), null, true);
    mAccountSelectorAdapter = new AccountSelectorAdapter(getActivity());

    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mListView = new ListView(getActivity());
    ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    mListView.setLayoutParams(listParams);
    mListView.setDivider(getResources().getDrawable(R.drawable.cs_default_border));
    mListView.setDividerHeight(0);

    mHeaderView = new DrawerHeaderView(getActivity());
    mHeaderView.setOnClickListener(this);
    // Headers and footer are added before setAdapter, which older ListView versions require.
    mListView.addHeaderView(mHeaderView);

    mStaticButtonsHeaderView = new DrawerStaticButtonsHeaderView(getActivity());
    mStaticButtonsHeaderView.setOnClickListener(this);
    mListView.addHeaderView(mStaticButtonsHeaderView);

    mAddAccountFooterView = new CollapsableListRowView(getActivity(), R.layout.drawer_footer_add_account);
    mAddAccountFooterView.setOnClickListener(this);
    mAddAccountFooterView.getChildAt(0).setOnClickListener(this); //the text;
    mListView.addFooterView(mAddAccountFooterView);

    mListView.setFocusable(false);
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    mListView.setAdapter(mMailboxAdapter);
    // The mailbox loader callback compares this tag with its adapter before auto-selecting the
    // first mailbox.
    mListView.setTag(mMailboxAdapter);

    hackToAdjustHeaderViewToFillListView();

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int adapterPosition = position-NUM_HEADER_VIEWS;

        if(mViewModel.getShowingAccounts()) {
          dropdownUp();

          // The account id is written into the shared view context before the comparison below, so
          // even re-selecting the current account leaves it updated.
          long accountId = mAccountSelectorAdapter.getAccountId(adapterPosition);
          mViewContext.mAccountId = accountId;

          //account is already selected, nothing happens but we close the drawer
          if(mViewModel.getCurrentAccountId() == accountId) {
            EventBus.getDefault().post(new CloseDrawerEvent());
          } else {
            mListView.setItemChecked(adapterPosition, true);
            getActivity().getActionBar().setTitle(getActivity().getString(R.string.mailbox_name_display_inbox));

            restartLoader();
            EventBus.getDefault().post(new CloseDrawerEvent());
          }
        } else {
          mViewModel.selectInbox(getActivity(), false);
          mListView.setItemChecked(adapterPosition, true);
          // Holds the tapped row's id, while the inbox button holds position 0.
          mMailboxAdapter.setHoldPosition(id);
          mMailboxAdapter.notifyDataSetChanged();

          String mailboxDisplayName = mMailboxAdapter.getDisplayNameFromItemView(view);
          getActivity().getActionBar().setTitle(mailboxDisplayName);
          mViewContext.setmMailboxId(mMailboxAdapter.getId(adapterPosition));
          SDAccount.mCurrentMailboxId = mViewContext.getMailboxId();
          mAccountSelectorAdapter.notifyDataSetChanged();

          EventBus.getDefault().post(mViewContext);
        }
      }
    });

    // Starts in mailbox mode, which also hides the add-account footer.
    handleDropdownChange(false);

    return mListView;
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * EventBus delivers this on the main thread while the fragment is registered, from onCreate to
   * onDestroy.
   */
  public void onEventMainThread(AccountSetupProfile.AccountSetupFinishedEvent event) {
    // Refresh drawer so it's dropdown title always shows the latest name
    if (event.account_id == SDAccount.mCurrentAccountId) {
      Account currentAccount = null;
      // The combined view has no single account, so the header shows the default account.
      if(mViewContext.mAccountId != Account.ACCOUNT_ID_COMBINED_VIEW){
        currentAccount = Account.restoreAccountWithId(getActivity(), mViewContext.mAccountId);
      }
      else {
        currentAccount = Account.restoreAccountWithId(getActivity(), Account.getDefaultAccountId(getActivity()));
      }
      mViewModel.setCurrentAccount(currentAccount);
    }

    dropdownUp();
  }

  /**
   * Closes the account dropdown if it is open.
   */
  private void dropdownUp() {
    if(mViewModel.getShowingAccounts()) {
      mViewModel.setShowAccounts(false);
      handleDropdownChange(mViewModel.getShowingAccounts());
    }
  }

  private void goToInbox() {
    getActivity().getActionBar().setTitle(getString(R.string.mailbox_name_display_inbox));
    mViewContext.setmMailboxId(mMailboxAdapter.getId(0));
    SDAccount.mCurrentMailboxId = mViewContext.getMailboxId();
    EventBus.getDefault().post(mViewContext);
  }

  private void hackToAdjustHeaderViewToFillListView() {
    // Stretch header and footer to the list's width once they are laid out.
    mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(hackListener);
    mAddAccountFooterView.getViewTreeObserver().addOnGlobalLayoutListener(hackListener);
  }

  private void handleDropdownChange(boolean isDropdownNowDown) {
    if(isDropdownNowDown) {
      //dropdown is now down -->  account selection list
      mStaticButtonsHeaderView.hideMeFromList();
      
      mAddAccountFooterView.showMeInList();
      // Switching adapters is the only thing that changes which list the drawer shows.
      mListView.setAdapter(mAccountSelectorAdapter);
    } else {
      //dropdown is now up --> back to mailbox selection list 
      mStaticButtonsHeaderView.showMeInList();
      
      mAddAccountFooterView.hideMeFromList();
      mListView.setAdapter(mMailboxAdapter);
    }
  }

  /**
   * setNewAccountId runs first so the view context holds a concrete account id before the mailbox
   * loader re-reads it. The combined view is replaced by the default account's id. The mailbox
   * loader (id 300) restarts 300 ms later.
   */
  private void restartLoader() {
    mAccountLoaderCallback.setNewAccountId(mViewContext.mAccountId);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        getLoaderManager().restartLoader(300, null, mMailboxLoaderCallback);
      }
    }, 300);
  }

  private void toggleDropdown() {
    mViewModel.toggleShowAccounts();
    handleDropdownChange(mViewModel.getShowingAccounts());
  }

  static class MailboxListLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    MessageListContext mViewContext;
    Activity mContext;
    ListView mMailboxList;
    MailboxFragmentAdapter mMailboxAdapter;
    boolean mIsFirstLoad;

    public MailboxListLoaderCallback(Activity activity, MessageListContext viewContext, ListView mailboxList, MailboxFragmentAdapter mailboxAdapter) {
      mViewContext = viewContext;
      mContext = activity;
      mMailboxList = mailboxList;
      mMailboxAdapter = mailboxAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
      // Every create or restart of the loader re-arms the one-time inbox selection done in
      // onLoadFinished.
      mIsFirstLoad = true;

      if (mViewContext.mAccountId == Account.ACCOUNT_ID_COMBINED_VIEW) {
        return MailboxFragmentAdapter.createCombinedViewLoader(mContext);
      } else {
        return MailboxFragmentAdapter.createMailboxesLoader(mContext, mViewContext.mAccountId, -1);
      }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      // Do not swap cursor if there is no mailbox.
      if (cursor.getCount() <= 0)  {
        return;
      }
      // If account id is not match, return (column 8 holds the account id)
      if (cursor.moveToFirst() && cursor.getLong(8) != mViewContext.mAccountId) {
        return;
      }

      mMailboxAdapter.swapCursor(cursor);

      new Handler().post(new Runnable() {
        @Override
        public void run() {
          // Select the first mailbox only on the first load while the mailbox list is shown.
          if(mIsFirstLoad && mMailboxList.getTag() == mMailboxAdapter){
            mMailboxList.setItemChecked(0, true);
            mContext.getActionBar().setTitle(mContext.getString(R.string.mailbox_name_display_inbox));
            mViewContext.setmMailboxId(mMailboxAdapter.getId(0));
            SDAccount.mCurrentMailboxId = mViewContext.getMailboxId();
            EventBus.getDefault().post(mViewContext);
          }
          // Cleared after the first delivery, so later reloads of the same loader never move the
          // selection or title.
          mIsFirstLoad = false;
        }
      });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      mMailboxAdapter.swapCursor(null);
    }
  }

  @SuppressWarnings("deprecation")
  private static class AccountLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    private Activity mContext;
    private AccountSelectorAdapter mAdapter;
    private Cursor mAccountCursor;
    private AccountSelectorAdapter.AccountsLoader mAccountsLoader;
    private MessageListContext mViewContext;
    private LoaderManager.LoaderCallbacks<Cursor> mMailboxCallbacks;
    private DrawerViewModel mViewModel;

    public AccountLoaderCallback(Activity context, MessageListContext viewContext,
        AccountSelectorAdapter adapter, LoaderManager.LoaderCallbacks<Cursor> mailboxLoader, DrawerViewModel vm) {
      mContext = context;
      mViewContext = viewContext;
      mAdapter = adapter;
      mMailboxCallbacks = mailboxLoader;
      mViewModel = vm;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
      mAccountsLoader = AccountSelectorAdapter.createLoader(mContext, mViewContext.mAccountId);
      return mAccountsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      // With no accounts left, the drawer cannot work, so the user is sent to the welcome screen
      // and this activity ends.
      if (cursor.getCount() <= 0)  {
        //exit to setup screen
        Intent i = new Intent(mContext, Welcome.class);
        mContext.startActivity(i);
        mContext.finish();
        return;
      }

      // True only when exactly one account remains.
      boolean isSingleAccount = cursor.getCount() > 1 ? false : true;
      /**
       * Select a new account when the current account has been deleted.
       */
      if(mAccountCursor != null && mAccountCursor.getCount() > cursor.getCount()){
        Account account = Account.restoreAccountWithId(mContext, mViewContext.mAccountId);

        //account has been deleted
        if(account == null){
          setNewAccountId(Account.getDefaultAccountId(mContext));
          if (isSingleAccount) {
            // The single-account case uses mailbox id 0 and the multi-account case uses -2.
            mViewContext.setmMailboxId(0);
          }else {
            mViewContext.setmMailboxId(-2L);
          }
          SDAccount.mCurrentMailboxId = mViewContext.getMailboxId();

          mContext.getActionBar().setTitle(mContext.getString(R.string.mailbox_name_display_inbox));
          mContext.getLoaderManager().restartLoader(300, null, mMailboxCallbacks);
        }
      }

      // Kept only so the next load can compare row counts.
      mAccountCursor = cursor;
      mAdapter.swapCursor(mAccountCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
      mAdapter.swapCursor(null);
    }

    public void setNewAccountId(long accountId) {
      Account account = null;
      if(accountId != Account.ACCOUNT_ID_COMBINED_VIEW){
        account = EmailContentDao.getInstance().restoreAccountWithId(mContext, accountId);
      } else {
        account = EmailContentDao.getInstance().restoreAccountWithId(mContext, Account.getDefaultAccountId(mContext));
      }
      // No account at all: MailActivity.onResume sends the user to Welcome.
      if (account == null) {
        return;
      }

      mViewContext.mAccountId = account.mId;
      SDAccount.mCurrentAccountId = account.mId;
      mViewModel.setCurrentAccount(account);
      Preferences.getPreferences(mContext).setLastUsedAccountId(account.mId);

      // The accounts loader is null until onCreateLoader has run. It receives the id as passed, so
      // a combined-view id stays combined there while the view context holds the default account's
      // id.
      if(mAccountsLoader != null) {
        mAccountsLoader.setAccountId(accountId);
      }
    }
  }

  private ViewTreeObserver.OnGlobalLayoutListener hackListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
      //hack to make the background fill the screen
      {
        ViewGroup.LayoutParams p = mHeaderView.getLayoutParams();

        // Layout params are null until the view is attached. The listener then stays registered
        // and retries on the next layout.
        if(p != null) {
          p.width = mListView.getWidth();

          mHeaderView.setLayoutParams(p);
          // Each view removes the shared listener from its own observer once sized, so a later
          // layout does not resize it again.
          mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
      {
        ViewGroup.LayoutParams p = mAddAccountFooterView.getLayoutParams();

        if(p != null) {
          p.width = mListView.getWidth();
          mAddAccountFooterView.setLayoutParams(p);
          mAddAccountFooterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    }
  };

  public void refreshNotificationUnreadCount() {
    Registry.sApi.runRequest(new RequestObserver() {
      @Override
      public void onComplete(BaseRequest request) {
        NotificationUnreadCountDataModel dm = ((NotificationUnreadCountDataModel)request.getDatamodel());
        mNotificationUnreadCount = String.valueOf(dm.unreadCount);
      }
    }, new NotificationUnreadCountRequest());

    // Only "0" hides the badge; the initial empty string leaves it as updateNotifications set it.
    if(mNotificationUnreadCount.equals("0")) {
      mStaticButtonsHeaderView.mCSNotificationMsgCount.setVisibility(View.GONE);
    }

    mStaticButtonsHeaderView.mCSNotificationMsgCount.setText(mNotificationUnreadCount);
  }

  public void updateNotifications() {
    mViewModel.updateEmailNotifications(getActivity());

    if(CSController.getInstance().isCsLoggedIn()){
      mStaticButtonsHeaderView.mCSNotificationMsgCount.setVisibility(View.VISIBLE);
      refreshNotificationUnreadCount();
    }
    else {
      mStaticButtonsHeaderView.mCSNotificationMsgCount.setVisibility(View.GONE);
    }
  }
}
