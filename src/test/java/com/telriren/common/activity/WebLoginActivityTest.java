package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.zenlefen.email.activity.setup.CSLoginWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebLoginActivityTest extends ApiHostScreens {

	@Test
	public void splashOpensWebSignInThenTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, next).setup().get();
		signInOnThePage(login, "ann@telriren.test", "ann-pass");

		assertEquals(Registry.sMainActivityClass.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(CSController.getInstance().isCsLoggedIn());
		assertEquals("ann@telriren.test", Registry.sAppState.getUsername());
	}

	@Test
	public void mailAppSignInAnswersItsCaller() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CSLoginWebActivity.actionCSLoginWebActivity(caller);
		Intent next = shadowOf(caller).getNextStartedActivity();
		CSLoginWebActivity login = Robolectric.buildActivity(CSLoginWebActivity.class, next).setup().get();
		signInOnThePage(login, "bob@telriren.test", "bob-pass");

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(CSController.getInstance().isCsLoggedIn());
	}
}
