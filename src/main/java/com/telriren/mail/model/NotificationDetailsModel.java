package com.telriren.mail.model;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;

import java.io.Serializable;

/**
 * The details screen of a "viewed" notification: the pitch and the session it names, and the
 * viewer who watched. The pitch is found by the user VID, then the viewer in the pitch by the
 * viewer id, and the session in the loaded sessions by the session VID.
 */
public class NotificationDetailsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String mUserVID;
	private final String mSessionVID;
	private final String mViewerID;
	private PitchDatamodel mPitch;
	private ViewerDatamodel mViewer;
	private SessionDatamodel mSession;

	/**
	 * @throws IllegalArgumentException when the notification lacks the user VID, the session VID
	 *             or the viewer id
	 */
	public NotificationDetailsModel(NotificationDatamodel notification) {
		if (notification == null || notification.jsonDatamodel == null) {
			throw new IllegalArgumentException("notification without data");
		}
		mUserVID = notification.jsonDatamodel.getUserVID();
		mSessionVID = notification.jsonDatamodel.getSessionVID();
		mViewerID = notification.jsonDatamodel.getViewerID();
		if (mUserVID == null || mSessionVID == null || mViewerID == null) {
			throw new IllegalArgumentException("notification without user, session or viewer");
		}
	}

	public String getUserVID() {
		return mUserVID;
	}

	public String getSessionVID() {
		return mSessionVID;
	}

	public PitchDatamodel getPitch() {
		return mPitch;
	}

	public void setPitch(PitchDatamodel pitch) {
		mPitch = pitch;
		mViewer = null;
		if (pitch != null && pitch.viewers != null) {
			for (ViewerDatamodel viewer : pitch.viewers) {
				if (mViewerID.equals(viewer.viewer_id)) {
					mViewer = viewer;
				}
			}
		}
	}

	public void setSessions(SessionsDatamodel sessions) {
		mSession = null;
		if (sessions != null && sessions.sessions != null) {
			for (SessionDatamodel session : sessions.sessions) {
				if (mSessionVID.equals(session.session_id)) {
					mSession = session;
				}
			}
		}
	}

	public ViewerDatamodel getViewer() {
		return mViewer;
	}

	public SessionDatamodel getSession() {
		return mSession;
	}

	/**
	 * True once the pitch, its viewer and the session have all been found.
	 */
	public boolean isDataLoaded() {
		return mPitch != null && mViewer != null && mSession != null;
	}
}
