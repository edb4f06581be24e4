package com.telriren.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.request.impl.ApiHostTest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;

import org.junit.Test;

/**
 * The refresh token buys a new auth token, which the client keeps; an unknown one is refused.
 */
public class TokenRefreshRequestTest extends ApiHostTest {

	@Test
	public void refreshReplacesTheTokens() {
		TelrirenClient client = Registry.sCsContext.getClient();
		String token = client.getAuthToken();
		assertEquals(RequestStatus.SUCCESS, run(new TokenRefreshRequest()).getStatus());
		assertNotEquals(token, client.getAuthToken());
		assertEquals("Ann", Registry.sAppState.getLoginDatamodel().first_name);
	}

	@Test
	public void unknownRefreshTokenHasExpired() {
		Registry.sAppState.getLoginDatamodel().refresh_token = "stale";
		TokenRefreshRequest refresh = run(new TokenRefreshRequest());
		assertEquals(RequestStatus.FAILED, refresh.getStatus());
		assertEquals(RequestError.Type.AUTH_TOKEN_EXPIRE, refresh.getErrorType());
	}
}
