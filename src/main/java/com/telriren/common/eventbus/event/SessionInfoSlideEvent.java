/*
 * Event wrapping one slide data model, stored as the constructor receives it.
 */
package com.telriren.common.eventbus.event;

import com.telriren.api.datamodel.SlideDatamodel;

public class SessionInfoSlideEvent {
	
	public SlideDatamodel slide;
	
	public SessionInfoSlideEvent(SlideDatamodel slide) {
		this.slide = slide;
	}
}
