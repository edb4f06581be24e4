package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.telriren.appcontext.CSController;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;
import com.telriren.common.fragment.dialog.LoginFailedCredentialsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends ApiHostScreens {

	private LoginActivity signIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_username)).setText("ann@telriren.test");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		assertTrue(login.findViewById(R.id.btn_login).performClick());
		return login;
	}

	@Test
	public void goodPasswordOpensTheMainScreen() throws Exception {
		LoginActivity login = signIn("ann-pass");
		waitFor(login::isFinishing);
		assertEquals(Registry.sMainActivityClass.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CSController.getInstance().isCsLoggedIn());
		assertEquals("ann@telriren.test", Registry.sAppState.getUsername());
	}

	@Test
	public void badPasswordOffersForgotPassword() throws Exception {
		LoginActivity login = signIn("wrong");
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginFailedCredentialsDialog);
		assertFalse(login.isFinishing());
		assertFalse(CSController.getInstance().isCsLoggedIn());

		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tourPagesThroughAndBackClosesIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_tour).performClick();
		waitFor(() -> login.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) login.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);

		login.onBackPressed();
		waitFor(() -> login.findViewById(R.id.pager) == null);
		assertNull(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.FRAGTAG_TOUR));
		assertFalse(login.isFinishing());
	}
}
