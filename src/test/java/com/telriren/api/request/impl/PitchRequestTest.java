package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.RequestStatus;

import org.junit.Test;

/**
 * The user's sent pitches: searched, and their settings changed and read back.
 */
public class PitchRequestTest extends ApiHostTest {

	@Test
	public void searchFindsOnlyMatchingPitches() {
		PitchListSearchRequest search = run(new PitchListSearchRequest("ann@telriren.test", "borealis"));
		assertEquals(RequestStatus.SUCCESS, search.getStatus());
		UserDatamodel user = search.getDatamodel();
		assertTrue(user.pitches == null || user.pitches.length == 0);
	}

	@Test
	public void settingsAreChangedAndReadBack() {
		PitchDatamodel pitch = new PitchDatamodel();
		pitch.pitch_id = "p1";
		pitch.disabled = true;
		pitch.push_alerts = pitch.view_alerts = pitch.no_forwards = pitch.get_feedback = false;
		pitch.expired_days = 7;
		pitch.download = "top";
		pitch.leadform_vid = "lf2";
		assertEquals(RequestStatus.SUCCESS, run(new PitchSettingsUpdateRequest(pitch)).getStatus());

		PitchDatamodel settings = run(new PitchSettingsRequest("p1")).getDatamodel();
		assertTrue(settings.disabled);
		assertEquals(Integer.valueOf(7), settings.expired_days);
		assertEquals("lf2", settings.leadform_vid);
	}
}
