package com.zenlefen.email.activity.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telriren.hosts.LocalHosts;
import com.telriren.mail.provider.MyDBHelper;
import com.zenlefen.email.EngineTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the setup tests share: the local hosts (started once), the app's settings pointed at
 * them, the engine made anew, and waiting for the app's own threads.
 */
public class SetupJobs {

    private static LocalHosts sHosts;

    /** Also makes the engine's singletons and the direct database helper anew for the test's own application. */
    public static LocalHosts startHosts() throws Exception {
        new EngineTestSupport() {
        }.resetEngine();
        MyDBHelper.setInstance(null);
        if (sHosts == null) {
            sHosts = new LocalHosts().start();
        }
        sHosts.applySettings(RuntimeEnvironment.getApplication());
        return sHosts;
    }

    /** Lets the main thread run until the condition holds (20 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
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
