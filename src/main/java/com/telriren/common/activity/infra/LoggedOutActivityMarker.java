package com.telriren.common.activity.infra;

/**
 * A Marker Interface that marks an Activity as valid in a logged-out state,
 * so starting it doesn't trigger a logout.
 */
public interface LoggedOutActivityMarker {}
