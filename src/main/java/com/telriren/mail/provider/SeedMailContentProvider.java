package com.telriren.mail.provider;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.setup.SetupData;
import com.zenlefen.email.service.SeedMailInterface;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.chipsrecipient.CompareContacts;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Facade over MyDBHelper. Every database call passes the same "EmailProvider.db" name and the same
 * 103 argument, so a change to either must be made in every method.
 */
public class SeedMailContentProvider {

	private static SeedMailContentProvider mSeedMailContentProvider;

	public SeedMailContentProvider() {
	}

	/**
	 * Returns the shared instance, creating it on first call. The constructor stays public, so
	 * separate instances can still be created.
	 */
	public static SeedMailContentProvider getInstant() {
		if (mSeedMailContentProvider == null)
			mSeedMailContentProvider = new SeedMailContentProvider();
		return mSeedMailContentProvider;
	}
	
	/**
	 * 从数据库里面查询某个邮箱是否已经有账户
	 * 
	 * @param mContext
	 * @param user_account_email
	 * @return
	 */
	public boolean hasEmailAccount(Context mContext, String user_account_email) {
		return MyDBHelper.checkEmailAccount(mContext,
				"EmailProvider.db", 103,
				user_account_email);
	}

	/**
	 * 从数据库里面查询出所有的邮箱账户
	 * 
	 * @param mContext
	 * @return
	 */
	public List<SDAccount> getAccountsList(Context mContext) {

		return MyDBHelper.query_Accounts(mContext,
				"EmailProvider.db", 103);
	}
	
	/**
	 * 通过邮箱账户获取它的AccountId
	 * 
	 * @param mContext
	 * @param mEmail
	 * @return
	 */
	public long getAccountIdFromEmail(Context mContext, String mEmail) {

		return MyDBHelper.queryAccountIdFromEmail(mContext,
				"EmailProvider.db", 103, mEmail);
	}

	/**
	 * 从数据库中查询出所有的联系人
	 * 
	 * @param mContext
	 * @return
	 */
	public List<SDContacts> getContactsFromSD_simple(Context mContext) {

		// Passes -1 as the account argument. getContactsFromSDByAccountId passes a real id and
		// update_SDContacts_simple passes 0.
		return MyDBHelper.query_SDContacts_simple(mContext,
				"EmailProvider.db", 103, -1);
	}
	
	/**
	 * 从数据库中查询出某个邮箱账户的联系人
	 * 
	 * @param mContext
	 * @param accountId
	 * @return
	 */
	public List<SDContacts> getContactsFromSDByAccountId(Context mContext, long accountId) {

		return MyDBHelper.query_SDContacts_simple(mContext,
				"EmailProvider.db", 103, accountId);
	}
	

	/**
	 * 这个函数相当于更新操作，比较SIM卡上的通信录,只把新增的记录保存到我们的数据库中
	 * 
	 * @param mContext
	 * @return
	 */
	public synchronized int update_SDContacts_simple(Context mContext) {

		// 通过我们的Provider获得保存在我们数据库中的联系人
		List<SDContacts> mMy_Contacts = new ArrayList<SDContacts>();
		// Account argument 0 reads the rows this method itself writes, because the insert below
		// also uses account 0.
		List<SDContacts> mMy_SDContacts = MyDBHelper.query_SDContacts_simple(
				mContext, "EmailProvider.db",
				103, 0);

		// 从sim卡、手机存储器中获得联系人
		List<SDContacts> mSIM_Contacts = CompareContacts
				.loadLocalContacts(mContext);

		// A local contact counts as a duplicate when its first email equals the first email of any
		// stored contact; later emails are ignored. Stored contacts without emails never match.
		List<SDContacts> duplicateContacts = new ArrayList<SDContacts>();

		if (mMy_SDContacts != null && mSIM_Contacts != null) {
			// 处理 Sim卡、本地存储器里的通信录和seed数据库中的数据
			for (SDContacts sd_contact : mSIM_Contacts) {

				String first_email = "";
				ArrayList<SDContacts.EmailRow> emails = sd_contact.getEmails();
				if (emails != null && emails.size() > 0) {
					first_email = emails.get(0).email;
				}
				// 比较第一个email
				for (SDContacts my_sd_contact : mMy_SDContacts) {
					ArrayList<SDContacts.EmailRow> my_emails = my_sd_contact.getEmails();
					if (my_emails != null && my_emails.size() > 0) {
						String my_first_email = my_emails.get(0).email;
						if (first_email.equals(my_first_email)) {
							duplicateContacts.add(sd_contact);
						}
					}
				}
			}
			// 移除重复的通信录
			mSIM_Contacts.removeAll(duplicateContacts);

			// Returns 0 without inserting when every local contact is already stored.
			if (mSIM_Contacts != null && mSIM_Contacts.size() > 0) {
				mMy_Contacts.addAll(mSIM_Contacts);
			} else {
				return 0;
			}

		} else if (mSIM_Contacts == null) {
			return 0;

		} else if (mMy_SDContacts == null && mSIM_Contacts != null) {
			mMy_Contacts.addAll(mSIM_Contacts);
		}

		// On success this returns how many contacts were handed to the insert, not a count
		// reported by the helper. A helper result of 0 gives 0.
		boolean insert_sucess = (MyDBHelper.insert_SDContacts0(mContext,
				"EmailProvider.db", 103,
				mMy_Contacts, 0)) != 0;

		if (insert_sucess)
			return mMy_Contacts.size();
		else
			return 0;
	}

