package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telriren.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class FreeTrialFormActivityTest extends ApiHostScreens {

	@Test
	public void emptyFieldIsRefusedThenTheFormIsSent() throws Exception {
		FreeTrialFormActivity trial = Robolectric.buildActivity(FreeTrialFormActivity.class).setup().get();
		int[] fields = { R.id.txt_first_name, R.id.txt_last_name, R.id.txt_company, R.id.txt_title, R.id.txt_phone_number, R.id.txt_email };
		String[] values = { "Dora", "Kim", "Acme", "Buyer", "555-0199", "dora@acme.test" };
		for (int i = 0; i < fields.length; i++)
			((EditText) trial.findViewById(fields[i])).setText(values[i]);
		Menu menu = new RoboMenu(trial);
		trial.onCreateOptionsMenu(menu);
		MenuItem done = menu.findItem(R.id.menu_item_done);
		assertFalse(done.isEnabled());

		((EditText) trial.findViewById(R.id.txt_rep_count)).setText("12");
		assertTrue(done.isEnabled());
		shadowOf(trial).clickMenuItem(R.id.menu_item_done);
		waitFor(trial::isFinishing);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(trial.getString(R.string.toast_free_trial_submitted), ShadowToast.getTextOfLatestToast());
	}
}
