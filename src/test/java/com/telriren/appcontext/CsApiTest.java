package com.telriren.appcontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.impl.LoginRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.zenlefen.email.Email;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Requests run through the application's API client reach the API stand-in and come back parsed.
 */
public class CsApiTest extends ApiHostScreens {

	private final TelrirenApi mApi = Email.getInstance().mCsApi;

	static BaseRequest<?> await(Consumer<RequestObserver<BaseRequest<?>>> call) throws InterruptedException {
		final BaseRequest<?>[] done = new BaseRequest<?>[1];
		final CountDownLatch latch = new CountDownLatch(1);
		call.accept(request -> {
			done[0] = request;
			latch.countDown();
		});
		assertTrue(latch.await(30, TimeUnit.SECONDS));
		return done[0];
	}

	private void setBaseUrl(String url) {
		PreferenceManager.getDefaultSharedPreferences(Email.getInstance()).edit().putString("pref_key_base_url", url).commit();
	}

	private LoginRequest login(String password) {
		LoginRequest login = new LoginRequest("ann@telriren.test", password);
		mApi.runRequestSynch(null, login);
		return login;
	}

	@Test
	public void loginKeepsTheTokens() {
		assertEquals(RequestStatus.SUCCESS, login("ann-pass").getStatus());
		assertTrue(CSController.getInstance().isCsLoggedIn());
		assertEquals("Ann", Registry.sAppState.getLoginDatamodel().first_name);
	}

	@Test
	public void badPasswordIsRefused() {
		LoginRequest login = login("wrong");
		assertEquals(RequestStatus.FAILED, login.getStatus());
		assertEquals(RequestError.Type.INVALID_USER, login.getErrorType());
		assertFalse(CSController.getInstance().isCsLoggedIn());
	}

	@Test
	public void unknownTokenHasExpired() throws Exception {
		LoginDatamodel stale = new LoginDatamodel();
		stale.auth_token = "stale";
		stale.has_bookmarks = false;
		Registry.sCsContext.getClient().setLoginDatamodel(stale);
		BaseRequest<?> request = await(observer -> CSController.getInstance().requestNotificationList(1, mApi, observer));
		assertEquals(RequestStatus.FAILED, request.getStatus());
		assertEquals(RequestError.Type.AUTH_TOKEN_EXPIRE, request.getErrorType());
	}

	@Test
	public void templateListIsReadFromTheCacheAfterTheNetwork() throws Exception {
		login("ann-pass");
		BaseRequest<?> request = await(observer -> CSController.getInstance().requestTemplateList("ann@telriren.test", mApi, observer));
		assertEquals(RequestStatus.SUCCESS, request.getStatus());
		UserDatamodel user = (UserDatamodel) request.getDatamodel();
		assertEquals("Ann Lee", user.template_owners[0].name);
		assertEquals("Pricing follow-up", user.template_owners[0].templates[1].name);
		// Nothing answers on the network now: the list comes from SQLite.
		setBaseUrl("http://127.0.0.1:1/");
		request = await(observer -> CSController.getInstance().requestTemplateList("ann@telriren.test", mApi, observer));
		assertEquals(RequestStatus.SUCCESS, request.getStatus());
		assertEquals("Marketing", ((UserDatamodel) request.getDatamodel()).template_owners[1].name);
	}

	@Test
	public void signInIsOfferedForRequestCode1357() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CSController.getInstance().showCSLoginDialog(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CSController.REQUEST_CODE_CS_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