	/**
	 * Inserts the given contacts under accountId with no comparison against stored or local
	 * contacts.
	 */
	public synchronized void saveContactsToSDContacts_onlyInsert(
			Context mContext, List<SDContacts> mContacts, long accountId) {

		MyDBHelper.insert_SDContacts0(mContext, "EmailProvider.db",
				103, mContacts, accountId);
	}

	/**
	 * 把本地通信录的联系人和传入的联系人保存到数据库中
	 * 
	 * @param mContext
	 * @param mContacts
	 * @param accountId
	 * @return
	 */
	public synchronized boolean saveContactsToSDContacts(Context mContext,
			List<SDContacts> mContacts, long accountId) {

		// 从sim卡、手机存储器中获得联系人
		List<SDContacts> mSIM_Contacts = CompareContacts
				.loadLocalContacts(mContext);
		// Local contacts are stored under account 0 first, with no duplicate check. The result of
		// that insert is ignored; only the second insert decides the return value.
		if (mSIM_Contacts != null && mSIM_Contacts.size() > 0) {
			MyDBHelper.insert_SDContacts0(mContext, "EmailProvider.db",
					103, mSIM_Contacts, 0);
		}

		boolean insert_sucess = (MyDBHelper.insert_SDContacts0(mContext,
				"EmailProvider.db", 103,
				mContacts, accountId)) != 0;

		return insert_sucess;
	}

	/**
	 * 
	 * 从数据库里面查询联系人并排序
	 * 
	 * @param mContext
	 * @param searchStr
	 * @return
	 */
	public List<SDContacts> getContactsList(Context mContext, String searchStr) {

		List<SDContacts> mMy_Contacts;
		mMy_Contacts = MyDBHelper.queryContacts(mContext, searchStr,
				"EmailProvider.db", 103);
		if (mMy_Contacts != null) {
			// Sorts the list in place with CompareContacts. A null result is returned unchanged.
			Collections.sort(mMy_Contacts, new CompareContacts());
		}

		return mMy_Contacts;
	}

	public SDContacts getContactByEmail(Context mContext, String email) {
		// The lookup goes through the MyDBHelper instance kept in mMyDBHelper, whose database is
		// opened first because its instance queries read the open handle.
		mMyDBHelper = MyDBHelper.getInstance();
		mMyDBHelper.getDatabase(mContext);
		return mMyDBHelper.query_SDContactByEmail(email);
	}
	
	public SDContacts getContactById(Context mContext, long id) {
		mMyDBHelper = MyDBHelper.getInstance();
		mMyDBHelper.getDatabase(mContext);
		return mMyDBHelper.query_SDContactById(id);
	}

	public String getContactNameByEmail(Context mContext, String email) {
		mMyDBHelper = MyDBHelper.getInstance();
		mMyDBHelper.getDatabase(mContext);
		return mMyDBHelper.query_SDContact_NameByEmail(email);
	}

	/**
	 * 
	 * 从数据库里面查询联系人
	 * 
	 * @param mContext
	 * @param searchStr
	 * @return
	 */
	public List<SDContacts> searchContacts(MailActivity mContext,
			String searchStr) {

		return getContactsList(mContext, searchStr);
	}

	MyDBHelper mMyDBHelper;

	public List<MailListItem> getMailList(Context mContext, long accountId) {

		return MyDBHelper.getMessageList(mContext, accountId,
				"EmailProvider.db", 103);
	}

