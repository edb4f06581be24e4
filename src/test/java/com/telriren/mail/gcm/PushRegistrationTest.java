package com.telriren.mail.gcm;

import com.android.emailcommon.provider.Account;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.activity.MailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The main screen's start registers the device's push id with the service once the user is
 * signed in to it; the id is kept only when the service took it.
 */
public class PushRegistrationTest extends ApiHostScreens {

	@Test
	public void theMainScreenRegistersThePushIdWithTheService() throws Exception {
		// the main screen opens on an account
		Account account = new Account();
		account.mEmailAddress = "ann@local.test";
		account.mDisplayName = "Ann";
		account.save(Registry.sApp);
		signIn("ann@telriren.test", "ann-pass");
		Robolectric.buildActivity(MailActivity.class).setup();
		waitFor(() -> !GcmUtil.getRegistrationId(Registry.sApp).isEmpty());
	}
}
