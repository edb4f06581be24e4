package com.telriren.connect.model.pitches;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;

import org.junit.Test;

/** The viewer info tab reads these for any viewer the service sends. */
public class ViewerInfoModelTest {

	@Test
	public void viewerWithoutLocationReadsAsEmpty() {
		ViewerInfoModel model = new ViewerInfoModel(new PitchDatamodel(), new ViewerDatamodel());
		assertEquals("", model.getLocation());
		assertEquals(0, model.getLatitude(), 0);
		assertEquals(0, model.getLongitude(), 0);
	}

	@Test
	public void phonesWithoutPrimaryPhoneAreShown() {
		ViewerDatamodel viewer = new ViewerDatamodel();
		viewer.phones = new PhoneDatamodel[] { new PhoneDatamodel() };
		viewer.phones[0].number = " 555-0199 ";
		ViewerInfoModel model = new ViewerInfoModel(new PitchDatamodel(), viewer);
		assertTrue(model.hasPhone());
		assertArrayEquals(new String[] { "555-0199" }, model.getPhoneNumbers());
	}
}
