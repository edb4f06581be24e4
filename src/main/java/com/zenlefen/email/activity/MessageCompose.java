package com.zenlefen.email.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.appcontext.CSController;
import com.telriren.mail.R;
import com.telriren.mail.chipsrecipient.RecipientAdapter;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.Utils;
import com.zenlefen.email.Controller;
import com.zenlefen.email.MessagingController;

import org.jsoup.Jsoup;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The composer: a new mail, a reply (to the sender or to all), a forward, or a draft edited again.
 * It is also opened for mailto: links. Sending goes through SeedMailContentProvider.sendMessage,
 * which stores the mail and hands it to the outbox; a presentation link or a template of the
 * service can be put into the text.
 */
public class MessageCompose extends Activity {

	private static final String ACTION_REPLY = "com.zenlefen.email.intent.action.REPLY";
	private static final String ACTION_REPLY_ALL = "com.zenlefen.email.intent.action.REPLY_ALL";
	private static final String ACTION_FORWARD = "com.zenlefen.email.intent.action.FORWARD";
	private static final String ACTION_EDIT_DRAFT = "com.zenlefen.email.intent.action.EDIT_DRAFT";

	private static final String EXTRA_ACCOUNT_ID = "account_id";
	private static final String EXTRA_MESSAGE_ID = "message_id";

	/** What the send task answers once the mail is stored and waits in the outbox. */
	private static final int MESSAGE_SAVED = 10;

	private ChipsAddressTextView mToView;
	private ChipsAddressTextView mCcView;
	private ChipsAddressTextView mBccView;
	private EditText mSubjectView;
	private EditText mMessageContentView;
	private TextView mQuotedText;

	private Account mAccount;
	/** The message replied to or forwarded, with its text. */
	private EmailContent.Message mSource;
	/** The draft that is being edited, once there is one. */
	private long mDraftId = EmailContent.NOT_SAVED;

