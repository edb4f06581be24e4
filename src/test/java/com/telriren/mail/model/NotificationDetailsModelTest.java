package com.telriren.mail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationJsonDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;

import org.junit.Test;

/** The notification details screen shows an error unless these find the viewer and the session. */
public class NotificationDetailsModelTest {

	private static NotificationDatamodel notification(String userVID, String sessionVID, String viewerID) {
		NotificationDatamodel notification = new NotificationDatamodel();
		notification.jsonDatamodel = new NotificationJsonDatamodel();
		notification.jsonDatamodel.setUserVID(userVID);
		notification.jsonDatamodel.setSessionVID(sessionVID);
		notification.jsonDatamodel.setViewerID(viewerID);
		return notification;
	}

	private static ViewerDatamodel viewer(String id) {
		ViewerDatamodel viewer = new ViewerDatamodel();
		viewer.viewer_id = id;
		return viewer;
	}

	private static SessionDatamodel session(String id) {
		SessionDatamodel session = new SessionDatamodel();
		session.session_id = id;
		return session;
	}

	@Test
	public void viewerAndSessionAreThoseTheNotificationNames() {
		NotificationDetailsModel model = new NotificationDetailsModel(notification("U1", "S2", "V2"));
		PitchDatamodel pitch = new PitchDatamodel();
		pitch.viewers = new ViewerDatamodel[] { viewer("V1"), viewer("V2") };
		model.setPitch(pitch);
		SessionsDatamodel sessions = new SessionsDatamodel();
		sessions.sessions = new SessionDatamodel[] { session("S1") };
		model.setSessions(sessions);
		assertFalse(model.isDataLoaded());

		sessions.sessions = new SessionDatamodel[] { session("S1"), session("S2") };
		model.setSessions(sessions);
		assertTrue(model.isDataLoaded());
		assertEquals("V2", model.getViewer().viewer_id);
		assertEquals("S2", model.getSession().session_id);
	}

	@Test
	public void notificationWithoutItsIdsIsRefused() {
		for (NotificationDatamodel bad : new NotificationDatamodel[] { null, new NotificationDatamodel(),
				notification("U1", null, "V1") }) {
			try {
				new NotificationDetailsModel(bad);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
