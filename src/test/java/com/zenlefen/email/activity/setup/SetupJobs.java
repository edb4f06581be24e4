package com.zenlefen.email.activity.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telriren.hosts.LocalHosts;
import com.telriren.mail.R;
import com.zenlefen.email.EngineTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the setup tests share: the local hosts (started once), the app's settings pointed at
 * them, the engine made anew, the address screen, and waiting for the app's own threads.
 */
public class SetupJobs {

    private static LocalHosts sHosts;

    /** Also makes the engine's singletons and the direct database helper anew for the test's own application. */
    public static LocalHosts startHosts() throws Exception {
        EngineTestSupport.resetSingletons();
        if (sHosts == null) {
            sHosts = new LocalHosts().start();
        }
        sHosts.applySettings(RuntimeEnvironment.getApplication());
        return sHosts;
    }

    /** The address screen as setup opens it, with the address typed in and Next tapped. */
    public static AccountSetupBasics enterAddress(String email) {
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                new Intent().putExtra(AccountSetupBasics.EXTRA_FLOW_MODE, 0)).setup().get();
        ((TextView) basics.findViewById(R.id.account_email)).setText(email);
        basics.findViewById(R.id.next).performClick();
        return basics;
    }

    /** The profile screen that setup opened, named and done: the main mail screen that it ends on. */
    public static Intent finishProfile(Intent profileScreen, String name) throws Exception {
        AccountSetupProfile profile = Robolectric.buildActivity(AccountSetupProfile.class, profileScreen).setup().get();
        ((TextView) profile.findViewById(R.id.account_name)).setText(name);
        profile.findViewById(R.id.done).performClick();
        Intent reopened = nextStarted(profile);
        return nextStarted(Robolectric.buildActivity(AccountSetupBasics.class, reopened).setup().get());
    }

    /** Lets the main thread run, without moving its clock, until the condition holds (30 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity that the given one starts, once it has started one. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
