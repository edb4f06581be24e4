package com.zenlefen.email.activity;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListAdapter;

import com.android.emailcommon.provider.Account;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.RecipientEntry;
import com.telriren.hosts.PhoneContacts;
import com.telriren.mail.R;
import com.zenlefen.email.EngineTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A recipient field of the composer suggests the contacts whose name holds the typed text.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientSuggestionTest extends EngineTestSupport {

	@Test
	public void partOfANameSuggestsTheContact() throws Exception {
		PhoneContacts.install((Application) mContext);
		Account alice = addAccount("alice@local.test", "alice-pw");
		Activity screen = Robolectric.setupActivity(Activity.class);
		MessageCompose.actionCompose(screen, alice.mId);
		MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		RecipientEditTextView to = (RecipientEditTextView) compose.findViewById(R.id.to);
		to.requestFocus();
		to.getText().append("arch");
		ListAdapter suggestions = to.getAdapter();
		waitUntil(() -> suggestions.getCount() > 0);

		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			RecipientEntry entry = (RecipientEntry) suggestions.getItem(i);
			shown.add(entry.getDisplayName() + " <" + entry.getDestination() + ">");
		}
		assertEquals("[Alice Archer <alice@local.test>]", shown.toString());
	}
}
