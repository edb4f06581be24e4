package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;

import com.telriren.api.datamodel.FeaturesDatamodel;
import com.telriren.api.request.infra.RequestStatus;

import org.junit.Test;

/**
 * The signed-in user's account: the server answers, and names the features it grants.
 */
public class AccountRequestTest extends ApiHostTest {

	@Test
	public void pingIsAnswered() {
		assertEquals(RequestStatus.SUCCESS, run(new PingRequest()).getStatus());
	}

	@Test
	public void featuresAreListed() {
		FeaturesDatamodel features = run(new FeaturesRequest()).getDatamodel();
		assertEquals("PRESENTATION_DOWNLOAD", features.features[1].name);
		assertEquals("granted", features.features[1].access);
	}
}