	public List<MailListItem> getMailList(Context mContext,
			MessageListContext mListContext, String searchStr) {
		List<MailListItem> mailItems = MyDBHelper.queryDatabase_message(
				mContext, mListContext, searchStr, "EmailProvider.db",
				103);

		// 查询出与邮件对应的域名(domain)
		if (mailItems != null) {
			// Domains are read from the "account_domain" preferences, keyed by the account key as
			// a string.
			MySharedPreferences.init_SP_Instance(mContext, "account_domain");

			// Caches one lookup per account key for this call. For example, 50 mails from 2
			// accounts cost 2 preference reads, not 50. An unknown key yields "".
			HashMap<String, String> account_idAndDomain_map = new HashMap<String, String>();

			for (int i = 0; i < mailItems.size(); i++) {

				String accountKey = "" + mailItems.get(i).getAccountKey();
				String domainName = "";
				if (account_idAndDomain_map.containsKey(accountKey)) {
					domainName = account_idAndDomain_map.get(accountKey);
				} else {
					domainName = MySharedPreferences
							.get_String(accountKey, "");
					account_idAndDomain_map.put(accountKey, domainName);
				}
				mailItems.get(i).setDomain(domainName);
			}
		}

		return mailItems;
	}

	/**
	 * Same result as getRelationMailList.
	 */
	public List<MailListItem> getRelationMail(Context mContext, String emailItem) {
		return getRelationMailList(mContext, emailItem);
	}

	public List<MailListItem> getRelationMailList(Context mContext,
			String emailItem) {

		List<MailListItem> mailItems = MyDBHelper.queryRelationMail(mContext,
				emailItem, "EmailProvider.db",
				103);
		// 查询出与邮件对应的域名(domain)
		if (mailItems != null) {

			MySharedPreferences.init_SP_Instance(mContext, "account_domain");

			HashMap<String, String> account_idAndDomain_map = new HashMap<String, String>();

			for (int i = 0; i < mailItems.size(); i++) {

				String accountKey = "" + mailItems.get(i).getAccountKey();
				String domainName = "";
				if (account_idAndDomain_map.containsKey(accountKey)) {
					domainName = account_idAndDomain_map.get(accountKey);
				} else {
					domainName = MySharedPreferences
							.get_String(accountKey, "");
					account_idAndDomain_map.put(accountKey, domainName);
				}
				mailItems.get(i).setDomain(domainName);
			}
		}

		return mailItems;
	}

	public List<MailListItem> searchMail(Context mContext,
			MessageListContext mListContext, String searchStr) {

		return getMailList(mContext, mListContext, searchStr);
	}

	public void sendMessage(final long mAccountId, final Activity activity,
			final Handler mHandler, final String to, final String cc,
			final String bcc, final String subject, final String text,
			final EmailContent.Message source, final boolean isForward,
			final boolean includeQuotedText,
			final ArrayList<Attachment> mAttachments) {

		// The account query and the send both run off the calling thread, so sendMessage returns
		// at once.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 根据accountID找到对应的账户并保存到SetupData中
				Cursor mCursor_account = activity.getContentResolver().query(
						Account.CONTENT_URI, Account.CONTENT_PROJECTION, null,
						null, null);
				if (mCursor_account != null) {

					// Scans every account row and hands the one whose mId equals mAccountId to
					// SetupData before sending.
					while (mCursor_account.moveToNext()) {

						Account mAccount = new Account();
						mAccount.restore(mCursor_account);

						if (mAccount.mId == mAccountId) {

							SetupData.setAccount(mAccount);

						}
					}

					mCursor_account.close();

					mMyDBHelper = MyDBHelper.getInstance();
					mMyDBHelper.getDatabase(activity);
					// The sender address is the account name that MyDBHelper stores for
					// mAccountId.
					String sender_addrss = mMyDBHelper
							.query_accountName(mAccountId);

					sendMail(activity, mHandler, to, cc, bcc, subject, text,
							sender_addrss, source, isForward,
							includeQuotedText, mAttachments);

				} else {
					// The mail is not sent and the composer stays open.
					Log.w("Email", "The accounts can't be read: the mail is not sent");
				}
			}
		}).start();
	}

	public void sendMail(final Activity activity, final Handler mHandler,
			final String to, final String cc, final String bcc,
			final String subject, final String text, final String login,
			final EmailContent.Message source, final boolean isForward,
			final boolean includeQuotedText,
			final ArrayList<Attachment> mAttachments) {
		// Starts a second thread; mHandler is passed on to testSendEmail.
		new Thread(new Runnable() {
			public void run() {
				SeedMailInterface mSeedMailInterface = new SeedMailInterface();

				mSeedMailInterface.testSendEmail(activity.getBaseContext(),
						activity, to, cc, bcc, subject, text, login, source,
						isForward, includeQuotedText, mHandler, mAttachments);
			}
		}).start();
	}

}
