package com.zenlefen.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.common.activity.DebugPrefActivity;
import com.telriren.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The address screen refuses what it must: an address that is not one, a sixth account; three
 * taps on its headline open the debug settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupBasicsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AccountSetupBasics mBasics;

    @Before
    public void setUp() throws Exception {
        SetupJobs.startHosts();
        mBasics = Robolectric.buildActivity(AccountSetupBasics.class,
                new Intent().putExtra(AccountSetupBasics.EXTRA_FLOW_MODE, 0)).setup().get();
    }

    private void next(String email) {
        ((TextView) mBasics.findViewById(R.id.account_email)).setText(email);
        mBasics.findViewById(R.id.next).performClick();
    }

    @Test
    public void invalidAddressIsRefused() {
        next("alice@");
        assertEquals(mApp.getString(R.string.email_format_not_right), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mBasics).getNextStartedActivity());
    }

    @Test
    public void sixthAccountIsRefused() {
        for (int i = 1; i <= 5; i++) {
            Account account = new Account();
            account.setEmailAddress("user" + i + "@local.test");
            account.save(mApp);
        }
        next("carol@local.test");
        assertEquals(mApp.getString(R.string.account_settings2_dialog_accountcount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mBasics).getNextStartedActivity());
    }

    @Test
    public void threeTapsOnTheHeadlineOpenTheDebugSettings() {
        mBasics.findViewById(R.id.just_a_few_steps).performClick();
        mBasics.findViewById(R.id.just_a_few_steps).performClick();
        assertNull(shadowOf(mBasics).getNextStartedActivity());
        mBasics.findViewById(R.id.just_a_few_steps).performClick();
        assertEquals(DebugPrefActivity.class.getName(),
                shadowOf(mBasics).getNextStartedActivity().getComponent().getClassName());
    }
}
