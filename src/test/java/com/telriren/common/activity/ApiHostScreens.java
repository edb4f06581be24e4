package com.telriren.common.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.telriren.api.request.impl.LoginRequest;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.appstate.Registry;
import com.telriren.hosts.ApiHost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared screens' tests run on the API stand-in, which the base URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiHostScreens {

	protected final ApiHost mHost = new ApiHost();

	@Before
	public void startHost() throws Exception {
		mHost.start();
		PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit().putString("pref_key_base_url", mHost.baseUrl()).commit();
		// The mail main screen doesn't build yet: the tests only read the intent that opens it.
		if (Registry.sMainActivityClass == null)
			Registry.sMainActivityClass = MainScreen.class;
	}

	public static class MainScreen extends BaseSherlockFragmentActivity {
	}

	@After
	public void stopHost() {
		mHost.stop();
	}

	protected static void signIn(String email, String password) {
		Registry.sApi.runRequestSynch(null, new LoginRequest(email, password));
	}

	/** Runs the main thread until the requests' results have come in. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
