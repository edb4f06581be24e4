/*
 * Lists the mails related to one email address and opens a mail when it is tapped. onCreate reads
 * the address argument, onCreateView inflates the layout, and init builds the adapter over an
 * empty list before loading rows on a worker thread and refilling that list on the main thread.
 * The adapter is also registered in MailListActivity.adapterMaps under key -8. A tap marks the
 * mail read in memory, refreshes the list through the handler, and starts a MessageOpenTask that
 * looks up the mailbox type off the main thread and passes the open to the hosting
 * PeopleDetailActivity2's UI controller.
 */
package com.telriren.mail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailListActivity;
import com.telriren.mail.activity.PeopleDetailActivity2;
import com.telriren.mail.adapter.ContactRelationMailAdapter;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.provider.SeedMailContentProvider;

import java.util.ArrayList;
import java.util.List;

public class PeopleMailFragment extends Fragment {
    
    private ListView listView;
    private List<MailListItem> data;
    
    private ContactRelationMailAdapter adapter ;

    protected View rootView;
    
    /**
     * Message 0 redraws the list after a row's read flag changes; bandData4View also posts its
     * results through this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(listView != null && adapter!= null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        };
    };
    public String mEmailAddress;
    private Context mContext;
    
    /** Task tracker for upkeep of AsyncTasks */
    private final EmailAsyncTask.Tracker mTaskTracker = new EmailAsyncTask.Tracker();
    
    /**
     * Static reference overwritten by each newInstance call, so it holds only the most recently
     * created fragment.
     */
    private static PeopleMailFragment instance ;
    
    public static Fragment newInstance(String email) {
        instance = new PeopleMailFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        instance.setArguments(args);
        return instance;
    }
    
    /**
     * Helper for ListView callbacks.  Given the id's for the message and mailbox, perform
     * the "open" action.
     *
     * @param messageId the message id
     * @param mailboxId the id of the mailbox containing the message (which might not be the same
     *        mailbox associated with the list the message was a part of)
     */
    private void onMessageOpen(long messageId, long mailboxId, Handler handler, int position,long mCurrentMailboxId) {
        new MessageOpenTask(messageId, mailboxId, position, mCurrentMailboxId).cancelPreviousAndExecuteParallel();
    }
    
    /**
     * Given a mailbox type, return the appropriate callback type
     * @param mailboxType the mailbox type
     * @return the callback type
     */
    private int callbackTypeForMailboxType(int mailboxType) {
        // Maps a mailbox type to a callback type: drafts gives 1, trash gives 2 and any other type
        // gives 0.
        int cbt = 0;

        if (mailboxType == Mailbox.TYPE_DRAFTS) {
            cbt = 1;
        } else if (mailboxType == Mailbox.TYPE_TRASH) {
            cbt = 2;
        }

        return cbt;
    }
    
    public void bandData4View(){
        // Loads related mails on a worker thread. The same data list the adapter holds is
        // refilled on the main thread, then the adapter is refreshed.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                // Runs off the main thread; a null result leaves data empty after the clear below.
                final List<MailListItem> list = SeedMailContentProvider.getInstant().getRelationMail(mContext, mEmailAddress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // data is changed only on the main thread, right before the notify, so the
                        // adapter never sees a half-filled list.
                        data.clear();
                        if(list != null)
                            data.addAll(list);
                        
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            
        }).start();
        
    }
    
    public void init(LayoutInflater li){
        
       // initViews must come first: it creates data and adapter, which the runnable posted by
       // bandData4View uses.
       initViews(li);
       bandData4View();
    }
    
    public void initViews(LayoutInflater li){
        data = new ArrayList<MailListItem>();

        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new ContactRelationMailAdapter(mContext, data);
        
        // Registered under -8, the same value passed as the current mailbox id when a mail is
        // opened.
        MailListActivity.adapterMaps.put(-8l, adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MailListItem mail = adapter.getItem(position);
                // The flag is set before the open so the row redraws as read straight away.
                mail.setFlagRead(1);//设置为已读标记 ,后面瞬间变换显示
                handler.sendEmptyMessage(0);
                PeopleMailFragment.this.onMessageOpen(mail.getRecordId(), mail.getMailboxKey(),handler,position,-8l);
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so mContext and mEmailAddress are set before init
        // loads mails.
        mContext = getActivity();
        mEmailAddress = getArguments().getString("email");
    }

    /**
     * Two-argument overload, not a lifecycle override; the three-argument onCreateView calls it.
     * Passing false keeps the view from being attached to container here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container ) {
        rootView = inflater.inflate(R.layout.contact_relation_mail, container, false);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    // called in main thread
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = onCreateView(inflater, container);
        
        init(inflater);
        
        return rootView;
    }
    
    /**
     * Task for the UI-initiated "open message" action.
     */
    private class MessageOpenTask extends EmailAsyncTask<Void, Void, Integer> {
        private final long mMessageId;
        private final long mMessageMailboxId;
        private final int mPosition;
        private final long mCurrentMailboxId;

        public MessageOpenTask(long messageId, long messageMailboxId , int position,long currentMailboxId) {
            super(mTaskTracker);
            mMessageId = messageId;
            mMessageMailboxId = messageMailboxId;
            mPosition = position;
            mCurrentMailboxId = currentMailboxId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Mailbox type lookup on the background thread; the result becomes the callback type
            // handed to onSuccess.
            int msgMailboxtype = Mailbox.getMailboxType(mContext, mMessageMailboxId);
            return callbackTypeForMailboxType(msgMailboxtype);
        }

        @Override
        protected void onSuccess(Integer cbt) {
            // A null result opens nothing; the cast requires the hosting activity to be a
            // PeopleDetailActivity2.
            if (cbt == null) return;
            ((PeopleDetailActivity2)mContext).mUIController.onMessageOpen(mMessageId,mMessageMailboxId,-1l,cbt,handler,mPosition,mCurrentMailboxId);
        }
    }

}
