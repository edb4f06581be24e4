package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;
import com.telriren.mail.activity.TourActivity;
import com.zenlefen.email.activity.setup.AccountSetupBasics;
import com.zenlefen.email.provider.EmailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first run: the launcher shows the tour, whose last page leads to the address screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstRunShowsTheTourThenTheAddressScreen() {
        // a provider of this test's own, not one that an earlier test's late query left (EngineTestSupport)
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent tour = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());

        TourActivity tourActivity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        tourActivity.findViewById(R.id.skip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) tourActivity.findViewById(R.id.viewPager)).getCurrentItem());
        tourActivity.findViewById(R.id.getstarted).performClick();
        Intent setup = shadowOf(tourActivity).getNextStartedActivity();
        assertEquals(AccountSetupBasics.class.getName(), setup.getComponent().getClassName());
    }
}
