/*
 * Holds a pitch and one of its slides for navigation to slide info; both public fields can be
 * changed after construction.
 */
package com.telriren.connect.eventbus.event.navigation;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;

public class NavToSlideInfoEvent {
    public PitchDatamodel pitch;
    public SlideDatamodel slide;

    public NavToSlideInfoEvent(PitchDatamodel pitch, SlideDatamodel slide) {
        this.pitch = pitch;
        this.slide = slide;
    }
}
