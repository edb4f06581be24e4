/*
 * Event wrapping an array of viewer data models; the array reference itself is stored.
 */
package com.telriren.common.eventbus.event;

import com.telriren.api.datamodel.ViewerDatamodel;

public class SessionInfoViewersEvent {
	
	public ViewerDatamodel[] viewers;
	
	public SessionInfoViewersEvent(ViewerDatamodel[] viewers) {
		this.viewers = viewers;
	}
}
