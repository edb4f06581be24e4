package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;

import com.zenlefen.email.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen and the move screen where they used to crash: with no account, with the drawer
 * opened before any list, and with no message left to move.
 */
@RunWith(RobolectricTestRunner.class)
public class MailScreensSlipsTest extends MailScreensTestSupport {

	@Test
	public void withNoAccountTheMainScreenSendsToWelcome() {
		MailActivity activity = Robolectric.buildActivity(MailActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Welcome.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDrawerOpensBeforeAnyListHasLoaded() throws Exception {
		long account = addAccount("alice@local.test", "alice-pw").mId;
		MailActivity activity = Robolectric.buildActivity(MailActivity.class,
				new Intent().putExtra(MailActivity.EXTRA_ACCOUNT_ID, account)).setup().get();
		activity.mDrawerContainer.openDrawer(GravityCompat.START, false);
		assertTrue(activity.mDrawerContainer.isDrawerOpen(activity.mDrawerPullout));
	}

	@Test
	public void movingWithNoMessageLeftClosesTheMoveScreen() {
		MoveToActivity activity = Robolectric.buildActivity(MoveToActivity.class, new Intent()
				.putExtra("accountId", 1L).putExtra("messageIds", new long[0])).setup().get();
		assertTrue(activity.isFinishing());
	}
}
