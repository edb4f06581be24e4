package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.impl.LoginRequest;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.hosts.ApiHost;
import com.telriren.mail.R;
import com.zenlefen.email.Email;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The service's insertions reached from the composer, on the API stand-in: a presentation link
 * and a template put into a mail that is then sent; the sign-in when logged out; an expired
 * session.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeInsertionsTest extends ComposeTestSupport {

	private final ApiHost mApiHost = new ApiHost();
	private MessageCompose mCompose;

	@Before
	public void startComposer() throws Exception {
		mApiHost.start();
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_key_base_url", mApiHost.baseUrl()).commit();
		mCompose = compose();
		type(mCompose, R.id.to, "bob@local.test");
	}

	@After
	public void stopApiHost() {
		mApiHost.stop();
	}

	private void signIn() {
		Email.getInstance().mCsApi.runRequestSynch(null, new LoginRequest("ann@telriren.test", "ann-pass"));
		// as the sign-in screens keep it: the key of the user's cached requests
		Registry.sAppState.setUsername("ann@telriren.test");
	}

	@Test
	public void aPresentationLinkIsInsertedIntoAMailThatIsSent() throws Exception {
		type(mCompose, R.id.subject, "Tour");
		type(mCompose, R.id.body, "Have a look: ");
		((android.widget.EditText) mCompose.findViewById(R.id.body)).setSelection(13);
		String link = insertPresentation();
		send(mCompose);

		assertEquals("Have a look: View the presentation <" + link + ">",
				receivedText("bob", "Tour").trim());
	}

	/** Inserts the link of "Product Tour" with the options screen's Next; returns the link. */
	private String insertPresentation() throws Exception {
		signIn();
		shadowOf(mCompose).clickMenuItem(R.id.insert_presentation);
		CSPresentationsActivity list = openForResult(mCompose, CSPresentationsActivity.class);
		final ListView decks = (ListView) list.findViewById(R.id.cs_presentation_list);
		// the sections Product (Product Tour, Pricing) and Company (About Us)
		waitUntil(() -> decks.getAdapter().getCount() == 5);
		((CheckBox) decks.getAdapter().getView(1, null, decks)).performClick();
		shadowOf(list).clickMenuItem(R.id.action_next);

		final CSPresentationsOptionsActivity options = openForResult(list, CSPresentationsOptionsActivity.class);
		assertEquals("Product Tour", text(options, R.id.cs_filename));
		shadowOf(options).clickMenuItem(R.id.action_next);
		waitUntil(options::isFinishing);
		String link = shadowOf(options).getResultIntent().getStringExtra("link");
		assertTrue(link.contains("decks=d1"));
		returnResult(options, list);
		returnResult(list, mCompose);
		return link;
	}

	/** The composer's templates screen, once it lists the owners Ann Lee (two templates) and Marketing (one). */
	private CSTemplatesActivity openTemplates() throws Exception {
		signIn();
		shadowOf(mCompose).clickMenuItem(R.id.insert_template);
		CSTemplatesActivity templates = openForResult(mCompose, CSTemplatesActivity.class);
		final ListView list = (ListView) templates.findViewById(R.id.cs_templates_list);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		return templates;
	}

	/** Inserts the template "First contact" with the layout screen's Insert. */
	private void insertTemplate() throws Exception {
		CSTemplatesActivity templates = openTemplates();
		((ListView) templates.findViewById(R.id.cs_templates_list)).performItemClick(null, 1, 0);
		final CSTemplateLayoutOptionsActivity layout = openForResult(templates, CSTemplateLayoutOptionsActivity.class);
		layout.findViewById(R.id.insert_options_layout).performClick();
		waitUntil(layout::isFinishing);
		returnResult(layout, templates);
		returnResult(templates, mCompose);
	}

	@Test
	public void aTemplateIsInsertedIntoAMailThatIsSent() throws Exception {
		type(mCompose, R.id.subject, "Welcome");
		insertTemplate();
		assertTrue(text(mCompose, R.id.body).startsWith("Hello ann,"));
		send(mCompose);

		String received = receivedText("bob", "Welcome");
		assertTrue(received.contains("Here is our product tour."));
		assertTrue(received.contains("Product Tour <" + mApiHost.baseUrl() + "pitch/"));
	}

	@Test
	public void aTemplateScreenLeftWhileItsTemplateLoadsOpensNoLayoutScreen() throws Exception {
		CSTemplatesActivity templates = openTemplates();
		// left before the tapped template's info comes
		templates.finish();
		((ListView) templates.findViewById(R.id.cs_templates_list)).performItemClick(null, 1, 0);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowActivity.IntentForResult started; (started = shadowOf(templates).getNextStartedActivityForResult()) != null; )
			assertNotEquals(CSTemplateLayoutOptionsActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void theTemplatesAreListedAfterAPresentationWasInserted() throws Exception {
		// the pitch options leave the user in the cache, which answers the template list first
		insertPresentation();
		insertTemplate();
		assertTrue(text(mCompose, R.id.body).contains("Hello ann,"));
	}

	@Test
	public void theTemplatesLayoutAndTextAreChanged() throws Exception {
		insertTemplate();
		shadowOf(mCompose).clickMenuItem(R.id.change_template_layout);
		final CSTemplateLayoutOptionsActivity layout = openForResult(mCompose, CSTemplateLayoutOptionsActivity.class);
		// "No image", previewed, then Done
		((ListView) layout.findViewById(R.id.template_options_list)).performItemClick(null, 3, 3);
		layout.findViewById(R.id.preview_options_layout).performClick();
		CSTemplatesPreviewActivity preview = openForResult(layout, CSTemplatesPreviewActivity.class);
		shadowOf(preview).clickMenuItem(R.id.action_next);
		returnResult(preview, layout);
		returnResult(layout, mCompose);
		assertFalse(text(mCompose, R.id.body).contains("\uFFFC"));

		shadowOf(mCompose).clickMenuItem(R.id.edit_template_text);
		CSTemplatesEditTextActivity edit = openForResult(mCompose, CSTemplatesEditTextActivity.class);
		assertEquals("Hello ann,\n\nHere is our product tour.", text(edit, R.id.template_edittext).trim());
		type(edit, R.id.template_edittext, "Dear Bob, see the tour.");
		shadowOf(edit).clickMenuItem(R.id.action_next);
		returnResult(edit, mCompose);
		preview = openForResult(mCompose, CSTemplatesPreviewActivity.class);
		shadowOf(preview).clickMenuItem(R.id.action_next);
		returnResult(preview, mCompose);
		assertTrue(text(mCompose, R.id.body).startsWith("Dear Bob, see the tour.\n\nProduct Tour"));

		// the layout chosen with the preview is the one offered next
		shadowOf(mCompose).clickMenuItem(R.id.change_template_layout);
		assertEquals(3, shadowOf(mCompose).getNextStartedActivityForResult().intent
				.getIntExtra(CSTemplatesActivity.DEFAULT_POSITION, -1));
	}

	@Test
	public void signInIsAskedForAndAnExpiredSessionIsDropped() throws Exception {
		shadowOf(mCompose).clickMenuItem(R.id.insert_presentation);
		CSPresentationsActivity list = openForResult(mCompose, CSPresentationsActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(CSController.REQUEST_CODE_CS_LOGIN, login.requestCode);
		assertEquals("com.zenlefen.email.activity.setup.CSLoginWebActivity", login.intent.getComponent().getClassName());

		LoginDatamodel stale = new LoginDatamodel();
		stale.auth_token = "stale";
		stale.has_bookmarks = false;
		Registry.sCsContext.getClient().setLoginDatamodel(stale);
		shadowOf(mCompose).clickMenuItem(R.id.insert_presentation);
		final CSPresentationsActivity expired = openForResult(mCompose, CSPresentationsActivity.class);
		waitUntil(expired::isFinishing);
		assertEquals(-10, shadowOf(expired).getResultCode());
		returnResult(expired, mCompose);
		assertEquals(mCompose.getString(R.string.cs_session_expired), ShadowToast.getTextOfLatestToast());
		assertFalse(CSController.getInstance().isCsLoggedIn());
	}
}