	/** The inserted template, kept so that its layout or its text can be changed. */
	private TemplateDatamodel mTemplateDatamodel;
	private int mTemplateLayoutPosition;
	private String mTemplateMessage;
	private String mAlternateTemplateText;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_SAVED) {
				finish();
			}
		}
	};

	public static void actionCompose(Context context, long accountId) {
		actionCompose(context, accountId, null, null, null);
	}

	public static void actionCompose(Context context, long accountId, String name, String address) {
		actionCompose(context, accountId, name, address, null);
	}

	/** A new mail from the account, to the named address (when given), with the subject (when given). */
	public static void actionCompose(Context context, long accountId, String name, String address,
			String subject) {
		Intent intent = new Intent(context, MessageCompose.class);
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		if (address != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {new Address(address, name).pack()});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(intent);
	}

	public static void actionReply(Context context, long messageId, boolean replyAll) {
		startWithMessage(context, replyAll ? ACTION_REPLY_ALL : ACTION_REPLY, messageId);
	}

	public static void actionForward(Context context, long messageId) {
		startWithMessage(context, ACTION_FORWARD, messageId);
	}

	public static void actionEditDraft(Context context, long messageId) {
		startWithMessage(context, ACTION_EDIT_DRAFT, messageId);
	}

	private static void startWithMessage(Context context, String action, long messageId) {
		Intent intent = new Intent(context, MessageCompose.class);
		intent.setAction(action);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_compose);
		mToView = (ChipsAddressTextView) findViewById(R.id.to);
		mCcView = (ChipsAddressTextView) findViewById(R.id.cc);
		mBccView = (ChipsAddressTextView) findViewById(R.id.bcc);
		// Each recipient field suggests the recent contacts, the service's people and the phone's.
		for (ChipsAddressTextView field : new ChipsAddressTextView[] { mToView, mCcView, mBccView }) {
			field.setTokenizer(new Rfc822Tokenizer());
			field.setAdapter(new RecipientAdapter(this));
		}
		mSubjectView = (EditText) findViewById(R.id.subject);
		mMessageContentView = (EditText) findViewById(R.id.body);
		mQuotedText = (TextView) findViewById(R.id.quoted_text);

		Intent intent = getIntent();
		String action = intent.getAction();
		long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, EmailContent.NOT_SAVED);
		if (ACTION_EDIT_DRAFT.equals(action)) {
			EmailContent.Message draft = loadMessage(messageId);
			mDraftId = messageId;
			mAccount = Account.restoreAccountWithId(this, draft.mAccountKey);
			mToView.setText(draft.mTo);
			mCcView.setText(draft.mCc);
			mBccView.setText(draft.mBcc);
			mSubjectView.setText(draft.mSubject);
			mMessageContentView.setText(draft.mText);
			return;
		}
		String text = null;
		if (messageId != EmailContent.NOT_SAVED) {
			mSource = loadMessage(messageId);
			mAccount = Account.restoreAccountWithId(this, mSource.mAccountKey);
			setupReplyOrForward(action);
		} else {
			mAccount = Account.restoreAccountWithId(this,
					intent.getLongExtra(EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT));
			if (mAccount == null) {
				mAccount = Account.restoreAccountWithId(this, Account.getDefaultAccountId(this));
			}
			if (intent.getData() != null && MailTo.isMailTo(intent.getData().toString())) {
				MailTo mailTo = MailTo.parse(intent.getData().toString());
				mToView.setText(mailTo.getTo());
				mCcView.setText(mailTo.getCc());
				mSubjectView.setText(mailTo.getSubject());
				text = mailTo.getBody();
			} else {
				String[] to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
				mToView.setText(to != null ? TextUtils.join(", ", to) : null);
				mSubjectView.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
			}
		}
		if (mAccount == null) {
			// No account to send from
			finish();
			return;
		}
		if (!TextUtils.isEmpty(mAccount.mSignature)) {
			text = (text != null ? text : "") + "\n\n" + mAccount.mSignature;
		}
		mMessageContentView.setText(text);
	}

	/** The message with its text; a message with HTML alone gets its text from the HTML. */
	private EmailContent.Message loadMessage(long messageId) {
		EmailContent.Message message = EmailContent.Message.restoreMessageWithId(this, messageId);
		EmailContent.Body body = EmailContent.Body.restoreBodyWithMessageId(this, messageId);
		if (body != null) {
			message.mHtml = body.mHtmlContent;
			message.mText = body.mTextContent != null || body.mHtmlContent == null
					? body.mTextContent : Html.fromHtml(body.mHtmlContent).toString();
		}
		return message;
	}

	/** Subject, recipients and quoted text taken from the message replied to or forwarded. */
	private void setupReplyOrForward(String action) {
		String subject = mSource.mSubject != null ? mSource.mSubject : "";
		if (ACTION_FORWARD.equals(action)) {
			mSubjectView.setText(subject.toLowerCase().startsWith("fwd:") ? subject : "Fwd: " + subject);
		} else {
			mSubjectView.setText(subject.toLowerCase().startsWith("re:") ? subject : "Re: " + subject);
			mToView.setText(mSource.mFrom);
			if (ACTION_REPLY_ALL.equals(action)) {
				// Everyone else the message went to, without this account and the sender
				LinkedHashSet<Address> cc = new LinkedHashSet<Address>(
						Arrays.asList(Address.parse(mSource.mTo)));
				cc.addAll(Arrays.asList(Address.parse(mSource.mCc)));
				cc.remove(new Address(mAccount.mEmailAddress, null));
				cc.remove(Address.unpackFirst(mSource.mFrom));
				mCcView.setText(Address.pack(cc.toArray(new Address[0])));
			}
		}
		mQuotedText.setText(mSource.mText);
		mQuotedText.setVisibility(View.VISIBLE);
	}

	/** The text as it is sent: plain text, each inserted link followed by its address. */
	private String getBodyText() {
		SpannableStringBuilder text = new SpannableStringBuilder(mMessageContentView.getText());
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			text.insert(text.getSpanEnd(link), " <" + link.getURL() + ">");
		}
		// Images of an inserted template stand in the text as object characters
		return text.toString().replace("\uFFFC", "");
	}

	private void sendMessage() {
		String to = mToView.getText().toString();
		String cc = mCcView.getText().toString();
		String bcc = mBccView.getText().toString();
		if (!Address.isAllValid(to + ", " + cc + ", " + bcc)) {
			Toast.makeText(this, R.string.message_compose_error_no_recipients, Toast.LENGTH_LONG).show();
			return;
		}
		if (mDraftId != EmailContent.NOT_SAVED) {
			// The mail is stored anew when it is sent
			getContentResolver().delete(ContentUris.withAppendedId(
					EmailContent.Message.CONTENT_URI, mDraftId), null, null);
		}
		SeedMailContentProvider.getInstant().sendMessage(mAccount.mId, this, mHandler, to, cc, bcc,
				mSubjectView.getText().toString(), getBodyText(), mSource,
				ACTION_FORWARD.equals(getIntent().getAction()), true, null);
	}

	/** Keeps the mail in the account's Drafts, as a new draft or over the one being edited. */
	private void saveDraft() {
		EmailContent.Message draft = mDraftId == EmailContent.NOT_SAVED ? new EmailContent.Message()
				: EmailContent.Message.restoreMessageWithId(this, mDraftId);
		draft.mAccountKey = mAccount.mId;
		draft.mFrom = new Address(mAccount.getEmailAddress(), mAccount.getSenderName()).pack();
		draft.mTo = mToView.getText().toString();
		draft.mCc = mCcView.getText().toString();
		draft.mBcc = mBccView.getText().toString();
		draft.mSubject = mSubjectView.getText().toString();
		draft.mText = getBodyText();
		draft.mTimeStamp = System.currentTimeMillis();
		draft.mFlagRead = true;
		draft.mFlagLoaded = 1;
		if (draft.isSaved()) {
			draft.mSnippet = MessagingController.snippet(draft.mText, draft.mHtml);
			ContentValues values = draft.toContentValues();
			// newer than its conversation's time: the conversation's row shows this snippet
			values.put("syncServerTimeStamp", draft.mTimeStamp);
			draft.update(this, values);
			ContentValues body = new ContentValues();
			body.put("textContent", draft.mText);
			EmailContent.Body.updateBodyWithMessageId(this, draft.mId, body);
		} else {
			Controller.getInstance(this).saveToMailbox(draft, Mailbox.TYPE_DRAFTS);
			mDraftId = draft.mId;
		}
		Toast.makeText(this, R.string.message_saved_toast, Toast.LENGTH_LONG).show();
	}

	/** The rendered template becomes the text of the mail. */
	private void setTemplateMessage(String message) {
		mTemplateMessage = message;
		mMessageContentView.setText(Html.fromHtml(message));
		invalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -10) {
			// The service's token has expired: its screens ask for a new sign-in next time
			CSController.getInstance().resetConfig();
			Toast.makeText(this, R.string.cs_session_expired, Toast.LENGTH_LONG).show();
			return;
		} else if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case CSPresentationsActivity.RequestCode:
				SpannableString link = new SpannableString(data.getStringExtra("linkName"));
				link.setSpan(new URLSpan(data.getStringExtra("link")), 0, link.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mMessageContentView.getText().insert(
						Math.max(0, mMessageContentView.getSelectionStart()), link);
				break;
			case CSTemplatesActivity.RequestCode:
				mTemplateDatamodel = (TemplateDatamodel) data.getSerializableExtra(
						CSTemplatesActivity.TEMPLATE_DATAMODEL);
				mAlternateTemplateText = null;
				// fall through
			case CSTemplateLayoutOptionsActivity.RequestCode:
				mTemplateLayoutPosition = data.getIntExtra("switchLayoutTypePosition", 0);
				// fall through
			case CSTemplatesPreviewActivity.RequestCode:
				setTemplateMessage(data.getStringExtra(CSTemplatesActivity.PREVIEW_MESSAGE));
				break;
			case CSTemplatesEditTextActivity.RequestCode:
				// The new text is shown in the template before it goes into the mail
				mAlternateTemplateText = data.getStringExtra(CSTemplatesActivity.ALTERNATE_TEMPLATE_TEXT);
				CSTemplatesPreviewActivity.actionCSTemplatesPreviewActivity(this, mTemplateMessage,
						mAlternateTemplateText);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.message_compose_option, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.edit_template_text).setVisible(mTemplateDatamodel != null);
		menu.findItem(R.id.change_template_layout).setVisible(mTemplateDatamodel != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.send) {
			sendMessage();
		} else if (itemId == R.id.save) {
			saveDraft();
		} else if (itemId == R.id.insert_presentation) {
			CSPresentationsActivity.actionCSPresentationsActivity(this,
					Utils.getFlurryServiceType(mAccount, this));
		} else if (itemId == R.id.insert_template) {
			CSTemplatesActivity.actionCSTemplatesActivity(this);
		} else if (itemId == R.id.edit_template_text) {
			// The template's own text, element cs-message of the rendered template
			CSTemplatesEditTextActivity.actionCSTemplatesEditTextActivity(this,
					Jsoup.parse(mTemplateMessage).getElementById("cs-message").html());
		} else if (itemId == R.id.change_template_layout) {
			CSTemplateLayoutOptionsActivity.actionCSTemplatesOptionsActivity(this, mTemplateDatamodel,
					mTemplateLayoutPosition, CSTemplateLayoutOptionsActivity.STATUS_CHANGE_LAYOUT,
					mAlternateTemplateText);
		}
		return true;
	}
}
