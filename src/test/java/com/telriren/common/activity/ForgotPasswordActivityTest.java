package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telriren.common.R;
import com.telriren.common.fragment.dialog.BasicDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends ApiHostScreens {

	private ForgotPasswordActivity submit(String email) {
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		// It is opened while signed out (from the sign-in screen), and stays.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(forgot.isFinishing());
		((EditText) forgot.findViewById(R.id.txt_email)).setText(email);
		shadowOf(forgot).clickMenuItem(R.id.menu_item_done);
		return forgot;
	}

	@Test
	public void resetLinkIsRequestedWhileSignedOut() throws Exception {
		ForgotPasswordActivity forgot = submit("ann@telriren.test");
		waitFor(forgot::isFinishing);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(forgot.getString(R.string.toast_forgot_password_submitted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownAddressShowsTheServersMessage() throws Exception {
		ForgotPasswordActivity forgot = submit("nobody@telriren.test");
		waitFor(() -> forgot.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		BasicDialog dialog = (BasicDialog) forgot.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("No account is known for nobody@telriren.test.", dialog.getArguments().getString("message"));
		assertFalse(forgot.isFinishing());
	}
}
